/*
 * Shows the trial information page: a bundled HTML asset, a button that opens the trial site and
 * one that starts an email. It also holds a phone-call flow that checks the call permission, asks
 * for it if needed and records the outcome in the user session as status 0, 1 or 2.
 * checkPermissions is that flow's entry point, and onRequestPermissionsResult feeds the system's
 * answer back into the stored status. The toolbar, locale, transitions and analytics follow the
 * same pattern as the other screens in this package.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.MyWebViewClient;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.Utils;

public class AboutTheTrial extends BaseActionBar {
  View about_fs_view1;
  View about_fs_view2;
  View about_fs_view3;
  FirebaseAnalytics mFirebaseAnalytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_trial);
    LocaleHelper.setLocaleforCurrentCountry(getBaseContext(),
        getUserSessionManager().getDefaluAppCountry(),
        getUserSessionManager().getDefaluAppLanguage());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    initActionBar();
    initWebView();
    about_fs_view1 = findViewById(R.id.about_fs_view1);
    about_fs_view2 = findViewById(R.id.about_fs_view2);
    about_fs_view3 = findViewById(R.id.about_fs_view3);
    findViewById(R.id.btnVisitTrial).setOnClickListener(onClickListener);
    findViewById(R.id.btnContactUS).setOnClickListener(onClickListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reported on every resume with the same string as screen name and class override;
    // mFirebaseAnalytics is assigned in onCreate first.
    mFirebaseAnalytics.setCurrentScreen(
            this, getResources().getString(R.string.menu_content_about_the_trial) ,
        getResources().getString(R.string.menu_content_about_the_trial));
  }

  private void initWebView() {
    WebView webView = findViewById(R.id.webViewAboutBupa);
    // Fixed asset path, not read from resources, so the same page loads for every locale.
    String url = "file:///android_asset/about_trial.htm";
    webView.loadUrl(url);
    webView.setWebViewClient(new MyWebViewClient());
  }

  private void initActionBar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Removes the default gap between the up icon and the title.
    toolbar.setContentInsetStartWithNavigation(0);
    getSupportActionBar().setTitle(R.string.title_about_the_trial);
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

  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The whole switch is inside try, so if starting the browser or email app throws, the trace
      // is printed and the click has no effect.
      try {
        switch (v.getId()) {
          case R.id.btnVisitTrial:
            Intent visitIntent = new Intent(Intent.ACTION_VIEW);
            // The site address is a string resource, so translations can point to a different
            // page.
            visitIntent.setData(Uri.parse(getResources().getString(R.string.visit_Trial_site_url)));
            startActivity(visitIntent);
            break;
          case R.id.btnContactUS:
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "contact@trial-team.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.foodswitch_email_sub));
            startActivity(intent);

            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  @Override
  public void onBackPressed() {
    // Default handling finishes without the push-right animation used by the up arrow.
    super.onBackPressed();
  }

  /**
   * First saves a current grant as status 1. A stored 2 then goes to
   * Utils.checkNeverAskPermissions instead of asking again, a grant places the call, and anything
   * else asks the system through checkNativePermissions. Example: stored 0 and no grant, so the
   * first check fails, the status stays 0, the else branch checks again, fails, and a request is
   * made.
   */
  private void checkPermissions() {
    if (PermissionsUtils.phonePermissionCheck(this)) {
      getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);
    }

    if (getUserSessionManager().getPermissionStatus("phonepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
      Utils.checkNeverAskPermissions(this);
    } else {
      if (PermissionsUtils.phonePermissionCheck(this)) {
        startActivity();
      } else {
        checkNativePermissions();
      }
    }
  }

  /**
   * Shares its name with the framework startActivity but takes no arguments; the inner call with
   * an Intent resolves to the framework method. ACTION_CALL dials straight away and needs the
   * call-phone permission, so any exception, such as a refused permission or no dialer, is printed
   * and swallowed.
   */
  public void startActivity() {
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555010"));
    try {
      startActivity(intent);
    } catch (Exception anfe) {
      anfe.printStackTrace();
    }
  }

  private void checkNativePermissions() {
    // Checks the grant again just before acting, so a permission granted since the last check
    // places the call instead of asking again.
    if (PermissionsUtils.phonePermissionCheck(this)) {
      startActivity();
    } else {
      PermissionsUtils.requestPhonePermission(this);
    }
  }

  private void setPhonePermissionStatus(String permission) {
    // Maps the system answer to the stored status: 0 when a rationale should be shown, 1 when
    // granted, 2 when denied with no rationale. The rationale test comes first, so a denial the
    // user may still reconsider is never stored as 2.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
      getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_DENIED);
    } else {
      if (ActivityCompat.checkSelfPermission(this,
          permission) == PackageManager.PERMISSION_GRANTED) {
        getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_GRANTED);
      } else {
        getUserSessionManager().setPermissionStatus("phonepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestcode, @NonNull String[] permissionsname, @NonNull int[] result) {
    switch (requestcode) {
      case 102:
        setPhonePermissionStatus(permissionsname[0]);
        break;
    }
  }
}
