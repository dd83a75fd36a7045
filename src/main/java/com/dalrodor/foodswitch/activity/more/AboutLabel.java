/*
 * Shows a label information page from the app's assets beneath the activity's support action bar,
 * with buttons that open a fixed website or compose a mail. onCreate applies the stored locale,
 * sets up the action bar and page and binds both buttons to one listener; onResume logs the screen
 * to Firebase Analytics. Up navigation finishes with a right-slide transition, while backPressed
 * chooses between reopening HostActivity and simply finishing, based on shared flags in Constants.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;
import com.dalrodor.foodswitch.util.ui.CustomButtonFontRoboto;

public class AboutLabel extends BaseActionBar {

    /**
     * Set in onCreate and read in onResume, which always runs after it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_label);
        // Locale from the user session is applied before the action bar title and web page are set
        // up.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initActionBar();
        initWebView();

        CustomButtonFontRoboto btnVisitLabel = (CustomButtonFontRoboto) findViewById(R.id.btnVisitLabel);
        CustomButtonFontRoboto btnContactLabel = (CustomButtonFontRoboto) findViewById(R.id.btnContactLabel);

        btnVisitLabel.setOnClickListener(onClickListener);
        btnContactLabel.setOnClickListener(onClickListener);
    }

    /**
     * No try here: if no app can handle either intent, the exception from startActivity is not
     * caught and propagates.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnVisitLabel:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.partner.example/"));
                    startActivity(intent);
                    break;
                case R.id.btnContactLabel:
                    // Both the web address and the mail recipient are literals, so they stay the
                    // same in every locale; only the subject comes from resources.
                    Intent emailintent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "sales@partner.example", null));
                    emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_email_sub));
                    try {
                        startActivity(emailintent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.webViewAboutBupa);
        webView.loadUrl("file:///android_asset/about_label.htm");
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * No toolbar is installed in this class, so these calls configure whichever support action bar
     * getSupportActionBar already returns.
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about_label_insight);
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
            // Up arrow finishes with push-right, mirroring the push-left entry in onCreate.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With Constants.prevSelectedFragment at 0 and isHSRScreen false, HostActivity is started
     * before this screen finishes; e.g. prevSelectedFragment 2 or isHSRScreen true just finishes
     * with the push-right slide.
     */
    private void backPressed() {

        if (Constants.prevSelectedFragment == 0) {
                if(!Constants.isHSRScreen){
                    // finish sits after startActivity in the try, so if the launch throws, the
                    // exception is printed and this screen stays open.
                    try {
                        Intent intent = new Intent(AboutLabel.this, HostActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates to BaseActionBar; backPressed above is not called from here.
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume under the same string as screen name and class override.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.menu_lable_insight), getResources().getString(R.string.menu_lable_insight));
    }

}
