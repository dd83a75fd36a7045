/*
 * Presents an information page loaded from a bundled HTML asset, with a toolbar up arrow and two
 * buttons: one opens a URL from resources, the other opens a mail composer to a fixed address.
 * onCreate builds the screen in order and onResume reports it to Firebase Analytics. A phone-call
 * path stores a permission code (0, 1 or 2) under "phonepermissionstatus" in the user session
 * manager; checkPermissions decides from that code and the live grant, checkNativePermissions
 * requests the permission, and onRequestPermissionsResult stores the result.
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

public class AboutNIHI extends BaseActionBar {

    /**
     * Created in onCreate; onResume, which uses it, always follows onCreate.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    View about_fs_view1, about_fs_view2, about_fs_view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_nihi);
        // Applies the session's stored country and language before the title and page are set up
        // below.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initActionBar();
        initWebView();

        about_fs_view1 = findViewById(R.id.about_fs_view1);
        about_fs_view2 = findViewById(R.id.about_fs_view2);
        about_fs_view3 = findViewById(R.id.about_fs_view3);

        CustomButtonFontRoboto btnVisitNihi = (CustomButtonFontRoboto) findViewById(R.id.btnVisitNihi);
        CustomButtonFontRoboto btnContactUS = (CustomButtonFontRoboto) findViewById(R.id.btnContactUS);

        btnVisitNihi.setOnClickListener(onClickListener);
        btnContactUS.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so coming back from a launched browser or mail app logs another
        // screen view.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_content_nihi), getResources().getString(R.string.menu_content_nihi));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Either startActivity may throw when no app handles the intent; the exception is
            // printed and the tap otherwise does nothing.
            try {
                int id = v.getId();
                switch (id) {
                    case R.id.btnVisitNihi:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.visit_nihi_url)));
                        startActivity(intent);
                        break;
                    case R.id.btnContactUS:
                        // The recipient is a literal, so it does not vary with locale, unlike the
                        // visit URL which comes from resources.
                        Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "enquiries@institute.example", null));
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
        WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
        webView.loadUrl("file:///android_asset/about_nihi.htm");
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar first is what makes the getSupportActionBar calls below configure
        // it; the zero inset removes the space between up icon and title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.nihi);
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
            // Finishing with push-right reverses the push-left entry animation.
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
        // Only delegates to BaseActionBar, without the push-right transition used on the up path.
        super.onBackPressed();
    }

    /**
     * The stored code is refreshed to 1 whenever the grant is present, so a user who chose "don't
     * ask again" (2) and later enabled the permission in settings is not sent to the never-ask
     * path.
     */
    private void checkPermissions() {
        if (PermissionsUtils.phonePermissionCheck(AboutNIHI.this)) {
            getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);
        }
        // Code 2 cannot be cleared by a request dialog, so Utils.checkNeverAskPermissions is used
        // instead.
        if (getUserSessionManager().getPermissionStatus("phonepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(AboutNIHI.this);
        } else if (PermissionsUtils.phonePermissionCheck(AboutNIHI.this)) {
            startActivity();
        } else {
            checkNativePermissions();
        }
    }

    /**
     * Overloads startActivity with no arguments to place a direct ACTION_CALL, which requires the
     * phone permission; it is reached only after phonePermissionCheck succeeds, and exceptions are
     * printed.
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
        if (PermissionsUtils.phonePermissionCheck(AboutNIHI.this)) {
            startActivity();
        } else {
            // After this request the call is not placed automatically; the result handler only
            // records the code.
            PermissionsUtils.requestPhonePermission(this);
        }
    }

    // Stored status: 0 = rationale can be shown, 1 = granted, 2 = denied without asking again
    private void setPhonePermissionStatus(String permission) {
        // Evaluated after a denial: rationale true gives 0 (can ask again), a live grant gives 1,
        // anything else gives 2 (dialog suppressed).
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
            // Request code 102 is the only one handled; the stored code depends on the current
            // state of permissions[0] rather than grantResults.
            case 102:
                setPhonePermissionStatus(permissions[0]);
                break;
        }
    }
}
