/*
 * Shows a bundled HTML page in a web view under an action bar with an up arrow. onCreate applies
 * the stored country and language, sets the slide-in animation, configures the bar and loads the
 * page. onResume reports the screen to Firebase Analytics each time it comes back to the
 * foreground. The up arrow finishes with the reverse slide animation, while the system back key
 * keeps the default behaviour.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;

public class AboutOneBraveIdea extends BaseActionBar {
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_one_brave_idea);
    // Country and language come from the user session and are applied to the base context before
    // the bar title is set and the page is loaded.
    LocaleHelper.setLocaleforCurrentCountry(getBaseContext(),
        getUserSessionManager().getDefaluAppCountry(),
        getUserSessionManager().getDefaluAppLanguage());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    // Slide-in transition for entering this screen; it replaces the default animation only if it
    // runs while the screen is being created.
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    initActionBar();
    initWebView();
  }

  private void initWebView() {
    WebView webView = findViewById(R.id.webViewAboutBupa);
    String url = "file:///android_asset/about_one_brave_idea.html";
    // Fixed asset path, not read from resources, so the same page loads for every locale; the
    // client is attached right after the load starts.
    webView.loadUrl(url);
    webView.setWebViewClient(new MyWebViewClient());
  }

  private FirebaseAnalytics mFirebaseAnalytics;

  /**
   * Configures the support action bar already attached to the activity (no toolbar is installed
   * here): up arrow on, title from resources, logo off, and a custom drawable as the up indicator.
   */
  private void initActionBar() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.about_one_brave_idea);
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
        // Closes the screen, then overridePendingTransition plays push-right, reversing the
        // push-left used on entry; it must follow finish() to take effect.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void backPressed() {
    // Chooses how to leave from shared static flags in Constants: only when prevSelectedFragment
    // is 0 and isHSRScreen is false does it open HostActivity before finishing; every other case
    // just finishes with the push-right animation. If starting HostActivity throws, the error is
    // printed and this screen stays open.
    if (Constants.prevSelectedFragment==0) {
      if (!Constants.isHSRScreen) {
        try {
          startActivity(new Intent(this, HostActivity.class));
          finish();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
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
    // Default handling finishes without the push-right animation that the up arrow uses.
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume and passes the same string as both screen name and class override;
    // mFirebaseAnalytics is set in onCreate, which always runs before onResume.
    mFirebaseAnalytics.setCurrentScreen(
            this, getResources().getString(R.string.menu_one_brave_idea), getResources().getString(R.string.menu_one_brave_idea));
  }
}
