/*
 * Shows a splash screen that first secures storage permission, then prepares the cached database
 * and decides which screen comes next. Permission state is kept in the session under
 * "storagepermissionstatus": 0 when the rationale may be shown, 1 when granted, and 2 when denied
 * with no rationale. checkPermissions, onRequestPermissionsResult and onRestart all lead into
 * ScanTll once access is granted. ScanTll opens the database off the UI thread and then runs Task,
 * which reads session timestamps and network state and routes to the access code, terms or host screen
 * or a server update check. Every exit path finishes this activity.
 */
package com.dalrodor.foodswitch.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.app.AccessCodeActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.PointXY;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.net.JSONDecode;
import com.dalrodor.foodswitch.net.UpdateClient;
import com.dalrodor.foodswitch.net.type.NetWorkCheck;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class WaitForDBLoadingctivity extends BaseActionBar {

    /**
     * Written by Task from the session before routing; being public static, it outlives this
     * activity instance and is visible outside it.
     */
    public static boolean firstTimeStartApp = false;
    DatabaseHelperCached db;
    RelativeLayout permisiion_layout;
    TextView ask_permission;
    ProgressDialog dialog;
    private ProgressBar prbar_splash_dwl;
    /**
     * Update results as PointXY pairs; Task replaces each with new PointXY(-1, 0) before any
     * server request, and only flagProduct's count is read when routing.
     */
    private PointXY flagProduct, flagProductsGroup, flagGroupSwitch;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String loginCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved country and language are applied before setContentView, so the layout is
        // inflated afterwards.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(),getUserSessionManager().getDefaluAppLanguage());
        setContentView(R.layout.activity_wait_for_dbloadingctivity);
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initActionBar();

        prbar_splash_dwl = (ProgressBar) findViewById(R.id.prbar_splash_dwl);
        // The stored login code, or "logout" when nothing was saved under "PREFS_NAME".
        SharedPreferences prefs = getSharedPreferences("PREFS_NAME", 0);
        loginCode = prefs.getString("LOGIN_CODE","logout");

        permisiion_layout = (RelativeLayout) findViewById(R.id.permission_layout);
        ask_permission = (TextView) findViewById(R.id.ask_permission);
        // Status 2 means the prompt was blocked earlier, so the system dialog is not requested;
        // the permission layout is shown and the user must tap ask_permission to retry.
        if (getUserSessionManager().getPermissionStatus("storagepermissionstatus")!=Constants.PERMISSION_NEVER_ASK_AGAIN) {
            checkPermissions();
        }else {
            updateUI();
        }

        // Retry path: tapping reruns the full check, which for a stored 2 goes to
        // Utils.checkNeverAskPermissions instead of the system dialog.
        ask_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
            }
        });
    }

    /**
     * Only reveals the permission prompt; ScanTll.onPreExecute hides it again once loading starts.
     */
    private void updateUI() {
        permisiion_layout.setVisibility(View.VISIBLE);
    }
    private void initActionBar() {
        final Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Overload used for the terms screen; finishing keeps this splash screen off the back stack.
     */
    private void startActivity(Class activityClass) {
        Intent intent = new Intent(WaitForDBLoadingctivity.this, activityClass);
        startActivity(intent);
        finish();

    }

    /**
     * Sends "parent" = 0 to the host screen and finishes, so back from there does not return here.
     */
    private void startHostActivity() {
        Intent intent = new Intent(WaitForDBLoadingctivity.this, HostActivity.class);
        intent.putExtra("parent", 0);

        startActivity(intent);
        finish();

    }
    private void accessCodeActivity() {
        Intent intent = new Intent(WaitForDBLoadingctivity.this, AccessCodeActivity.class);
        startActivity(intent);
        finish();
    }
    //check permissions
    private void checkPermissions() {

        // A live grant overwrites the stored status first, so a permission granted in system
        // settings clears an old 2 before it is tested below.
        if (PermissionsUtils.storagePermissionCheck(this)) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }
        // A stored 2 with no live grant means the system dialog would not appear, so the shared
        // helper takes over; otherwise the scan starts if granted or the system request is made.
        if (getUserSessionManager().getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(this);
        } else {
            if (PermissionsUtils.storagePermissionCheck(this)) {
                new ScanTll().execute();
            } else {
                checkNativePermissions();
            }
        }


    }

    /**
     * Requests storage permission only while it is missing; the answer returns through
     * onRequestPermissionsResult.
     */
    private void checkNativePermissions() {
        if (PermissionsUtils.storagePermissionCheck(this)) {
            new ScanTll().execute();
        } else {
            PermissionsUtils.requestStoragePermission(this);
        }
    }

    /**
     * Classifies the answer: rationale allowed stores 0 and shows the prompt; granted stores 1 and
     * starts the scan; denied without rationale stores 2 and shows the prompt, so later checks
     * skip the system dialog.
     */
    private void setStoragePermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_DENIED);
            updateUI();

        } else {
            if (ActivityCompat.checkSelfPermission(this,
                    permission)
                    == PackageManager.PERMISSION_GRANTED) {


                getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);

                new ScanTll().execute();
            } else {
                getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
                updateUI();
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 103 is handled; the try block covers permissions[0] when the result
        // arrays are empty, leaving permission null so nothing is recorded.
        if (requestCode == 103) {
            String permission = null;
            try {
                permission = permissions[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permission != null) {
                setStoragePermissionStatus(permission);
            }
        }

    }
    /**
     * Opens the cached database on a worker thread, then chains into Task.
     */
    public class ScanTll extends AsyncTask<String, String, String> {
        String barcode;

        public ScanTll() {
            this.barcode = barcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // On start the prompt disappears and the progress bar shows while the database
                // loads.
                permisiion_layout.setVisibility(View.GONE);
                prbar_splash_dwl.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... voids) {
            try {
                // A failure is only printed and logged to Crashlytics, and "Completed" is still
                // returned, so routing continues even if the database did not open.
                getDatabaseHelperCached();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            return "Completed";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground returns, so Task always begins after the
            // database call has finished.
            Task task = new Task();
            task.execute();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On return to this screen, for example from system settings, the live permission is read
        // again: granted stores 1 and starts the scan, otherwise the prompt is shown. A scan
        // already started (its progress bar shows) goes on alone.
        if (prbar_splash_dwl.getVisibility() == View.VISIBLE) {
            return;
        }
        if (PermissionsUtils.storagePermissionCheck(this)) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);

            new ScanTll().execute();
        } else {
            updateUI();
        }

    }

    /**
     * Routing step: onPreExecute gathers session and network state on the UI thread,
     * doInBackground does no work, and onPostExecute picks the next screen.
     */
    private class Task extends AsyncTask<Void, Void, Boolean> {

        boolean past24Hour;
        SessionManager sessionManager;
        boolean checkNetworkState = false;
        String lastUpdateProductData;
        String lastUpdateGroupData;
        String lastUpdateSwitchData;


        @Override
        protected void onPreExecute() {

            // Fresh flags for each run keep an earlier check's result out of this one; the failure
            // handler in checkServerUpdate writes into flagProduct, so it must be non-null by
            // then.
            flagProduct = new PointXY(-1, 0);
            flagProductsGroup = new PointXY(-1, 0);
            flagGroupSwitch = new PointXY(-1, 0);

            //check whether connected or not connected to internet
            checkNetworkState = NetWorkCheck.checkNow(WaitForDBLoadingctivity.this);
            sessionManager = new SessionManager(WaitForDBLoadingctivity.this);
            //check first time starting app
            firstTimeStartApp = sessionManager.isFirstTime();

            lastUpdateProductData = sessionManager.getUpdateProductData();
            lastUpdateGroupData = sessionManager.getUpdateGroupData();
            lastUpdateSwitchData = sessionManager.getUpdateSwitchData();

            // past24Hour is true only if all three stored values are strictly below this
            // timestamp, 24 hours ago; a single value equal or higher skips the server check.
            long timestamp24HoursAgo = Utils.getCurrentTimestamp() - 24 * 60 * 60;
            past24Hour = (stringToLong(lastUpdateProductData) < timestamp24HoursAgo &&
                    stringToLong(lastUpdateGroupData) < timestamp24HoursAgo &&
                    stringToLong(lastUpdateSwitchData) < timestamp24HoursAgo);

        }


        protected Boolean doInBackground(Void... params) {
            return true;
        }

        protected void onPostExecute(Boolean result) {

            // Order of checks: with access_code_screen on and no code stored, the access code
            // screen comes first; else a first launch goes to the terms screen. Otherwise a server
            // check happens only when Constants.is_db_donwload_required is set, past24Hour holds
            // and the network is up, and every other case opens the host screen.
            if (getResources().getBoolean(R.bool.access_code_screen) && loginCode.equals("logout")) {
                accessCodeActivity();
            } else if (firstTimeStartApp) {
                startActivity(TermsOfUseActivity.class);
            } else {
                if (Constants.is_db_donwload_required) {
                    if (past24Hour) {
                        if (checkNetworkState) {
                            checkServerUpdate(lastUpdateProductData, lastUpdateGroupData, lastUpdateSwitchData);
                        } else {
                            startHostActivity();
                        }
                    } else {

                        startHostActivity();

                    }
                } else {
                    startHostActivity();

                }

            }


        }
    }

    /**
     * The request carries lastUpdateProductData. Its response alone sets flagProduct, and both
     * callbacks end in checkUpdateSum.
     */
    private void checkServerUpdate(String lastUpdateProductData, String lastUpdateGroupData, String lastUpdateSwitchData) {

        UpdateClient.getCountProductUpdate(WaitForDBLoadingctivity.this, getString(R.string.product_update_url), lastUpdateProductData, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseString) {
                // If UTF-8 decoding fails, the empty string is what reaches
                // JSONDecode.checkUpdateExist.
                String decodeString = "";
                try {
                    decodeString = new String(responseString, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                flagProduct = JSONDecode.checkUpdateExist(decodeString);

                checkUpdateSum();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request counts as no update: count 0 (status code 10) sends the user to
                // the host screen.
                flagProduct.setCount(0);
                flagProduct.setStatusCode(10);
                checkUpdateSum();
            }
        });


    }

    private void checkUpdateSum() {

        // Any positive count, for example 3, opens DownloadActivity; a count of 0 or less opens
        // the host screen.
        if (flagProduct.getCount() > 0) {
            startDownloadActivity();
        } else {
            startHostActivity();
        }

    }

    private void startDownloadActivity() {
        Intent intent = new Intent(WaitForDBLoadingctivity.this, DownloadActivity.class);
        intent.putExtra("products", flagProduct.getCount());
        startActivity(intent);
        finish();

    }

    /**
     * Long.parseLong throws NumberFormatException on null or non-numeric input, so the stored
     * update values must be numeric strings.
     */
    private long stringToLong(String s) {
        return Long.parseLong(s);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics under the screen_data_install string each time
        // it becomes visible.
        mFirebaseAnalytics.setCurrentScreen(this,
                getResources().getString(R.string.screen_data_install),
                getResources().getString(R.string.screen_data_install));
    }
}
