/*
 * Shows a bundled HTML page in a WebView, with one button that opens an external website in a
 * browser and another that starts an email with a preset subject. onCreate applies the saved
 * country and language, builds the toolbar, loads the page and wires both buttons to one shared
 * click listener, which tells them apart by view id. The analytics handle made in onCreate is used
 * in onResume to record the screen. The Up button closes the screen with a slide animation that
 * reverses the one used on entry.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;
import com.dalrodor.foodswitch.util.ui.CustomButtonFontRoboto;

public class ActionOnSugar extends BaseActionBar {

    /**
     * Created in onCreate and read in onResume, so onResume relies on onCreate having run first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tgi);
        // Applies the session's saved country and language through LocaleHelper after the layout
        // is already inflated; text set from here on, such as the toolbar title and button labels,
        // is resolved after this call.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initActionBar();
        initWebView();

        initWebView();

        // The layout's button ids are reused and relabelled in code, so the text on this screen
        // comes from these setText calls rather than from the layout.
        CustomButtonFontRoboto btnVisitTGI = (CustomButtonFontRoboto) findViewById(R.id.btnVisitTGI);
        btnVisitTGI.setText(R.string.visit_action_on_sugar);
        btnVisitTGI.setOnClickListener(onClickListener);

        CustomButtonFontRoboto btnEmailTGI = (CustomButtonFontRoboto) findViewById(R.id.btnEmailTGI);
        btnEmailTGI.setText(R.string.contact_us);
        btnEmailTGI.setOnClickListener(onClickListener);
    }

    private void initWebView() {
        final WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
        // The page is read from the app's assets folder, so it loads without network access.
        webView.loadUrl("file:///android_asset/action_on_sugar.htm");
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void initActionBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setTitle(R.string.action_on_sugar);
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

        // Only the Up/home item is handled: it finishes with the slide-right pair that mirrors the
        // slide-left used on entry, and returns true to consume the event. Every other item goes
        // to BaseActionBar.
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
        // The same string is passed as both screen name and screen class, so reports show one
        // label for this screen; it runs on every resume, not just the first.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_action_onsugar), getResources().getString(R.string.menu_action_onsugar));

    }

    /**
     * One listener serves both buttons; any other view id falls through to default and does
     * nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnVisitTGI:
                    // ACTION_VIEW with an http URI lets the system choose a browser instead of
                    // loading the site in this screen's WebView.
                    Intent gotoWebsitesIntent = new Intent(Intent.ACTION_VIEW,
                     Uri.parse("http://www.campaign.example/"));
                    ActionOnSugar.this.startActivity(gotoWebsitesIntent);
                    break;
                case R.id.btnEmailTGI:

                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the
                    // subject comes from a string resource and the user writes the body.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@app.example", null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_email_sub));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    };


}
