/*
 * Shows the terms of use from a bundled HTML asset whose name depends on the current locale;
 * accepting opens TutorialActivity and closes this screen. onStart sets the locale, loads the page
 * and, after each page load, hides the accept button whenever the web view can go back; back
 * presses walk that history first. Camera and storage permission outcomes are stored under
 * "camerapermissionstatus" and "storagepermissionstatus" as granted, denied or never-ask-again. A
 * storage denial that still allows a rationale passes 2 to checkStatus, which calls Utils.endApp.
 * checkPermissions chooses between the never-ask handler, starting the tutorial, or a request with
 * code 100, 101 or 103.
 */
package com.dalrodor.foodswitch.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.more.TutorialActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.ui.CustomButton;

import java.util.Locale;

public class TermsOfUseActivity extends BaseActionBar {

    WebView webViewTerms;
    String url;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set to 1 by a camera denial and to 2 by a storage denial, then passed to checkStatus; only 2
     * has an effect there.
     */
    int count_deny = 0;
    /**
     * Set to 1 or 2 when the camera or storage permission is stored as never-ask-again.
     */
    int count_never_deny = 0;

    /**
     * A granted permission result starts the tutorial only while this is true and the other
     * permission is also held.
     */
    boolean flag_terms_btn_click = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initActionBar();


        CustomButton button = (CustomButton) findViewById(R.id.btn_accept_terms);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The accept button goes straight to the tutorial through the no-argument
                // startActivity, without a permission check.
                startActivity();
            }
        });
    }

    /**
     * Builds a locale from Constants.DEFAULT_APP_COUNTRY, compared ignoring case; every listed
     * country uses LOCALE_CODE_ENGLISH except Hong Kong, where DEFAULT_APP_LANGUGAE picks English
     * or the traditional Chinese code. E.g. COUNTRY_NAME_UK gives LOCALE_CODE_ENGLISH with
     * COUNTRY_CODE_UK.
     */
    private void setLocaleforCurrentCountry() {
        Locale myLocale = null;

        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_AU)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_AUSTRALIA);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_HK)) {
            if (Constants.DEFAULT_APP_LANGUGAE.equalsIgnoreCase(Constants.LOCALE_ENGLISH)) {
                myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_HONGKONG);
            } else {
                myLocale = new Locale(Constants.LOCALE_CODE_TRDITIONAL_CHINESE, Constants.COUNTRY_CODE_HONGKONG);
            }
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_INDIA);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_NEW_ZEALAND);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_SOUTH_AFRICA);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_UK);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_USA)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_USA);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_FIJI);
        }


        // A country matching none of the names above leaves myLocale null, and Locale.setDefault
        // throws NullPointerException for null.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // Configuration.setLocale exists from API 17; older versions set the public locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLocale(myLocale);
        else config.locale = myLocale;
        // The configuration is applied to the base context's resources, so later getString calls,
        // such as the terms file name in onStart, resolve for this locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }



    /**
     * Any permission already held is recorded as granted before the stored statuses are read, so
     * one granted since an earlier never-ask-again is not treated as blocked.
     */
    private void checkPermissions() {
        if(PermissionsUtils.cameraPermissionCheck(TermsOfUseActivity.this)) {
            PrefsWrapper.with(TermsOfUseActivity.this).
                    setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);
        }

        if(PermissionsUtils.storagePermissionCheck(TermsOfUseActivity.this)) {
            PrefsWrapper.with(TermsOfUseActivity.this).
                    setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }


        // Either permission stored as never-ask-again leads to Utils.checkNeverAskPermissions;
        // both nested branches make the same call.
        if(PrefsWrapper.with(TermsOfUseActivity.this).
                getPermissionStatus("camerapermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {

            if(PrefsWrapper.with(TermsOfUseActivity.this).
                    getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {

                Utils.checkNeverAskPermissions(TermsOfUseActivity.this);

            }else {

                Utils.checkNeverAskPermissions(TermsOfUseActivity.this);
            }

        } else if(PrefsWrapper.with(TermsOfUseActivity.this).
                getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {

            Utils.checkNeverAskPermissions(TermsOfUseActivity.this);

        }else if (PermissionsUtils.cameraPermissionCheck(TermsOfUseActivity.this) &&
                PermissionsUtils.storagePermissionCheck(TermsOfUseActivity.this)) {

            // Both permissions are held, so the tutorial opens at once.
            startActivity();

        }else if(!PermissionsUtils.cameraPermissionCheck(TermsOfUseActivity.this) &&
                PermissionsUtils.storagePermissionCheck(TermsOfUseActivity.this)) {

            // Only the missing permissions are requested: camera alone uses code 101, storage
            // alone 103, both together 100; e.g. camera held and storage missing gives 103.
            checkNativePermissions(101);
        }else if (!PermissionsUtils.storagePermissionCheck(TermsOfUseActivity.this) &&
                PermissionsUtils.cameraPermissionCheck(TermsOfUseActivity.this)) {

            checkNativePermissions(103);
        }else {

            checkNativePermissions(100);
        }
    }

    /**
     * Acts on the deny counter: 2 calls Utils.endApp, while 0, 1 and any other value do nothing.
     */
    public void checkStatus(int count) {

        switch (count) {
            case 0:

                break;

            case 1:
                break;

            case 2:

                Utils.endApp(TermsOfUseActivity.this);
                break;

            default:
                break;
        }

    }

    /**
     * Maps a request code to the matching PermissionsUtils request; unknown codes do nothing, and
     * any exception from a request is printed and sent to Crashlytics instead of propagating.
     */
    private void checkNativePermissions( int request_id) {

        try {
            switch (request_id) {

            /*
            * Ask both permission together -> 100
            * storage -> 103
            * camera -> 101
            * */
                case 100:
                    PermissionsUtils.requestallPermission(TermsOfUseActivity.this);
                    break;

                case 101:
                    PermissionsUtils.requestCameraPermission(TermsOfUseActivity.this);
                    break;

                case 103:
                    PermissionsUtils.requestStoragePermission(TermsOfUseActivity.this);

                    break;

                default:
                    break;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * Stores the camera outcome: a rationale still allowed means DENIED, a grant means GRANTED,
     * and neither means never-ask-again.
     */
    private void setCameraPermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            PrefsWrapper.with(TermsOfUseActivity.this).
                    setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_DENIED);

            // checkStatus(1) does nothing, so a camera denial leaves the screen open.
            count_deny = 1;
            checkStatus(count_deny);

        } else {
            // Never ask checkbox is checked or permission is granted.
            if (ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                //Permission is granted
                PrefsWrapper.with(TermsOfUseActivity.this).
                        setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);

                // A granted camera only updates the stored status unless the accept flag is set
                // and storage is already held.
                if (flag_terms_btn_click && PermissionsUtils.storagePermissionCheck(TermsOfUseActivity.this)) {
                    startActivity();
                }

            } else {
                PrefsWrapper.with(TermsOfUseActivity.this).
                        setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);

                Log.e("PERMISSION", "set to never ask again " + permission);
                count_never_deny = 1;

            }
        }
    }

    /**
     * Stores the storage outcome in the same three ways as the camera one, except that a denial
     * passes 2 to checkStatus, which calls Utils.endApp.
     */
    private void setStoragePermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            PrefsWrapper.with(TermsOfUseActivity.this).
                    setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_DENIED);

            count_deny = 2;
            checkStatus(count_deny);

        } else {
            // Never ask checkbox is checked or permission is granted.
            if (ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                PrefsWrapper.with(TermsOfUseActivity.this).
                        setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);

                // Mirrors the camera case: the tutorial starts only if the accept flag is set and
                // the camera is already held.
                if (flag_terms_btn_click && PermissionsUtils.cameraPermissionCheck(TermsOfUseActivity.this)) {
                    startActivity();
                }

            } else {

                PrefsWrapper.with(TermsOfUseActivity.this).
                        setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);

                Log.i("PERMISSION", "set to never ask again " + permission);

                count_never_deny = 2;

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 101 and 103 read only the first permission in the result.
        if (requestCode == 101) {
            //getting response for permission requested.

            setCameraPermissionStatus(permissions[0]);

        } else if (requestCode == 103) {

            setStoragePermissionStatus(permissions[0]);
        } else if (requestCode == 100) {
            // An empty result skips the loop and records nothing; otherwise each returned
            // permission is dispatched by name, ignoring case, so one combined request can update
            // both stored statuses.
            if (grantResults.length > 0) {
                // Check Permissions Now
                for (int i = 0; i < permissions.length; i++) {

                    if(permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        setCameraPermissionStatus(permissions[i]);
                    }else if(permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        setStoragePermissionStatus(permissions[i]);
                    }
                }
            }
        }

    }

    /**
     * Named like Activity.startActivity but takes no arguments; its inner call with an Intent goes
     * to the framework method. finish removes the terms screen, so back from the tutorial does not
     * return here.
     */
    public void startActivity() {
        Intent intent = new Intent(TermsOfUseActivity.this, TutorialActivity.class);
        intent.putExtra("parent", 100);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the terms screen to Firebase Analytics on every resume.
        mFirebaseAnalytics.setCurrentScreen(TermsOfUseActivity.this,
                getResources().getString(R.string.screen_terms),
                getResources().getString(R.string.screen_terms));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LocaleHelper gets the session's stored country and language, then
        // setLocaleforCurrentCountry applies the Constants-based locale; both run before the terms
        // file name is read.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        setLocaleforCurrentCountry();
        // The asset name comes from a string resource, so it is resolved with the locale just set
        // and can differ between locales.
        url = "file:///android_asset/" + getString(R.string.terms_html);
        webViewTerms = (WebView) findViewById(R.id.webViewTerms);

        // onStart runs each time the screen becomes visible, so the client is set again and the
        // page reloaded on every return.
        webViewTerms.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // open links outside the web view
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Every link the page tries to follow goes to an outside app through ACTION_VIEW;
                // returning true keeps the web view from loading it.
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The accept button only shows on a page with no history behind it; any page that
                // can go back hides it.
                if (webViewTerms.canGoBack()) {
                    findViewById(R.id.btn_accept_terms).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_accept_terms).setVisibility(View.VISIBLE);
                }
            }
        });
        webViewTerms.loadUrl(url);

    }

    /**
     * Sets the layout toolbar as the action bar with the app title and icon; the home icon shows
     * but is not enabled as a button, and up navigation is off.
     */
    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web view history and only leaves the screen when none is left.
        if (webViewTerms.canGoBack()) {
            webViewTerms.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
