package com.dalrodor.foodswitch.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.fragments.BaseFragment;
import com.dalrodor.foodswitch.fragments.Vision2Compare;

/**
 * Compare scanning screen started from the Compare tab: hosts Vision2Compare, which sets this
 * activity's action bar (title, icon, up arrow) through initActionBar. Needs a theme with a
 * window action bar. Subclasses host another scanner fragment through createScanFragment.
 */
public class ScanCompareActivity extends BaseActionBar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_compare);
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.scan_container);
        if (fragment == null) {
            fragment = createScanFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.scan_container, fragment).commitNow();
        }
        fragment.initActionBar();
    }

    protected BaseFragment createScanFragment() {
        return new Vision2Compare();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
