/*
 * Lists six switch modes as selectable rows and saves the chosen one through SessionManager as
 * soon as a row is tapped. populateData builds the rows in a fixed order, and the code uses each
 * filter value as its row's position, so data.get(filter) reaches the current selection. Choosing
 * GlutenSwitch shows an informational popup. When Constants.prevSelectedFragment is 3, that popup
 * replaces the selection and the filter stays as it was. Done and the up arrow both just close the
 * screen, since the choice is already stored.
 */
package com.dalrodor.foodswitch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.FilterFragmentAdapter;
import com.dalrodor.foodswitch.beans.FilterRow;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.ArrayList;

/*filter listview*/
public class FilterActivity extends BaseActionBar {

    public static final String TAG = "FilterActivity";
    ArrayList<FilterRow> data;
    int filter;
    FilterFragmentAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String filter_name;
    /**
     * This is a separate instance from getUserSessionManager(), which is used for the locale; the
     * filter is read from and written to this one.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_filter);
        // The locale is applied before populateData, so the row titles come from the current
        // country and language strings.
        LocaleHelper.setLocaleforCurrentCountry(getApplicationContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initActionBar();
        sessionManager = new SessionManager(this);
        // Must be set before populateData, which checks the row at this index.
        filter = this.sessionManager.getFilter();
        ListView listView = (ListView) findViewById(R.id.listFilter);
        // Exceptions are printed and swallowed, so onCreate still goes on to build the adapter.
        try {
            populateData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Opening the screen with GlutenSwitch already saved shows the matching popup, using the
        // same prevSelectedFragment test as a tap.
        if (filter == Constants.FILTER_GLUTEN_SWITCH) { //filter=2 --> GlutenSwitch
            if (Constants.prevSelectedFragment == 3) {
                showAlertDialogContCompare();
            } else {
                showAlertDialog();
            }
        }
        adapter = new FilterFragmentAdapter(getBaseContext(), data);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the row that is already selected does nothing.
                if (filter != data.get(position).getFilter()) {

                    // This matches the row's title text, which comes from a string resource,
                    // ignoring case, rather than its filter value.
                    if (data.get(position).getTitle().equalsIgnoreCase("GlutenSwitch")) {
                        if (Constants.prevSelectedFragment == 3) {
                            // With prevSelectedFragment 3 only the popup appears; the selection
                            // and the saved filter stay unchanged.
                            showAlertDialogContCompare();
                        } else {
                            showAlertDialog();
                            // The old row is unchecked by using the old filter value as its index,
                            // before filter is replaced; after the assignment it would point at
                            // the new row.
                            data.get(filter).setChecked(false);
                            filter = data.get(position).getFilter();
                            // Saved immediately, so leaving by either menu action keeps the
                            // choice.
                            sessionManager.setFilter(filter);
                            data.get(position).setChecked(true);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        data.get(filter).setChecked(false);
                        filter = data.get(position).getFilter();
                        sessionManager.setFilter(filter);
                        data.get(position).setChecked(true);
                        adapter.notifyDataSetChanged();
                    }


                }


            }
        });
    }

    //Popup for GlutenSwitch when prevSelectedFragment is 3
    private void showAlertDialogContCompare() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(R.string.popup_title);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.popup_message_cont_compare)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    //Popup for GlutenSwitch selection
    private void showAlertDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(R.string.popup_title);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.popup_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    // builds the filter rows and checks the saved filter
    private void populateData() {

        data = new ArrayList<FilterRow>();
        data.add(new FilterRow(getResources().getString(R.string.foodswitch), getResources().getString(R.string.foodswitch_content), Constants.FILTER_CLASSIC_MODE));
        data.add(new FilterRow(getResources().getString(R.string.saltswitch), getResources().getString(R.string.saltswitch_content), Constants.FILTER_SALT_SWITCH));
        data.add(new FilterRow(getResources().getString(R.string.glutenswitch), getResources().getString(R.string.glutenswitch_content), Constants.FILTER_GLUTEN_SWITCH));
        data.add(new FilterRow(getResources().getString(R.string.fatswitch), getResources().getString(R.string.fatswitch_content), Constants.FILTER_FAT_SWITCH));
        data.add(new FilterRow(getResources().getString(R.string.energyswitch), getResources().getString(R.string.energyswitch_content), Constants.FILTER_ENERGY_SWITCH));
        data.add(new FilterRow(getResources().getString(R.string.sugarswitch), getResources().getString(R.string.sugarswitch_content), Constants.FILTER_SUGAR_SWITCH));
        // A saved value past the last row falls back to classic mode and checks the first row; for
        // example, a stored 7 with six rows.
        if (filter < data.size()) {
            //filter=2 --> GlutenSwitch
            if (filter == Constants.FILTER_GLUTEN_SWITCH && Constants.prevSelectedFragment == 3) {
                data.get(filter).setChecked(true);
            } else {
                data.get(filter).setChecked(true);
            }
        } else {
            filter = Constants.FILTER_CLASSIC_MODE;
            data.get(0).setChecked(true);
        }

    }

    //Actionbar initialise
    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setIcon(R.drawable.filter_small);
        getSupportActionBar().setTitle(R.string.tutorial_filter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable upArrow = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps repeated calls from stacking items; filter_menu is inflated before
        // common_menu, so its items come first.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filter_menu, menu);

        inflater.inflate(R.menu.common_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_filter_done:
                // No break: done records the current title and then falls into the home case, so
                // both actions finish the screen.
                filter_name = data.get(filter).getTitle();
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics on every resume, with the same string as
        // screen name and class override.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_filter_selection),
                getResources().getString(R.string.screen_filter_selection));

    }


}
