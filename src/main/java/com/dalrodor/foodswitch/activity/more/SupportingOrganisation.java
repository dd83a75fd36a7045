/*
 * Shows a bundled HTML page in a WebView and hands every link tapped in it to an external app.
 * onCreate creates the analytics handle, applies the saved locale, sets up the action bar and
 * loads the page. onResume then logs the screen each time it returns to the front. Up closes the
 * screen with the reverse slide animation.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.util.LocaleHelper;

public class SupportingOrganisation extends BaseActionBar {

    /**
     * Created in onCreate, before onResume reads it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supporting_organisation);
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        initActionBar();
        initWebView();

    }
    private void initWebView() {
        final WebView webView = (WebView) findViewById(R.id.webViewAboutSponsor);

        // Links inside the page open in an external browser
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent gotoWebsitesIntent = new Intent(Intent.ACTION_VIEW,
                         Uri.parse(url));
                SupportingOrganisation.this.startActivity(gotoWebsitesIntent);
                return true;
            }
        });
        webView.loadUrl("file:///android_asset/support_org.htm");
    }

    /**
     * No setSupportActionBar call is made here, so this configures whatever support action bar the
     * activity already has.
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.supporting_organisations));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // The drawable replaces the default Up arrow as the home indicator.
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
    protected void onResume() {
        super.onResume();
        // Uses one string as both screen name and class, and runs on every resume.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_supportin_org), getResources().getString(R.string.menu_supportin_org));

    }
}
