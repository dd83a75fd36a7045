/*
 * Shows an information page by reusing the about-page layout: a bundled HTML asset in a web view,
 * with the two layout buttons relabelled to visit a site and to send an email. onCreate applies
 * the stored locale, sets up the toolbar and loads the page. It then changes each button's text
 * and wires both to one listener that branches on the view id. Up navigation and analytics
 * reporting work as on the other screens in this package.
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

public class ActionOnSalt extends BaseActionBar {
  /**
   * Set in onCreate and read in onResume.
   */
  private FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_tgi);
    LocaleHelper.setLocaleforCurrentCountry(getBaseContext(),
        getUserSessionManager().getDefaluAppCountry(),
        getUserSessionManager().getDefaluAppLanguage());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    initActionBar();
    initWebView();
    // The ids keep the shared layout's names; only the text changes, so the listener below still
    // matches btnVisitTGI and btnEmailTGI.
    final CustomButtonFontRoboto vVisitTGI = (CustomButtonFontRoboto) findViewById(R.id.btnVisitTGI);
    vVisitTGI.setText(R.string.visit_action_on_salt);
    vVisitTGI.setOnClickListener(onClickListener);
    final CustomButtonFontRoboto vEmailTGI = (CustomButtonFontRoboto) findViewById(R.id.btnEmailTGI);
    vEmailTGI.setText(R.string.contact_us);
    vEmailTGI.setOnClickListener(onClickListener);
  }

  private void initWebView() {
    WebView webView = findViewById(R.id.webViewAboutBupa);
    // Fixed asset path, not read from resources, so the same page loads for every locale.
    String url = "file:///android_asset/action_on_salt.htm";
    webView.loadUrl(url);
    webView.setWebViewClient(new MyWebViewClient());
  }

  private void initActionBar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Removes the default gap between the up icon and the title.
    toolbar.setContentInsetStartWithNavigation(0);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.action_on_salt);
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
      case android.R.id.home:
        // Closes the screen; the push-right animation must follow finish() to replace the default
        // transition.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btnVisitTGI:
          // Visit button: hands a fixed http address to whichever app handles it, typically a
          // browser.
          Intent visitIntent = new Intent(Intent.ACTION_VIEW);
          visitIntent.setData(Uri.parse("http://www.partner-campaign.example/"));
          startActivity(visitIntent);
          break;
        case R.id.btnEmailTGI:
          // Contact button: ACTION_SENDTO with a mailto URI limits the choice to email apps, with
          // the subject taken from a localized string.
          Intent intent = new Intent(Intent.ACTION_SENDTO,
              Uri.fromParts("mailto", "contact@partner-campaign.example", null));
          intent.putExtra(Intent.EXTRA_SUBJECT,
              getString(R.string.foodswitch_email_sub));
          try {
            startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // Reported on every resume with the same string as screen name and class override.
    mFirebaseAnalytics.setCurrentScreen(
            this, getResources().getString(R.string.menu_action_onsalt), getResources().getString(R.string.menu_action_onsalt));
  }
}
