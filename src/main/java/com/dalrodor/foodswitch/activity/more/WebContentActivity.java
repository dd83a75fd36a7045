/*
 * Shows one of two bundled HTML pages, how-it-works or disclaimer, chosen by an int "data" extra,
 * in a WebView that opens any tapped link in an external app. initActionBar must run before the
 * URL is chosen, because it is the method that reads the extra into urlid; it also sets the
 * matching title. For the how-it-works page it also shows the app's version name and a stored id
 * in a text view. onResume logs a screen name that follows the same choice.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.PrefsWrapper;

public class WebContentActivity extends BaseActionBar {

    /**
     * 0 means the how-it-works page and any other value means the disclaimer. It is set in
     * initActionBar and read in onCreate and onResume.
     */
    int urlid;
    String url;
    FirebaseAnalytics mFirebaseAnalytics;
    TextView fbInstanceId;
    String version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcontent);
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        initActionBar();
        // The asset file names come from string resources, so they can differ per resource
        // configuration.
        if(urlid==0)
            url="file:///android_asset/" + getString(R.string.howworks_html);
        else
            url="file:///android_asset/" + getString(R.string.disclaimer_html);

        initWebView();

    }
    private void initWebView() {
        final WebView webView = (WebView) findViewById(R.id.webViewWebContent);
        // Every link tapped inside the page is sent to an ACTION_VIEW intent, and returning true
        // keeps the WebView from loading it. The initial loadUrl below is not routed through this
        // callback.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent gotoWebsitesIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                WebContentActivity.this.startActivity(gotoWebsitesIntent);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void initActionBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        fbInstanceId=(TextView) findViewById(R.id.fbInstanceId);
        // Defaults to 0 when the activity starts without extras, so a bare launch shows
        // how-it-works; getInt("data") also yields 0 when the bundle lacks that key.
        urlid = 0;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            urlid = bundle.getInt("data");
        }
        // If the package lookup fails, the error is only printed and version stays null, so the
        // label reads "version: null".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // PrefsWrapper is given the application context before its static getString reads the
        // InsID value; an absent value shows as an empty id.
        PrefsWrapper.with(FoodSwitchApp.getAppContext());
        String id ="";
        id =PrefsWrapper.getString("InsID", "");

        // Only the how-it-works page fills the version and id text; for the disclaimer the view
        // keeps its layout text.
        if(urlid==0)
            fbInstanceId.setText("version: "+version+"\nid: "+id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(urlid==0 ? getResources().getString(R.string.how_it_works) : getResources().getString(R.string.disclaimer));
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
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name follows the same urlid rule as the page: 0 logs how-it-works, and
        // anything else logs the licence-agreement name.
        if(urlid==0)
            mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_how_it_works), getResources().getString(R.string.menu_how_it_works));
        else
            mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_end_user_lic_aggry), getResources().getString(R.string.menu_end_user_lic_aggry));

    }
}
