/*
 * Settings screen where the user picks a country and a language for the app. The country spinner
 * is filled from either the live or the staging country array, depending on
 * Constants.IS_APP_COUNTRY_SELECTION_DISABLED. Each country selection rebuilds the language
 * spinner, and both spinner listeners record the chosen name and position in fields. Pressing
 * accept writes those choices to the SessionManager, derives the default label type and filter
 * from the saved country, then closes every activity and ends the process. When selection is
 * disabled, the spinners are locked and the button is hidden, leaving a read-only view.
 */
package com.dalrodor.foodswitch.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.common.collect.Iterables;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountrySelectionActivity extends BaseActionBar{

    /**
     * Positions and names are updated only by the spinner listeners and read when accept is
     * pressed; until a listener fires, positions stay 0 and names stay empty.
     */
    Spinner planet_spinner,language_spinner;
    int seleted_country_positon;
    int seleted_language_positon;

    private String selected_country_name = "";
    private String selected_language_name = "";
    ArrayAdapter<CharSequence> country_adapter, language_adapter;

    SessionManager sessionManager;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);

        initActionBar();
        sessionManager = getUserSessionManager();


        Button btn_accept_terms = (Button) findViewById(R.id.btn_accept_terms);

        planet_spinner = (Spinner) findViewById(R.id.planets_spinner);
        language_spinner = (Spinner) findViewById(R.id.language_spinner);


        // A copy of the same array the adapter shows, kept as a List so the saved country name can
        // be turned back into its spinner index.
        java.util.List<String> country_list_name = new ArrayList<String>();
        String[] country_array_list;
        // setting countries on spinner depending on flag
        if(Constants.IS_APP_COUNTRY_SELECTION_DISABLED) {
            country_adapter = ArrayAdapter.createFromResource(this, R.array.live_countries_array, android.R.layout.simple_spinner_item);
            country_array_list = getResources().getStringArray(R.array.live_countries_array);
            // Locked mode: both spinners are disabled and accept is hidden, so nothing on this
            // screen can change the session.
            planet_spinner.setEnabled(false);
            language_spinner.setEnabled(false);
            btn_accept_terms.setVisibility(View.GONE);

        }else{
            country_adapter = ArrayAdapter.createFromResource(this, R.array.staging_countries_array, android.R.layout.simple_spinner_item);
            country_array_list = getResources().getStringArray(R.array.staging_countries_array);
        }
        Collections.addAll(country_list_name, country_array_list);

        btn_accept_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The position fields are stored first; setLocaleforCurrentCountry then saves the
                // names and ends the process, so any code placed after this call would never run.
                sessionManager.setDefaluAppLanguagePosition(seleted_language_positon);
                sessionManager.setDefaluAppCountrygePosition(seleted_country_positon);
                setLocaleforCurrentCountry(selected_country_name, selected_language_name);
            }
        });


        // Specify the layout to use when the list of choices appears
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        planet_spinner.setAdapter(country_adapter);
        // Restores the saved country by looking up its name in the list built above. The listener
        // is attached afterwards, but Spinner reports its selection after layout, so the listener
        // still sees this initial choice and fills the language spinner.
        planet_spinner.setSelection(country_list_name.indexOf(sessionManager.getDefaluAppCountry()));
        planet_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Name and position are taken together so the accept handler saves a matching
                // pair; changeTheLanugage then rebuilds the language choices for that country.
                selected_country_name = parent.getSelectedItem().toString();
                seleted_country_positon = position;
                changeTheLanugage(selected_country_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Hong Kong gets two languages, English then traditional Chinese, and its language position in
     * the session is set to DEFAULT_APP_LANGUGAE_POSITION_HK; every other country gets English
     * alone at position 0. That stored position is read back to preselect the language spinner, so
     * each country change resets the language choice.
     */
    private void changeTheLanugage(String selected_item) {

        String[] language_array_list = null;
        List<String> language = new ArrayList<String>();

        if(selected_item.equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
            language.add(Constants.LOCALE_ENGLISH);
            language.add(Constants.LOCALE_TRDITIONAL_CHINESE);
            sessionManager.setDefaluAppLanguagePosition(Constants.DEFAULT_APP_LANGUGAE_POSITION_HK);
        }
        else {
            language.add(Constants.LOCALE_ENGLISH);
            sessionManager.setDefaluAppLanguagePosition(0);
        }


        // Guava's Iterables.toArray turns the list into the String array that the ArrayAdapter
        // constructor takes.
        language_array_list = Iterables.toArray(language, String.class);
        language_adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, language_array_list);

        // Specify the layout to use when the list of choices appears
        language_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        language_spinner.setAdapter(language_adapter);
        language_spinner.setSelection(sessionManager.getDefaluAppLanguagePosition());


        // A fresh listener is attached on every rebuild; it only copies the current language name
        // and position into fields for the accept button.
        language_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_language_name = parent.getSelectedItem().toString();
                seleted_language_positon = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's Up arrow is handled here, closing this screen with a slide-right
        // animation; every other item goes to the shared menu handling in BaseActionBar.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: the country must be in the session before setFilterandMode, which reads it
     * back through getUserSessionManager. The language position saved by the click handler is
     * overwritten with -1 here. For example, accepting Hong Kong stores that name, then sets label
     * type 1 and filter 0, then exits.
     */
    private void setLocaleforCurrentCountry(String country_name, String lanugage_name) {

        sessionManager.setDefaluAppCountry(country_name);
        sessionManager.setDefaluAppLanguage(lanugage_name);
        sessionManager.setDefaluAppLanguagePosition(-1);
        setFilterandMode();
        exitAppCLICK();

    }

    /**
     * finishAffinity closes this task's activities and System.exit(0) ends the process, so static
     * state such as the shared local database helper starts fresh on the next launch.
     */
    public void exitAppCLICK() {
        finishAffinity();
        System.exit(0);
    }


    /**
     * Makes the layout's Toolbar the support action bar with an Up button, the settings title and
     * a custom up indicator; a zero start inset keeps the title next to that icon.
     */
    private void initActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        Drawable DrawerArrow = this.getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(DrawerArrow);
    }

    private void setFilterandMode() {

        // Label type is 1 for countries that isHSRDefault accepts and 0 otherwise; the filter is 0
        // whenever isClassicFilterDefault holds, which its code makes true for every country, so
        // the filter always ends up 0.
        SessionManager sessionManager = getUserSessionManager();
        if(isHSRDefault())
            sessionManager.setLabelType(Constants.LABEL_HEALTH_STAR_RATING);
        else
            sessionManager.setLabelType(Constants.LABEL_TRAFFIC_LIGHT);

        if (isClassicFilterDefault())
            sessionManager.setFilter(Constants.FILTER_CLASSIC_MODE);
        else
            sessionManager.setFilter(Constants.FILTER_SALT_SWITCH);
    }


    /**
     * Compares the saved country name, ignoring case, against the known countries: India and the
     * UK give false, the other six listed give true, and any unlisted name falls through to false.
     */
    private boolean isHSRDefault() {

        boolean isModeHsr = false;
        if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA))
            return false;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK))
            return false;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI))
            return true;
        else return
                isModeHsr;
    }

    /**
     * Every branch and the fallback return true, so the result is true whatever country is saved.
     */
    private boolean isClassicFilterDefault() {

        boolean isClassicDefault = true;

        if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA))
            return true;
        else if(getUserSessionManager().getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI))
            return true;
        return
            isClassicDefault;
    }

}
