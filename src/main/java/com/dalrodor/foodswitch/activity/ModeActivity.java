/*
 * Lets the user choose between traffic-light and health-star-rating product labels, saving the
 * choice through SessionManager. On creation it reads the stored label type, builds a two-row list
 * with the current mode checked and shows it with FilterFragmentAdapter. A tap on the unchecked
 * row moves the check to it and saves that row's constant at once, so leaving the screen needs no
 * extra save step. Up and the done action both finish with a slide-to-the-right transition.
 */
package com.dalrodor.foodswitch.activity;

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
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.ArrayList;

public class ModeActivity extends BaseActionBar {

    SessionManager sessionManager;
    FilterFragmentAdapter adapter;
    ListView listview_mode;
    private String mode_name;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sessionManager = getUserSessionManager();
        initActionBar();

        ArrayList<FilterRow> list = null;
        // Any stored value other than health star rating, including an unset default, is treated
        // as traffic light, so populateListView always gets one of the two known modes.
        int mode = sessionManager.getLabelType();
        if (mode == Constants.LABEL_HEALTH_STAR_RATING) {
            mode = Constants.LABEL_HEALTH_STAR_RATING;
        } else {
            mode = Constants.LABEL_TRAFFIC_LIGHT;
        }

        try {
            // If building the rows throws, the exception is printed and the adapter is given a
            // null list.
            list = populateListView(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new FilterFragmentAdapter(this, list);
        listview_mode = (ListView) findViewById(R.id.listview_mode);
        listview_mode.setAdapter(adapter);
        // The anonymous click listener needs an effectively final reference to the rows.
        final ArrayList<FilterRow> finalList = list;
        listview_mode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView,
                                    int position, long id) {
                press_position(position);
            }

            private void press_position(int selectedId) {

                // Row 0 is always traffic light and row 1 health star, matching populateListView;
                // tapping the already checked row returns without saving or refreshing.
                if (selectedId == 0) {
                    if (finalList.get(0).isChecked()) {
                        return;
                    } else {
                        finalList.get(0).setChecked(true);
                        finalList.get(1).setChecked(false);
                    }
                } else {
                    if (finalList.get(1).isChecked()) {
                        return;
                    } else {
                        finalList.get(1).setChecked(true);
                        finalList.get(0).setChecked(false);
                    }
                }
                mode_name = finalList.get(selectedId).getTitle();
                // Saves the tapped row's constant immediately, so the new mode holds even if the
                // user leaves through Back.
                sessionManager.setLabelType(finalList.get(selectedId).getFilter());
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_mode_selection),
                getResources().getString(R.string.screen_mode_selection));
    }

    /**
     * Row order is fixed and press_position relies on it; exactly one row starts checked, chosen
     * from the mode passed in.
     */
    private ArrayList<FilterRow> populateListView(int mode) {

        ArrayList<FilterRow> filterRows = new ArrayList<FilterRow>();
        filterRows.add(new FilterRow(getResources().getString(R.string.tll_mode), getResources().getString(R.string.tll_mode_content), Constants.LABEL_TRAFFIC_LIGHT));
        filterRows.add(new FilterRow(getResources().getString(R.string.hsr_mode), getResources().getString(R.string.hsr_mode_content), Constants.LABEL_HEALTH_STAR_RATING));

        if (mode == Constants.LABEL_TRAFFIC_LIGHT) {
            filterRows.get(0).setChecked(true);
        } else {
            filterRows.get(1).setChecked(true);
        }

        return filterRows;
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setIcon(R.drawable.settings);
        getSupportActionBar().setTitle(getResources().getString(R.string.mn_mode_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Uses a spacing drawable as the Up indicator in place of the default arrow.
        Drawable upArrow = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter_menu, menu);
        menuInflater.inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // Up and done both just close the screen, because the selection was already saved when
            // the row was tapped.
            case android.R.id.home:
            case R.id.action_filter_done:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
