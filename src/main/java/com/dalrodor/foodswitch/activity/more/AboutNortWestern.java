/*
 * About Northwestern University: the bundled page about_northwestern.htm in a web view under the
 * window action bar, with an up arrow. A twin of AboutOneBraveIdea and on the same layout.
 */
package com.dalrodor.foodswitch.activity.more;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;

public class AboutNortWestern extends BaseActionBar {

  private FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This reuses the About One Brave Idea layout; the web view id below comes from it.
    setContentView(R.layout.about_one_brave_idea);
    // Applies the session's stored country and language to the base context before the title and
    // page are set up.
    LocaleHelper.setLocaleforCurrentCountry(getBaseContext(),
        getUserSessionManager().getDefaluAppCountry(),
        getUserSessionManager().getDefaluAppLanguage());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    // The slide-in from the left is reversed by the push-right pair when the screen closes through
    // the up arrow.
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    initActionBar();
    initWebView();
  }

  private void initWebView() {
    WebView webView = findViewById(R.id.webViewAboutBupa);
    webView.loadUrl("file:///android_asset/about_northwestern.htm");
    webView.setWebViewClient(new MyWebViewClient());
  }

  private void initActionBar() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.menu_title_northwestern);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayUseLogoEnabled(false);
    // This drawable replaces the default up arrow as the home indicator.
    Drawable upArrow = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the up arrow is handled here; every other item goes to the base class.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both the screen name and the class override are the localized title, so analytics records
    // this screen under that text.
    mFirebaseAnalytics.setCurrentScreen(
            this, getResources().getString(R.string.menu_title_northwestern), getResources().getString(R.string.menu_title_northwestern));
  }
}
