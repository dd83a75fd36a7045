/*
 * Shows an information page loaded from a local HTML asset, with two buttons: one places a phone
 * call and one opens a web page in an external viewer. The call button runs a phone permission
 * flow keyed on "phonepermissionstatus": 0 when the rationale can be shown, 1 when granted, and 2
 * when denied without rationale. checkPermissions, checkNativePermissions and
 * onRequestPermissionsResult share that stored status. A call is placed only when the permission
 * is already granted at the time of the tap.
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

public class AboutBupa extends BaseActionBar {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * One listener serves both buttons, dispatching on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.btnCallBupa:
                    checkPermissions();
                    break;
                case R.id.btnVisitBupaCom:
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.health-partner.example/health-and-care/"));
                    startActivity(intent);
                    break;
            }
        }

    };

    //check permissions
    private void checkPermissions() {

        // A live grant overrides a stored 2, so enabling the permission in system settings
        // unblocks the call button.
        if (PermissionsUtils.phonePermissionCheck(this)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);

        }

        // With a stored 2 the system dialog would not show, so the shared helper handles it
        // instead of a new request.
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
     * ACTION_CALL dials at once; the catch keeps a missing handler or a refused permission from
     * ending the screen.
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
     * Records the answer only: after a grant no call is placed here, so the user taps the button
     * again and checkPermissions then finds the grant.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_bupa);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(),getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initActionBar();
        initWebView();
        CustomButtonFontRoboto customButtonFontRoboto;
        customButtonFontRoboto = (CustomButtonFontRoboto) findViewById(R.id.btnCallBupa);
        customButtonFontRoboto.setOnClickListener(onClickListener);
        customButtonFontRoboto = (CustomButtonFontRoboto) findViewById(R.id.btnVisitBupaCom);
        customButtonFontRoboto.setOnClickListener(onClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this,
                getResources().getString(R.string.menu_bupa),
                getResources().getString(R.string.menu_bupa));
    }

    /**
     * Initialize webview
     */
    private void initWebView() {
        // The file name comes from a string resource, so each locale can point at its own asset.
        final String PATH_COMMON = "file:///android_asset/";
        String PATH = PATH_COMMON + getString(R.string.about_bupa_html);

        WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
        webView.loadUrl(PATH);
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Init actionbar
     */
    private void initActionBar() {
        final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setContentInsetStartWithNavigation(0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_bupa);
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
                // Up closes the screen with the push-right animation, the reverse of the push-left
                // one used on entry.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
