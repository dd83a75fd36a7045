package com.dalrodor.foodswitch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalrodor.foodswitch.R;

/**
 * Shown instead of the app on large screens (ColloborationActivity turns tablets away): a message
 * only, with no menu and no way on.
 */
public class RestrictTabletActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restrict_tablet);
    }
}
