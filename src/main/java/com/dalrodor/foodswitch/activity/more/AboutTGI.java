/*
 * Shows an about page: a bundled HTML asset in a web view plus two buttons, one opening a web page
 * in an outside app and one starting an email with a preset subject. onCreate applies the stored
 * locale, sets up the toolbar, loads the page and wires both buttons to one shared listener that
 * branches on the view id. The up arrow closes the screen with a reverse slide, and onResume
 * reports the screen to Firebase Analytics.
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

public class AboutTGI extends BaseActionBar {
  /**
   * Set in onCreate and read in onResume.
   */
  FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_tgi);
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    LocaleHelper.setLocaleforCurrentCountry(getBaseContext(),
        getUserSessionManager().getDefaluAppCountry(),
        getUserSessionManager().getDefaluAppLanguage());
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    initActionBar();
    initWebView();
    // Both buttons share one listener that tells them apart by id, so renaming an id in the layout
    // means changing the switch as well.
    final CustomButtonFontRoboto vVisitTGI = (CustomButtonFontRoboto) findViewById(R.id.btnVisitTGI);
    vVisitTGI.setOnClickListener(onClickListener);
    final CustomButtonFontRoboto vEmailTGI = (CustomButtonFontRoboto) findViewById(R.id.btnEmailTGI);
    vEmailTGI.setOnClickListener(onClickListener);
  }

  private void initWebView() {
    // Asset name comes from a string resource, so a translation can name a different file.
    String url = "file:///android_asset/" + getString(R.string.about_tgi_html);
    WebView webView = findViewById(R.id.webViewAboutBupa);
    webView.loadUrl(url);
    webView.setWebViewClient(new MyWebViewClient());
  }

  private void initActionBar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Removes the default gap between the up icon and the title.
    toolbar.setContentInsetStartWithNavigation(0);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.about_the_george_institute);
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
          // ACTION_VIEW on an https address hands the link to whichever app handles it, typically
          // a browser.
          Intent visitIntent = new Intent(Intent.ACTION_VIEW);
          visitIntent.setData(Uri.parse("https://www.health-research.example/about-us"));
          startActivity(visitIntent);
          break;
        case R.id.btnEmailTGI:
          // ACTION_SENDTO with a mailto URI limits the choice to email apps; fromParts puts the
          // address in the scheme-specific part, with no fragment.
          Intent intent = new Intent(Intent.ACTION_SENDTO,
              Uri.fromParts("mailto", "info@health-research.example", null));
          // Subject is a localized string resource; no body is added.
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
            this, getResources().getString(R.string.menu_george_institute), getResources().getString(R.string.menu_george_institute));
  }
}
