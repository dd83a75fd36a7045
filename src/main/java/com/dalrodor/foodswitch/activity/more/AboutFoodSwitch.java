/*
 * Renders an information page whose asset file name comes from a string resource, under a toolbar
 * with an up arrow, plus buttons that open a web link or a mail composer through one click
 * listener. onCreate sets the transition, the stored locale, the action bar, the page and the
 * buttons; onResume logs the screen to Firebase Analytics each time it becomes visible. A
 * phone-call flow keeps a 0/1/2 permission code under "phonepermissionstatus" in the user session
 * manager: checkPermissions branches on it, checkNativePermissions asks for the permission, and
 * onRequestPermissionsResult records what the user chose.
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

public class AboutFoodSwitch extends BaseActionBar {

    /**
     * Assigned in onCreate, which always precedes onResume where it is used.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    View about_fs_view1, about_fs_view2, about_fs_view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_foodswitch);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Reads country and language from the user session; it runs before initWebView resolves
        // the asset name through getString.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        initActionBar();
        initWebView();

        about_fs_view1 = findViewById(R.id.about_fs_view1);
        about_fs_view2 = findViewById(R.id.about_fs_view2);
        about_fs_view3 = findViewById(R.id.about_fs_view3);

        CustomButtonFontRoboto btnVisitTGI = (CustomButtonFontRoboto) findViewById(R.id.btnVisitTGI);
        CustomButtonFontRoboto btnContactUS = (CustomButtonFontRoboto) findViewById(R.id.btnContactUS);

        btnVisitTGI.setOnClickListener(onClickListener);
        btnContactUS.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from the browser or mail app counts as another
        // view.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_about_foodswitch), getResources().getString(R.string.menu_about_foodswitch));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both intents can fail with no app to handle them; the catch only prints, so nothing
            // is shown to the user.
            try {
                int id = v.getId();
                switch (id) {
                    case R.id.btnVisitTGI:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_foodswitch_url)));
                        startActivity(intent);
                        break;
                    case R.id.btnContactUS:
                        // Recipient and subject both come from string resources, so each locale
                        // can supply its own address and subject line.
                        Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", getResources().getString(R.string.foodswitch_contactus), null));
                        emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_email_sub));
                        startActivity(emailintent);

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initWebView() {
        String foodSwtichFile = "file:///android_asset/" + getString(R.string.about_foodswitch_html);

        WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
        webView.loadUrl(foodSwtichFile);
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar calls so they act on this toolbar; the zero
        // inset below removes the gap between up icon and title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.about_foodswitch);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        Drawable upArrow = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up navigation finishes with the push-right animation, the reverse of the push-left
            // entry set in onCreate.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to BaseActionBar; no push-right transition is applied on this path.
        super.onBackPressed();
    }


    private void checkPermissions() {
        // Syncs the stored code to 1 when the permission is held now, so an earlier 2 (never ask)
        // does not block a grant made later in settings.
        if (PermissionsUtils.phonePermissionCheck(AboutFoodSwitch.this)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);
        }
        if (getUserSessionManager().getPermissionStatus("phonepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(AboutFoodSwitch.this);
        } else if (PermissionsUtils.phonePermissionCheck(AboutFoodSwitch.this)) {
            // Reached with code 0 or 1 and a live grant; code 0 without a grant falls to
            // checkNativePermissions.
            startActivity();
        } else {
            checkNativePermissions();
        }
    }

    /**
     * Not an override: a no-argument variant that places a direct call, which needs the phone
     * permission; any exception, such as a missing grant, is caught and printed.
     */
    public void startActivity() {
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
        try {
            startActivity(call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkNativePermissions() {
        if (PermissionsUtils.phonePermissionCheck(AboutFoodSwitch.this)) {
            startActivity();
        } else {
            // The answer only updates the stored code in onRequestPermissionsResult; no call is
            // placed after it.
            PermissionsUtils.requestPhonePermission(this);
        }
    }

    // Stored status: 0 = rationale can be shown, 1 = granted, 2 = denied without asking again
    private void setPhonePermissionStatus(String permission) {

        // Rationale true after a denial means asking again is possible (0); false with a grant
        // means granted (1); false without one means the dialog is suppressed (2).
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_DENIED);
        } else {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);

            } else {
                getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                // Any other request code is ignored; only permissions[0] is inspected, and the
                // live permission state decides the stored code, not grantResults.
                setPhonePermissionStatus(permissions[0]);
                break;
        }
    }
}
