/*
 * Shows a country-specific sponsor splash screen and, after a short delay, decides which screen
 * comes next. Tablets go to a restriction screen. Offline phones go to the database-loading
 * screen. Online phones scrape the app's Play Store page for its listed version and compare it
 * with the installed versionName; a different version triggers an update dialog. A second route,
 * through Task and checkServerUpdate, asks an update server how many product changes exist and
 * opens DownloadActivity when the count is positive. Every route ends by starting another activity
 * and finishing this one, and several of them also write the static flag
 * Constants.is_db_donwload_required.
 */
package com.dalrodor.foodswitch.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.DownloadActivity;
import com.dalrodor.foodswitch.activity.RestrictTabletActivity;
import com.dalrodor.foodswitch.activity.WaitForDBLoadingctivity;
import com.dalrodor.foodswitch.beans.PointXY;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.net.JSONDecode;
import com.dalrodor.foodswitch.net.UpdateClient;
import com.dalrodor.foodswitch.net.type.NetWorkCheck;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * getUserSessionManager, used throughout for the stored country and language, is not declared here
 * and comes from BaseActionBar.
 */
public class ColloborationActivity extends BaseActionBar {
    private final String TAG = getClass().getSimpleName();
    private static final long date24H = 86400;
    /**
     * Static and public; Task.onPreExecute and the "not now" button refresh it from
     * SessionManager.isFirstTime, and Task.onPostExecute reads it to send a first launch straight
     * to database loading.
     */
    public static boolean firstTimeStartApp;
    /**
     * Created as PointXY(-1, 0) in Task.onPreExecute, replaced by the decoded server reply on
     * success, and given count 0 on failure; checkUpdateSum reads only its count.
     */
    private PointXY flagProduct;
    private PointXY flagProductsGroup;
    private PointXY flagGroupSwitch;
    private DatabaseHelperCached databaseHelperCached;
    /**
     * Read from the private "PREFS_NAME" preferences, defaulting to "logout" when the key is
     * absent.
     */
    private String loginCode;

    AlertDialog alertDialog;
    /**
     * Milliseconds passed to Handler.postDelayed before the routing decision runs.
     */
    private static int SPLASH_TIME_OUT = 2000;

    String device_locale_country;

    LocaleHelper localeHelper;

    FirebaseAnalytics mFirebaseAnalytics;

    DialogInterface.OnClickListener dialogOnClickListenerOk = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the locale and analytics setup; if the stored country matches none of the
        // checked constants, no content view is set.
        setSponserScreen();


        localeHelper = new LocaleHelper();
        String language = getUserSessionManager().getDefaluAppLanguage();
        String country = getUserSessionManager().getDefaluAppCountry();
        // The language and country come from the session manager, not from the device settings.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), country, language);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        try {
            // splash handle

            Handler handler = new Handler();
            // Runs on the main thread once the delay has passed. The tablet test comes first, so
            // tablets never reach the network or version checks. The offline branch leaves
            // Constants.is_db_donwload_required untouched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isTablet(ColloborationActivity.this)) {
                        restrictTabletScreen();
                    } else {
                        boolean networkAvailable = isNetworkAvailable(getApplicationContext());
                        if (networkAvailable) {
                            new GooglePlayStoreAppVersionNameLoader(ColloborationActivity.this).execute();
                        } else {
                            startDBDownloaActivity();
                        }
                    }
                }
            }, SPLASH_TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = getSharedPreferences("PREFS_NAME", 0);
        loginCode = settings.getString("LOGIN_CODE", "logout");

    }

    /**
     * Compares the stored country case-insensitively against the country constants in turn, and
     * the first match wins. Hong Kong and South Africa share activity_sponser; every other matched
     * country has its own layout.
     */
    private void setSponserScreen() {

        if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
            setContentView(R.layout.activity_sponser_au);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
            setContentView(R.layout.activity_sponser);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
            setContentView(R.layout.activity_sponser_in);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
            setContentView(R.layout.activity_sponser_nz);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
            setContentView(R.layout.activity_sponser);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
            setContentView(R.layout.activity_sponser_uk);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
            setContentView(R.layout.activity_sponser_us);
        } else if (getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
            setContentView(R.layout.activity_sponser_fiji);
        }

    }

    private void restrictTabletScreen() {
        Intent intent = new Intent(ColloborationActivity.this, RestrictTabletActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the restriction screen
        // does not return here.
        ColloborationActivity.this.finish();
    }

    /**
     * The dialog can't be cancelled by Back or an outside tap, so the OK button is the only way to
     * close it. The built dialog replaces whatever alertDialog held before.
     */
    private void showAlertOk(Context context, String title, String msg, DialogInterface.OnClickListener dialogOnClickListenerOk) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), dialogOnClickListenerOk);
        alertDialog = null;
        alertDialog = builder.create();
        alertDialog.show();
    }

    // Large screen size or bigger counts as a tablet
    public boolean isTablet(Context context ){
        // The size constants rise from SMALL (1) through NORMAL (2) and LARGE (3) to XLARGE (4),
        // so the >= test accepts 3 and 4. A phone reporting NORMAL gives 2, which is below LARGE
        // and returns false; UNDEFINED (0) also counts as not a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same string is passed as both the screen name and the class override, and it is
        // reported again on every resume.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_collaborator),
                getResources().getString(R.string.screen_collaborator));
    }

    @Override
    public DatabaseHelperCached getDatabaseHelperCached() {
        // The first call fetches the shared cached helper, and later calls return the stored
        // reference.
        if (databaseHelperCached == null) {
            databaseHelperCached = DatabaseHelperCached.getHelperCachedInstance(this);
        }
        return databaseHelperCached;
    }

    private long stringToLong(String time) {
        // Throws NumberFormatException for null, empty or non-numeric strings.
        return Long.parseLong(time);
    }

    private void checkServerUpdate(String lastUpdateProductData, String lastUpdateGroupData, String lastUpdateSwitchData) {

        // Sends only the product timestamp with the product update URL. Both callbacks end in
        // checkUpdateSum, which picks the next screen.
        UpdateClient.getCountProductUpdate(ColloborationActivity.this, getString(R.string.product_update_url),
                lastUpdateProductData,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body starts empty, so if decoding fails the decoder gets "". UTF-8
                        // is a charset every Java platform must support.
                        String body = "";
                        try {
                            body = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        // Replaces the placeholder PointXY created in Task.onPreExecute with the
                        // decoded result.
                        flagProduct = JSONDecode.checkUpdateExist(body);
                        checkUpdateSum();

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // Relies on flagProduct already existing from Task.onPreExecute. Setting
                        // the count to 0 makes checkUpdateSum fall through to the database-loading
                        // screen.
                        flagProduct.setCount(0);
                        flagProduct.setStatusCode(10);
                        checkUpdateSum();
                    }
                });

    }

    private void checkUpdateSum() {

        // Only a positive count leads to a download. For example, a decoded count of 3 opens
        // DownloadActivity, while the placeholder -1 or 0 opens WaitForDBLoadingctivity.
        if (flagProduct.getCount() > 0){
            startDownloadActivity();
        } else {
            startDBDownloaActivity();
        }

    }

    private void startDownloadActivity() {
        startActivity(new Intent(ColloborationActivity.this, DownloadActivity.class));
        // Finishing keeps the splash out of the back stack.
        finish();
    }

    private void startDBDownloaActivity() {
        startActivity(new Intent(ColloborationActivity.this, WaitForDBLoadingctivity.class));
        finish();
    }



    public boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when no network is active, as in airplane mode, which yields false before
        // isConnected is called.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * doInBackground fetches and parses the store page off the main thread. onPostExecute then
     * runs on the main thread, compares the scraped text with the installed version and routes
     * from there.
     */
    public class GooglePlayStoreAppVersionNameLoader extends AsyncTask<String, Void, String> {
        boolean isAvailableInPlayStore, isVersionAvailabel;
        String latestVersion = "";
        String currentVersion = "";
        String mStringCheckUpdate = "";
        Context mContext;

        GooglePlayStoreAppVersionNameLoader(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Starts as true, and only a thrown exception or error clears it. If the device is
                // offline at this point, the flag stays true and the empty initial string is
                // returned.
                isAvailableInPlayStore = true;
                if (isNetworkAvailable(mContext)) {

                    // The request uses a 30-second timeout. hl=en asks for the English page, so
                    // the "Current Version" label text can match.
                    Document mDocument = Jsoup.connect("https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "&hl=en")
                            .timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com")
                            .get();
                    if (mDocument != null) {
                        // Finds elements whose own text contains the label and copies the text of
                        // each sibling. Each assignment overwrites the last, so the final sibling
                        // of the final match wins: siblings "1.2.3" then "Varies" would leave
                        // "Varies".
                        Elements element = mDocument.getElementsContainingOwnText("Current Version");
                        for (Element ele : element) {
                            if (ele.siblingElements() != null) {
                                Elements sibElements = ele.siblingElements();
                                for (Element sibElement : sibElements) {
                                    mStringCheckUpdate = sibElement.text();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exception must come before Throwable because it is the subclass. Catching
                // Throwable also turns errors such as OutOfMemoryError into "not available".
                isAvailableInPlayStore = false;
            } catch (Throwable e) {
                isAvailableInPlayStore = false;
            }
            return mStringCheckUpdate;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            // Three outcomes. If the versions are equal ignoring case, the flag is set true and
            // loading starts; for example, installed "2.1" against store "2.1". If they differ,
            // for example store "2.2", the flag is set false and the update dialog opens. If the
            // scrape threw, the flag is set false and loading starts.
            if (isAvailableInPlayStore) {
                latestVersion = onlineVersion;
                Log.e("new Version", latestVersion);
                checkApplicationCurrentVersion();
                if (currentVersion.equalsIgnoreCase(latestVersion)) {
                    isVersionAvailabel = false;
                    Constants.is_db_donwload_required = true;
                    startDBDownloaActivity();
                } else {
                    isVersionAvailabel = true;
                    Constants.is_db_donwload_required = false;
                    showPopup(latestVersion);
                }
            } else {
                Constants.is_db_donwload_required = false;
                startDBDownloaActivity();
            }
        }

        public void checkApplicationCurrentVersion() {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo pInfo = null;
            try {
                // Flags 0 requests no extra package details; only versionName is used.
                pInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            currentVersion = pInfo.versionName;
            Log.e("currentVersion", currentVersion);
        }

    }

    private void showPopup(String newVersion) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.update));
        builder.setMessage(Html.fromHtml(getResources().getString(R.string.app_decstiption)));
        // Not cancellable, so the user has to choose one of the two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.update_caps), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Without a handler for market: links the store does not open. This activity is
                // finished whether or not the store opens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // Both are called before finish ends the activity.
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Refreshes the static first-run flag before the loading screen starts.
                firstTimeStartApp = new SessionManager(ColloborationActivity.this).isFirstTime();
                startDBDownloaActivity();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * onPreExecute runs on the main thread. It resets the flags, reads network state and the three
     * stored update timestamps, and works out past24Hour. onPostExecute then picks the next
     * screen.
     */
    private class Task extends AsyncTask<Void, Void, Boolean> {

        boolean past24Hour, checkNetworkState;
        String lastUpdateProductData, lastUpdateGroupData, lastUpdateSwitchData;
        SessionManager sessionManager;

        @Override
        protected void onPreExecute() {
            flagProduct = new PointXY(-1, 0);
            flagProductsGroup = new PointXY(-1, 0);
            flagGroupSwitch = new PointXY(-1, 0);
            checkNetworkState = false;

            checkNetworkState = NetWorkCheck.checkNow(ColloborationActivity.this);



            sessionManager = new SessionManager(ColloborationActivity.this);
            firstTimeStartApp = sessionManager.isFirstTime();

            lastUpdateProductData = sessionManager.getUpdateProductData();
            lastUpdateGroupData = sessionManager.getUpdateGroupData();
            lastUpdateSwitchData = sessionManager.getUpdateSwitchData();

            final long now = Utils.getCurrentTimestamp();
            // True only when all three timestamps are below now. For example, 100, 200 and 300
            // with now at 400 gives true, and 500 for any of them gives false. Short-circuiting
            // means later strings are parsed only while the earlier comparisons hold.
            past24Hour = stringToLong(lastUpdateProductData) < now
                    && stringToLong(lastUpdateGroupData) < now
                    && stringToLong(lastUpdateSwitchData) < now;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A first run goes straight to loading. Past timestamps with a network go to the
            // server check. Past timestamps without a network go to loading after 1000 ms, and
            // otherwise loading starts after 500 ms.
            if (firstTimeStartApp) {
                startDBDownloaActivity();
            } else {
                if (past24Hour) {
                    if (checkNetworkState) {
                        checkServerUpdate(lastUpdateProductData, lastUpdateGroupData,
                                lastUpdateSwitchData);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startDBDownloaActivity();
                            }
                        }, 1000);
                    }
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDBDownloaActivity();
                        }
                    }, 500);

                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns at once when a server check will follow. In every other case it sleeps 2000
            // ms first, and an interrupt is only logged.
            if (checkNetworkState && past24Hour && !firstTimeStartApp) {
            } else
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Crashlytics.logException(e);
                }
            return true;
        }

    }

}
