package com.dalrodor.foodswitch.activity;

import android.os.Bundle;

import com.dalrodor.foodswitch.fragments.BaseFragment;
import com.dalrodor.foodswitch.fragments.Vision2AddBarcode;

/**
 * Scans products into the list given by ListsItemActivity ("data" = list id, "title" = list
 * title). Hosts Vision2AddBarcode, which reads the list id from id_group. It extends
 * ScanCompareActivity because Vision2AddBarcode also casts its host to that class.
 */
public class ScanAddItemActivity extends ScanCompareActivity {

    public static int id_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        String title = null;
        if (bundle != null) {
            id_group = bundle.getInt("data");
            title = bundle.getString("title");
        }
        super.onCreate(savedInstanceState);
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected BaseFragment createScanFragment() {
        return new Vision2AddBarcode();
    }
}
