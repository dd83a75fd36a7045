/*
 * Shows a settings screen with the stored access code and a logout button. It reuses the
 * about-page layout: the web view, view1 and the visit button are hidden, and the email button
 * becomes the logout button. Logging out overwrites the stored code with a marker value and starts
 * the access-code screen in a fresh task. The action bar, locale, transitions and analytics follow
 * the same pattern as the other screens in this package.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.app.AccessCodeActivity;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;
import com.dalrodor.foodswitch.util.ui.CustomButtonFontRoboto;

public class AboutSettings extends BaseActionBar {
  /**
   * Set in onCreate and read in onResume to report the screen.
   */
  FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Preferences file holding LOGIN_CODE, opened in onCreate with mode 0 (private) and written by
   * the logout click, which can only happen after onCreate has assigned it.
   */
  private SharedPreferences prefs;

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
    prefs = getSharedPreferences("PREFS_NAME", 0);
    // Falls back to a fixed default code when nothing is stored; if read after logout it returns
    // the marker value instead.
    String lCode = prefs.getString("LOGIN_CODE", "111-ASG-222");
    // view1 and the visit button come from the shared layout and have no role here; GONE also
    // removes the space they would take.
    findViewById(R.id.view1).setVisibility(View.GONE);
    findViewById(R.id.btnVisitTGI).setVisibility(View.GONE);
    final CustomButtonFontRoboto vAccessCode = (CustomButtonFontRoboto) findViewById
        (R.id.accessCode);
    vAccessCode.setVisibility(View.VISIBLE);
    // Label is the access_code string, then a colon and a space, then the stored code exactly as
    // read.
    vAccessCode.setText(getResources().getString(R.string.access_code)+": "+lCode);
    // The layout's email button is reused for logout; only its text and listener change.
    final CustomButtonFontRoboto vLogout = (CustomButtonFontRoboto) findViewById(R.id.btnEmailTGI);
    vLogout.setText(getResources().getString(R.string.log_out));
    vLogout.setOnClickListener(onClickListener);
  }

  private void initWebView() {
    // The asset name comes from a string resource, so each translation can name its own file; the
    // page is still loaded although the web view is hidden.
    String url = "file:///android_asset/" + getString(R.string.about_settings_html);
    WebView webView = findViewById(R.id.webViewAboutBupa);
    webView.setVisibility(View.GONE);
    webView.loadUrl(url);
    webView.setWebViewClient(new MyWebViewClient());
  }

  private void initActionBar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Removes the default gap between the up icon and the title.
    toolbar.setContentInsetStartWithNavigation(0);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.settings);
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
        // Up arrow closes the screen with the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Only the logout button is wired to this listener; any other id falls through the switch and
   * does nothing.
   */
  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btnEmailTGI:
          // commit() writes synchronously, so the marker is stored before the new task starts and
          // reads LOGIN_CODE.
          prefs.edit().putString("LOGIN_CODE", "logout").commit();
          Intent intent = new Intent(AboutSettings.this, AccessCodeActivity.class);
          // NEW_TASK with CLEAR_TASK drops every activity already in the task, so Back from the
          // access-code screen cannot return to this screen or to any earlier one.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(intent);
          break;
      }
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // Reported on every resume with the same string as screen name and class override.
    mFirebaseAnalytics.setCurrentScreen(
            this, getResources().getString(R.string.menu_login_setting), getResources().getString(R.string.menu_login_setting));
  }
}
