/*
 * Lets the user pick one of two label modes from a two-row list and saves the pick in the session
 * at once. onCreate reads the saved label type, builds the rows with the matching one checked, and
 * attaches a click listener that keeps exactly one row checked. The listener shares the list data
 * and the adapter: it flips the checked flags, writes the new value through SessionManager and
 * asks the adapter to redraw.
 */
package com.dalrodor.foodswitch.activity.more;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.adapter.FilterFragmentAdapter;
import com.dalrodor.foodswitch.beans.FilterRow;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.ArrayList;

public class Mode extends BaseActionBar {


    /**
     * Created in onCreate after the action bar; the click listener uses it to persist each change.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        initActionBar();
        sessionManager = new SessionManager(this);

        // Only a stored label type of 1 selects the second row; any other value, e.g. 0 or 2,
        // leaves press at 0 and checks the first row.
        int press = 0;
        if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING)
            press = 1;
         final ArrayList<FilterRow> data = populateListView(press);
         final FilterFragmentAdapter adapter = new FilterFragmentAdapter(this, data);
        ListView listview = (ListView) findViewById(R.id.listview_mode);


        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                press_position(position);
            }

            // Only one of the two modes can be checked at a time
            private void press_position(int position) {
                if(position==0) {
                    // Tapping the row that is already checked returns early, so the session is not
                    // rewritten and the list is not redrawn.
                    if(data.get(0).isChecked())return;
                    data.get(0).setChecked(true);data.get(1).setChecked(false);
                }else {
                    if(data.get(1).isChecked())return;
                    data.get(1).setChecked(true);data.get(0).setChecked(false);
                }
                // Saves the tapped row's filter value; the rows are built with 0 and 1 as their
                // last constructor argument, in the same order as their positions.
                sessionManager.setLabelType(data.get(position).getFilter());
                // The adapter holds this same list object, so changing the flags and notifying it
                // is enough to update both checkmarks.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Builds exactly two rows in a fixed order, which the click handler relies on when it indexes
     * 0 and 1; press 1 checks the second row, any other value checks the first.
     */
    private ArrayList<FilterRow> populateListView(int press) {

        ArrayList<FilterRow> data = new ArrayList<FilterRow>();
        data.add(new FilterRow(getResources().getString(R.string.tll_mode), getResources().getString(R.string.tll_mode_content), Constants.LABEL_TRAFFIC_LIGHT));
        data.add(new FilterRow(getResources().getString(R.string.hsr_mode), getResources().getString(R.string.hsr_mode_content), Constants.LABEL_HEALTH_STAR_RATING));
        if(press==1)
            data.get(1).setChecked(true);
        else
            data.get(0).setChecked(true);
        return data;
    }

    private void initActionBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        getSupportActionBar().setTitle(R.string.mn_mode_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up is shown without the home icon; pressing it finishes with the reverse slide, and
        // other items go to BaseActionBar.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
