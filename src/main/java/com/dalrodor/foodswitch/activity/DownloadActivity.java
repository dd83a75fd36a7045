/*
 * Shows a data-download prompt built from the product, group and switch counts passed in the
 * launching intent, then routes the user onward. On launch, if NetWorkCheck reports a suitable
 * network the prompt text is filled in. Otherwise the screen forwards at once to the access-code
 * screen or the host screen, chosen by a resource flag and the stored login code. Tapping update
 * checks connectivity, then walks the storage-permission flow; once permission is held it starts
 * UpdateServices with the counts and moves to the host screen. checkUpdateCount pages through the
 * product pull endpoint and totals returned items whose status is not 3.
 */
package com.dalrodor.foodswitch.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.app.AccessCodeActivity;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.net.JSONDecode;
import com.dalrodor.foodswitch.net.UpdateClient;
import com.dalrodor.foodswitch.net.type.NetWorkCheck;
import com.dalrodor.foodswitch.services.UpdateServices;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.ui.CustomButtonFontRobotoMedium;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoMedium;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoRegular;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class DownloadActivity extends BaseActionBar {
    private static final String TAG = "DownloadActivity";
    /**
     * Page size for checkUpdateCount; together with productCount it also sets how many pages are
     * requested.
     */
    private static final int limit_count = 500;
    /**
     * Holds the most recently decoded page; each response callback overwrites it.
     */
    ArrayList<ProductItem> data;
    /**
     * Running total, across all page responses, of items whose status is not 3; nothing resets it,
     * so a second checkUpdateCount call adds onto the first.
     */
    int updateCount = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String lastUpdateProductData;
    private ProgressBar prbar_splash_dwl;
    private CustomButtonFontRobotoMedium btn_update_dwl, btn_update_later;
    private CustomTextViewRobotoMedium txt_dwl_title;
    private CustomTextViewRobotoRegular txt_dwl_text;
    private int sum = 0;
    private int productCount = 0;
    private int groupCount = 0;
    private int switchCount = 0;
    /**
     * The default "logout" means no login code is stored, which sends the user to the access-code
     * screen when that screen is enabled.
     */
    private String loginCode;
    private int totalcount = 0;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The download goes ahead only with a live connection; otherwise an alert is shown
                // and the user stays on this screen.
                case R.id.btn_update_dwl:
                    if (isConnection(FoodSwitchApp.getAppContext())) {
                        checkPermissions();
                    } else {
                        Utils.showAlertOk(DownloadActivity.this, getResources().getString(R.string.alert),
                                (getString(R.string.network_alert)), dialogOnClickListener);

                    }
                    break;
                case R.id.btn_update_later:

                    // Same routing onCreate uses when no suitable network is found: the
                    // access-code screen only when its resource flag is on and no login code is
                    // stored, the host screen otherwise.
                    if (getResources().getBoolean(R.bool.access_code_screen) ) {
                        if (loginCode.equals("logout")) {
                            accessCodeActivity();
                        } else {
                            startHostActivity();
                        }
                    }else {
                        startHostActivity();
                    }
                    break;
            }
        }
    };
    /**
     * Only closes the alert, leaving the user on the download prompt.
     */
    DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();

        }
    };

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; no active network info counts as offline.
     */
    public boolean isConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            if (context != null) {
                Log.d("", "");
            }
            return false;

        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initActionBar();
        // loginCode must be read before the no-network branch below, because that branch routes on
        // it.
        SharedPreferences prefs = this.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        loginCode = prefs.getString("LOGIN_CODE", "logout");
        Bundle intentExtra = getIntent().getExtras();
        // Missing extras or keys leave the counts at 0, so the prompt would show 0.
        if (intentExtra != null) {
            totalcount = intentExtra.getInt("sum", 0);
            productCount = intentExtra.getInt("products", 0);
            groupCount = intentExtra.getInt("group", 0);
            switchCount = intentExtra.getInt("switch", 0);

        }
        prbar_splash_dwl = (ProgressBar) findViewById(R.id.prbar_splash_dwl);
        btn_update_dwl = (CustomButtonFontRobotoMedium) findViewById(R.id.btn_update_dwl);
        btn_update_later = (CustomButtonFontRobotoMedium) findViewById(R.id.btn_update_later);
        txt_dwl_title = (CustomTextViewRobotoMedium) findViewById(R.id.txt_dwl_title);

        txt_dwl_text = (CustomTextViewRobotoRegular) findViewById(R.id.txt_dwl_text);
        btn_update_dwl.setOnClickListener(onClickListener);
        btn_update_later.setOnClickListener(onClickListener);
        // The "#" placeholder in the message is replaced by the product count; for example,
        // productCount 1200 puts 1200 where # was.
        if (NetWorkCheck.checkNow(this)) {
            String mark = String.valueOf(productCount);
            String replaceMarkText = getResources().getString(R.string.splash_mess_wifi).replace("#", mark);

            txt_dwl_text.setText(replaceMarkText);
        } else {

            // Without a suitable network the prompt is skipped, and this activity forwards and
            // finishes.
            if (getResources().getBoolean(R.bool.access_code_screen)) {
                if (loginCode.equals("logout")) {
                    accessCodeActivity();
                } else {
                    startHostActivity();
                }

            } else {
                startHostActivity();
            }

        }

    }

    /**
     * Finishing here keeps Back from returning to the download prompt.
     */
    private void accessCodeActivity() {
        Intent intent = new Intent(this, AccessCodeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * GRANTED is recorded first when permission is already held, so a NEVER_ASK_AGAIN status
     * stored earlier is overwritten before the check below reads it.
     */
    private void checkPermissions() {
        if (PermissionsUtils.storagePermissionCheck(this)) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }


        // When the user has blocked the system prompt it cannot be shown again, so
        // Utils.checkNeverAskPermissions takes over.
        if (getUserSessionManager().getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(this);

        } else {

            if (PermissionsUtils.storagePermissionCheck(this)) {
                startActivity();
            } else {
                checkNativePermissions();
            }

        }

    }

    /**
     * Re-checks before asking; when the request is shown, the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkNativePermissions() {
        if (PermissionsUtils.storagePermissionCheck(this)) {
            startActivity();
        } else {
            PermissionsUtils.requestStoragePermission(this);
        }

    }

    // 0 = rationale, 1 = granted, 2 = never ask again
    private void setStoragePermissionStatus(String permission) {

        // A rationale flag means the user denied but may still be asked, so the status becomes
        // DENIED and the download does not start.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_DENIED);
        } else {
            // No rationale and not granted is treated as a lasting refusal, so later taps go down
            // the never-ask path in checkPermissions.
            int status = ActivityCompat.checkSelfPermission(this, permission);

            if (status == PackageManager.PERMISSION_GRANTED) {
                getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
                startActivity();
            } else {
                getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {


        // Only request code 103 is handled, and only the first permission in the result is looked
        // at; an interrupted request delivers empty arrays and records nothing.
        if (requestCode == 103 && permissions.length > 0) {
            setStoragePermissionStatus(permissions[0]);

        }
    }

    /**
     * A no-argument overload, separate from Activity.startActivity(Intent). It hands the three
     * counts to UpdateServices as extras, then leaves for the host screen without waiting for the
     * service.
     */
    public void startActivity() {

        Intent intent = new Intent(this, UpdateServices.class);
        intent.putExtra("products", productCount);
        intent.putExtra("group", groupCount);
        intent.putExtra("switch", switchCount);
        startService(intent);
        startHostActivity();

    }

    private void startHostActivity() {
        Intent intent = new Intent(this, HostActivity.class);
        // parent is 0 for every launch from this screen.
        intent.putExtra("parent", 0);
        startActivity(intent);
        finish();
    }

    private void initActionBar() {
         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // setDisplayShowHomeEnabled is called twice here; the later true value is the one left in
        // effect.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics on every resume, with the same string as
        // screen name and class override.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_data_download),
                getResources().getString(R.string.screen_data_download));

    }

    public void checkUpdateCount() {
        prbar_splash_dwl.setVisibility(View.VISIBLE);

        // Integer division with an inclusive loop: productCount 1200 gives lastPage 2 and three
        // requests (pages 0, 1, 2). productCount 1000 also gives three, and the last may return
        // nothing.
        int lastPage = productCount / limit_count;
        for (int i = 0; i <= lastPage; i++) {

            // All requests are fired without waiting on one another, so responses may arrive in
            // any order, and each one updates the shared fields.
            UpdateClient.getNewProductsCount(this, "/products/pull", lastUpdateProductData, limit_count, i, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    String responseString = "";

                    // If decoding fails, the string stays empty and is still passed to the
                    // decoder.
                    try {
                        responseString = new String(response, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        Crashlytics.logException(ex);
                        ex.printStackTrace();
                    }

                    data = JSONDecode.getUpdateProductItem(responseString);
                    // A null decode result leaves updateCount and the progress bar unchanged.
                    if (data != null) {

                        for (int j = 0; j < data.size(); j++) {
                            // Items with status 3 are left out of the count.
                            if (data.get(j).getStatus() != 3) {
                                updateCount++;
                            }
                        }
                        prbar_splash_dwl.setVisibility(View.GONE);
                    }

                    // The message is rewritten after every page, so it shows the running total of
                    // the pages answered so far.
                    if (NetWorkCheck.checkNow(DownloadActivity.this)) {
                        String mark = String.valueOf(updateCount);
                        String replaceMarkText = getResources().getString(R.string.splash_mess_wifi).replace("#", mark);
                        txt_dwl_text.setText(replaceMarkText);

                    } else {

                        // If the network is no longer suitable, this page's callback forwards and
                        // finishes the activity.
                        if (getResources().getBoolean(R.bool.access_code_screen)) {
                            if (loginCode.equals("logout")) {
                                accessCodeActivity();
                            } else {
                                startHostActivity();
                            }

                        } else {
                            startHostActivity();
                        }

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A failed page only hides the spinner; its items are not counted and nothing
                    // is retried.
                    prbar_splash_dwl.setVisibility(View.GONE);
                }
            });

        }


    }

}
