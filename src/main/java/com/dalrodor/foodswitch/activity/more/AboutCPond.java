/*
 * Shows an information page from a fixed local HTML asset, with buttons to email a contact address
 * and to open a web page. Both button actions run inside one try block, so a missing mail or
 * browser app only prints a stack trace. The class also carries a phone permission flow keyed on
 * "phonepermissionstatus": 0 when the rationale may be shown, 1 when granted, and 2 when denied
 * without rationale. checkPermissions is the entry point, and onRequestPermissionsResult records
 * the user's answer.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.ui.CustomButtonFontRoboto;

public class AboutCPond extends BaseActionBar {
    View about_fs_view1;
    View about_fs_view2;
    View about_fs_view3;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Dispatches on view id; any exception from building or starting an intent is caught and
     * printed.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            try {
                int id = v.getId();
                switch (id) {

                    case R.id.btnContactUS:
                        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the
                        // address and the subject come from string resources.
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", getResources().getString(R.string.foodswitch_contactus), null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_email_sub));
                        startActivity(intent);
                        break;
                    case R.id.btnVisitTGI:

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_foodswitch_url)));
                        startActivity(intent);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * On create, Set content view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_c_pond);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initActionBar();
        initWebView();
        about_fs_view1 = findViewById(R.id.about_fs_view1);
        about_fs_view2 = findViewById(R.id.about_fs_view2);
        about_fs_view3 = findViewById(R.id.about_fs_view3);
        CustomButtonFontRoboto customButtonFontRoboto;
        customButtonFontRoboto = (CustomButtonFontRoboto) findViewById(R.id.btnVisitTGI);
        customButtonFontRoboto.setOnClickListener(onClickListener);
        customButtonFontRoboto = (CustomButtonFontRoboto) findViewById(R.id.btnContactUS);
        customButtonFontRoboto.setOnClickListener(onClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this,
                getResources().getString(R.string.menu_about_c_pond),
                getResources().getString(R.string.menu_about_c_pond));
    }

    /**
     * Initialize webview
     */
    private void initWebView() {

        // Uses the webViewAboutBupa id from this layout and loads a fixed asset path, so the same
        // page is shown whatever the locale.
        WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
        webView.loadUrl("file:///android_asset/about_c_pond.htm");
        webView.setWebViewClient(new MyWebViewClient());


    }

    /**
     * Init actionbar
     */
    private void initActionBar() {
        final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.about_c_pond);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);


        // Replaces the default up arrow with the actionbar_space_between_icon_and_title drawable.
        Drawable drawable = getResources().getDrawable(
                R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(drawable);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // this is the ID of the back button
                // Up closes with the push-right animation, while onBackPressed only defers to the
                // superclass.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    //check permissions
    private void checkPermissions() {

        // A live grant overrides a stored 2 before the check below.
        if (PermissionsUtils.phonePermissionCheck(this)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);

        }

        // With a stored 2 the system dialog would not appear, so the shared helper takes over;
        // otherwise the call starts or the permission is requested.
        if (getUserSessionManager().getPermissionStatus("phonepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(this);
        } else {
            if (PermissionsUtils.phonePermissionCheck(this)) {
                startActivity();
            } else {
                checkNativePermissions();
            }
        }


    }

    /**
     * ACTION_CALL dials at once; the catch keeps a missing permission or handler from ending the
     * screen.
     */
    public void startActivity() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkNativePermissions() {
        if (PermissionsUtils.phonePermissionCheck(this)) {
            startActivity();
        } else {
            PermissionsUtils.requestPhonePermission(this);
        }
    }

    /**
     * Records the answer only: a grant does not place the call, so the next check finds status 1
     * and dials.
     */
    private void setPhonePermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_DENIED);

        } else {
            if (ActivityCompat.checkSelfPermission(this,
                    permission)
                    == PackageManager.PERMISSION_GRANTED) {

                getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);

            } else {
                getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // an interrupted request delivers empty arrays
        if (requestCode == 102 && permissions.length > 0) {
            String permission = permissions[0];
            setPhonePermissionStatus(permission);
        }

    }

}
