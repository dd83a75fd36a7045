/*
 * Shows an information screen with a toolbar, a web view rendering an HTML page bundled in the
 * app's assets, and two buttons that hand off to a browser or a mail app through one shared click
 * listener. onCreate wires these in order, and onResume reports the screen to Firebase Analytics.
 * Up navigation finishes with a right-slide transition. A phone-call path keeps the permission
 * state as a 0/1/2 code under "phonepermissionstatus" in the user session manager:
 * checkPermissions reads it, checkNativePermissions requests the permission, and
 * onRequestPermissionsResult writes the outcome back.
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

public class AboutFijiNatUniv extends BaseActionBar {

    /**
     * Created in onCreate; onResume always runs after onCreate, so the field is set before
     * setCurrentScreen uses it.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    View about_fs_view1, about_fs_view2, about_fs_view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_fiji_nat_univ);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Applies the country and language stored in the user session; it runs before
        // initActionBar and initWebView resolve their title and page.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
        // Runs on every return to the screen, not only the first, so each visit is logged; the
        // same string serves as screen name and class override.
        mFirebaseAnalytics.setCurrentScreen(this,getResources().getString(R.string.menu_about_fnu),getResources().getString(R.string.menu_about_fnu));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The try covers both branches: if no installed app can handle an intent,
            // startActivity throws and the exception is only printed, so the tap has no visible
            // effect.
            try {
                int id = v.getId();
                switch (id) {
                    case R.id.btnVisitTGI:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_foodswitch_url)));
                        startActivity(intent);
                        break;
                    case R.id.btnContactUS:

                        // ACTION_SENDTO with a mailto URI limits handlers to mail apps; the
                        // recipient comes from a string resource and the subject travels as
                        // EXTRA_SUBJECT.
                        Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto",getResources().getString(R.string.foodswitch_contactus), null));
                        emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_email_sub));
                        startActivity(emailintent);

                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void initWebView() {
            WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
            webView.loadUrl("file:///android_asset/about_fnu.htm");
            webView.setWebViewClient(new MyWebViewClient());
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The layout's toolbar must be installed before the getSupportActionBar calls below, so
        // that they configure this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.about_fiji_national_universityt);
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

            // Up arrow: finish and play the push-right pair so the exit mirrors the push-left
            // entry.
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
        super.onBackPressed();
    }


    /**
     * A current grant first overwrites the stored code with 1; e.g. a stored 2 after a "don't ask
     * again" denial, later granted in system settings, becomes 1 and the call proceeds instead of
     * the never-ask path.
     */
    private void checkPermissions() {
        if (PermissionsUtils.phonePermissionCheck(AboutFijiNatUniv.this)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);
        }
        // Code 2 means the system dialog will not appear again, so Utils.checkNeverAskPermissions
        // is used instead of another request.
        if (getUserSessionManager().getPermissionStatus("phonepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(AboutFijiNatUniv.this);
        } else if (PermissionsUtils.phonePermissionCheck(AboutFijiNatUniv.this)) {
            startActivity();
        } else {
            checkNativePermissions();
        }
    }

    /**
     * A no-argument overload beside the framework's startActivity(Intent); ACTION_CALL dials at
     * once and needs the phone permission, so it is reached only after phonePermissionCheck
     * passes, and a thrown exception is only printed.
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
        if (PermissionsUtils.phonePermissionCheck(AboutFijiNatUniv.this)) {
            startActivity();
        } else {
            PermissionsUtils.requestPhonePermission(this);
        }
    }

    // Stored status: 0 = rationale can be shown, 1 = granted, 2 = denied without asking again
    private void setPhonePermissionStatus(String permission) {

        // Called after a request: a true rationale flag means the user may be asked again (0);
        // otherwise a live grant gives 1 and a refusal gives 2.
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
            // Only request code 102 is handled; the status is re-derived from the live permission
            // state of permissions[0], and grantResults is not read.
            case 102:
                setPhonePermissionStatus(permissions[0]);
                break;
        }
    }
}
