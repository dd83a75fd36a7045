/*
 * Shared base activity that every screen in the package extends to get one common options menu and
 * a few lazily built helpers. onCreateOptionsMenu inflates a single menu, and
 * onOptionsItemSelected turns each item into an Intent for an information, settings, mode, filter,
 * web-content or country screen, or into a feedback email; ids it does not recognise go to the
 * framework, so subclasses can override and fall back here. The session and cached-database
 * helpers are built on first request and kept per activity instance, while the local database
 * helper and the wasActivitycalled flag are static and shared by every activity in the process.
 */
package com.dalrodor.foodswitch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.more.AboutBupa;
import com.dalrodor.foodswitch.activity.more.AboutFoodSwitch;
import com.dalrodor.foodswitch.activity.more.AboutLabel;
import com.dalrodor.foodswitch.activity.more.AboutNIHI;
import com.dalrodor.foodswitch.activity.more.AboutNortWestern;
import com.dalrodor.foodswitch.activity.more.AboutOneBraveIdea;
import com.dalrodor.foodswitch.activity.more.AboutSettings;
import com.dalrodor.foodswitch.activity.more.AboutTGI;
import com.dalrodor.foodswitch.activity.more.AboutTheTrial;
import com.dalrodor.foodswitch.activity.more.ActionOnSalt;
import com.dalrodor.foodswitch.activity.more.ActionOnSugar;
import com.dalrodor.foodswitch.activity.more.SupportingOrganisation;
import com.dalrodor.foodswitch.activity.more.TutorialActivity;
import com.dalrodor.foodswitch.activity.more.WebContentActivity;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.database.DatabaseHelperLocal;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.Locale;

public class BaseActionBar extends AppCompatActivity {
    /**
     * Held statically, so one instance serves every activity until the process ends; it is built
     * from whichever Context first reaches getDatabaseHelperLocal.
     */
    private static DatabaseHelperLocal databaseHelperLocal;
    private SessionManager userSessionManager;
    private DatabaseHelperCached databaseHelperCached;

    /**
     * Static and never reset here: it becomes true the first time any subclass runs onCreate and
     * stays true for the life of the process.
     */
    public static boolean wasActivitycalled = false;
    /**
     * Lazy creation: the first caller's context builds the helper, and every later call returns
     * that same object whatever context it passes.
     */
    public static DatabaseHelperLocal getDatabaseHelperLocal(Context context){
        if (databaseHelperLocal == null){
            databaseHelperLocal = new DatabaseHelperLocal(context);
        }
        return databaseHelperLocal;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, so the flag records that at least one activity of this family
        // has been created.
        wasActivitycalled = true;
    }

    /**
     * Picks a Locale from the build-time country in Constants.DEFAULT_APP_COUNTRY, compared
     * without regard to case: Hong Kong maps to the traditional Chinese language code with the
     * Hong Kong country code, and every other listed country maps to English with its own country
     * code.
     */
    private void setLocaleforCurrentCountry() {
        Locale locale_country = null;
        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_AU)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_AUSTRALIA);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_HK)) {
            locale_country = new Locale(Constants.LOCALE_CODE_TRDITIONAL_CHINESE, Constants.COUNTRY_CODE_HONGKONG);
        } else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_INDIA);
        }else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_NEW_ZEALAND);
        }else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_SOUTH_AFRICA);
        }else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_UK);
        }else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_USA)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_USA);
        }else if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)) {
            locale_country = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_FIJI);
        }

        // Changes the JVM-wide default locale, which affects formatting across the whole process
        // and not only in this activity.
        Locale.setDefault(locale_country);

        Configuration config = new Configuration();
        // setLocale exists from API 17 (JELLY_BEAN_MR1); older versions only have the public
        // locale field, so both paths store the same Locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale_country);
        } else {
            config.locale = locale_country;
        }
            // Pushes the new configuration into the base context's Resources so later string and
            // layout lookups through it resolve for the chosen locale; the current display metrics
            // are passed back unchanged.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Writes a plain String straight to the support action bar, so the subclass must have set up
     * an action bar before calling it.
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first means a repeated call rebuilds the menu from default_menu alone instead
        // of adding a second copy of its items.
        menu.clear();
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        int menuItemId = menuitem.getItemId();
        Intent intent;

        switch (menuItemId) {

            case R.id.action_help:

                Intent intenttutorial = new Intent(this, TutorialActivity.class);
                startActivity(intenttutorial);

                return true;

            case R.id.about_one_brave_idea:

                Intent intentOneBraveMain = new Intent(this, AboutOneBraveIdea.class);
                startActivity(intentOneBraveMain);
                return true;

            case R.id.action_About_the_trial:

                Intent intentTrialMain = new Intent(this, AboutTheTrial.class);
                startActivity(intentTrialMain);
                return true;

            case R.id.about_label_insight:

                Intent intentLabelIsightMain = new Intent(this, AboutLabel.class);
                startActivity(intentLabelIsightMain);
                return true;

            case R.id.about_northwestern_university:

                Intent intentNorthwesternUniversityMain = new Intent(this, AboutNortWestern.class);
                startActivity(intentNorthwesternUniversityMain);
                return true;

            case R.id.action_about_supporting:

                Intent intentSupportOrganization = new Intent(this, SupportingOrganisation.class);
                startActivity(intentSupportOrganization);
                return true;

            case R.id.action_NIHI:

                Intent intentNIHIMain = new Intent(this, AboutNIHI.class);
                startActivity(intentNIHIMain);
                return true;

            case R.id.action_about_bupa:

                Intent intentABOUTBUPAMain = new Intent(this, AboutBupa.class);
                startActivity(intentABOUTBUPAMain);
                return true;

            case R.id.action_about_tgi:

                Intent intentABOUTTGIMain = new Intent(this, AboutTGI.class);
                startActivity(intentABOUTTGIMain);
                return true;

            case R.id.action_about_foodswitch:

                Intent intentABOUTFOODSWITCHMain = new Intent(this, AboutFoodSwitch.class);
                startActivity(intentABOUTFOODSWITCHMain);
                return true;

            case R.id.action_setting:

                Intent intentSettingsActivity = new Intent(this, AboutSettings.class);
                startActivity(intentSettingsActivity);
                return true;

            case R.id.mode_btn:

                Intent intentModeActivity = new Intent(BaseActionBar.this, ModeActivity.class);
                startActivity(intentModeActivity);

                return true;

            case R.id.action_filter:

                Intent intentfilterActivity = new Intent(this, FilterActivity.class);
                startActivity(intentfilterActivity);

                return true;

            case R.id.action_feedback:

                // ACTION_SENDTO with a mailto Uri is answered only by apps that handle mailto;
                // both the address and the subject come from string resources.
                Intent newIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getResources().getString(R.string.feedback_email_add), null));
                newIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_feedback));
                try {
                    startActivity(newIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;


            case R.id.action_on_sugar:
                intent = new Intent(BaseActionBar.this, ActionOnSugar.class);
                startActivity(intent);
                return true;

            case R.id.action_on_salt:
                intent = new Intent(BaseActionBar.this, ActionOnSalt.class);
                startActivity(intent);

                return true;

            case R.id.action_disclaimer:

                // One WebContentActivity serves two pages, told apart by the integer extra "data":
                // 1 here for the disclaimer and 0 below for how it works.
                intent = new Intent(BaseActionBar.this, WebContentActivity.class);
                intent.putExtra("data", 1);
                startActivity(intent);

                return true;

            case R.id.action_how_it_works:
                intent = new Intent(this, WebContentActivity.class);
                intent.putExtra("data", 0);
                startActivity(intent);
                return true;


            // Opens the country and language screen, which ends the process once its choice is
            // accepted.
            case R.id.action_langugae_settings:
                intent = new Intent(this, CountrySelectionActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(menuitem);
        }
    }

    /**
     * Built on first use and then reused for this activity instance only; each activity creates
     * its own SessionManager with itself as the context.
     */
    public SessionManager getUserSessionManager() {
      if (userSessionManager == null)
        initUserSessionManager();
      return userSessionManager;
    }

    /**
     * Kept per activity after the first call; the object itself comes from
     * DatabaseHelperCached.getHelperCachedInstance, so whether activities share it is decided by
     * that factory.
     */
    public DatabaseHelperCached getDatabaseHelperCached(){
        if(databaseHelperCached == null)
            databaseHelperCached = DatabaseHelperCached.getHelperCachedInstance(this);
        return databaseHelperCached;
    }

    private void initUserSessionManager(){
        userSessionManager = new SessionManager(this);
    }
}
