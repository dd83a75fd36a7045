/*
 * Shows the products of one list, whose id and title arrive as the "data" and "title" extras, and
 * lets the user open, reorder, remove or add items. Each onStart reloads up to 50 products for
 * that id from the local database helper and rebuilds the adapter. It then shows either the empty
 * layout or the list in click mode. The menu flips toggleEditMode between click mode, where a tap
 * opens the product details by barcode, and edit mode, where drag and remove are wired to the
 * list. Leaving edit mode writes each row's position back to the database as its ord.
 */
package com.dalrodor.foodswitch.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.ScanAddItemActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.adapter.ListsProductAdapter;
import com.dalrodor.foodswitch.beans.TemplateProducts;
import com.dalrodor.foodswitch.util.dslv.DragSortController;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;

import java.util.ArrayList;

public class ListsItemActivity extends BaseActionBar{

    private String title_lists;
    private ProgressBar prBarListFragment;
    private DragSortListView listView;
    private ArrayList<TemplateProducts> data;
    private ListsProductAdapter adapter;
    /**
     * Stays 0 when no extras arrive; onStart only asks the database for the list title when this
     * is above 0.
     */
    private int id_group;
    RelativeLayout list_layout, empty_list_layout;
    // flag to toggle the edit mode
    private boolean toggleEditMode;
    private FirebaseAnalytics mFirebaseAnalytics;
    BarcodeCapture barcodeCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Call super class method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_lists_item);

        // Initialize RelativeLayout
        list_layout         = (RelativeLayout)findViewById(R.id.list_layout);
        empty_list_layout   = (RelativeLayout)findViewById(R.id.empty_list_layout);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Runs before title_lists is read from the extras, so at this point the field is still
        // null and the bar gets the R.string.list title; onStart later replaces it with the
        // database title.
        initActionBar();
        //User click element send from previous page
        id_group = 0;
        title_lists = getResources().getString(R.string.title_lists);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // With extras present but no "title" key, title_lists ends up null, which later calls
            // treat as no title.
            id_group = bundle.getInt("data");
            title_lists = bundle.getString("title");
        }

        // Initialize "toggleEditMode" variable, to differentiate between edit Mode and simple click
        toggleEditMode = false;

        prBarListFragment = (ProgressBar) findViewById(R.id.prBarListFragment);
        listView = (DragSortListView)findViewById(R.id.list_lists);
        TextView add_list=(TextView) findViewById(R.id.add_list);
        TextView titleTxt = (TextView) findViewById(R.id.permission_titleTxt);
        // Looks up the same R.id.add_list view as add_list, so the regular font and the click
        // listener land on one TextView.
        TextView tickStaticTxt = (TextView) findViewById(R.id.add_list);
        titleTxt.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.lato_bold_text)));
        tickStaticTxt.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.lato_regular_text)));
        add_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScanner();
            }
        });
    }

    /**
     * Passes the same "data" and "title" extras this screen received, so the scanner screen knows
     * which list to add to.
     */
    private void startScanner(){
        Intent intent = new Intent(this, ScanAddItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("data",id_group);
        bundle.putString("title",title_lists);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        String title = "";
        if(id_group > 0)
            title = getDatabaseHelperLocal(this).getTitleOfList(id_group);
        // Capitalises the first letter and prefixes a space, e.g. "snacks" becomes " Snacks"; an
        // empty title keeps the title set by initActionBar.
        if(!title.equals(""))
            getSupportActionBar().setTitle(" "+title.substring(0,1).toUpperCase()+ title.substring(1));

        // A failed query is only logged, and data keeps whatever it held before.
        try{
            data = getDatabaseHelperLocal(this).findLatest50Products(id_group);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        try {
            adapter = new ListsProductAdapter(this, R.layout.list_lists_group, data);
        }catch (Exception e){
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        // Picks the empty or filled layout; in the filled case it also wires click mode, so taps
        // work after every start.
        displaylist();
        prBarListFragment.setVisibility(View.GONE);

        // Refresh the menu according to the changes
        invalidateOptionsMenu();
    }

    // Show either the empty layout or the list
    private void displaylist()
    {
        // An empty list hides the list layout entirely and never calls listViewInClickMode.
        if(data.size() == 0){
            empty_list_layout.setVisibility(View.VISIBLE);
            list_layout.setVisibility(View.GONE);
        }else{
            empty_list_layout.setVisibility(View.GONE);
            list_layout.setVisibility(View.VISIBLE);
            listViewInClickMode();
        }
    }

    // init ActionBar
    public void initActionBar() {
        Drawable upIndicator;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setIcon(R.drawable.img_list_icon_nav_);
        upIndicator = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(upIndicator);
        // Capitalises only the first character, e.g. "breakfast" becomes "Breakfast"; a null or
        // empty title falls back to the R.string.list resource.
        if(title_lists != null && !title_lists.equalsIgnoreCase("")) {
            getSupportActionBar().setTitle(title_lists.substring(0, 1).toUpperCase() + title_lists.substring(1));
        }else
            getSupportActionBar().setTitle(R.string.list);
    }

    // Create Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Get the MenuInflater From the Activity
        MenuInflater mi = getMenuInflater();
        MenuItem mItem;
        // clear the previous list of items
        menu.clear();

        // Edit mode shows the done item and normal mode shows the edit item. Either is hidden when
        // data is empty, so edit mode cannot be entered from the menu on an empty list.
        if (toggleEditMode) {
            // InFlate Edit menu in to the current menu
            mi.inflate(R.menu.list_item_fragment_edit_menu, menu);
            mItem = menu.findItem(R.id.action_done);
            if(data.size() == 0){
                mItem.setVisible(false);
            }else
                mItem.setVisible(true);
        } else {
            // Inflate the normal menu in to the current menu
            mi.inflate(R.menu.list_item_fragment_menu, menu);
            mItem = menu.findItem(R.id.action_edit);
            if(data.size() == 0){
                mItem.setVisible(false);
            }else
                mItem.setVisible(true);
        }
        return true;
    }

    // When menu Item Selected.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_edit:
            case R.id.action_done:
                // Toggle the mode state variable
                toggleEditMode = !toggleEditMode;

                // Turning edit mode off first restores click mode and then persists the order the
                // user dragged into place.
                if (toggleEditMode) {
                    // enable the edit mode
                    listViewInEditMode();
                } else {
                    listViewInClickMode();
                    saveNewOrder();
                }
                // Refresh the menu according to the changes
                invalidateOptionsMenu();
                break;
            case R.id.action_add:
                startScanner();
                break;
        }
        return true;
    }

    /**
     * Uses the current index as the ord. For example, after the third row is dragged to the top,
     * it gets 0 and the former first row gets 1. Every row is then written in one database call.
     */
    private void saveNewOrder(){
        for(int i=0; i < data.size(); i++){
            TemplateProducts item = data.get(i);
            item.setOrd(i);
        }
        getDatabaseHelperLocal(this).updateTemplateProductOrd(data);
    }

    // set listview in edit mode
    public void listViewInEditMode() {
        // Removing the click listener stops taps from opening the details screen while rows are
        // being dragged or removed.
        listView.setOnItemClickListener(null);
        adapter.setIsEditMode(toggleEditMode); // Tell the adapter to be in edit Mode
        // A new controller is built on each call and installed as both float view manager and
        // touch listener, with sorting and removal enabled.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);
        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveMode(DragSortController.CLICK_REMOVE);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);

        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
    }

    // set listview in click mode
    public void listViewInClickMode() {
        // Installs a fresh controller with sorting and removal disabled in place of the edit-mode
        // touch handling, then restores the tap handler.
        adapter.setIsEditMode(toggleEditMode);
        DragSortController controller = new DragSortController(listView);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(false);
        listView.setOnTouchListener(controller);
        listView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ListsItemActivity.this,ScannedLabelDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The position indexes data directly, so data must match the rows the adapter shows.
            bundle.putString("barcode",data.get(position).getBarcode());
            bundle.putInt("parent",1);
            bundle.putString("FROM_SCREEN","list");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    // listview drop listener to reorder the items in edit mode.
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves an item by taking it out and reinserting it at the target index; e.g. drop(0,
            // 2) puts the first row in third place.
            TemplateProducts item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
        }
    };

    //listview remove listener for remove the items from edit mode.
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Deletes the product row from the database before dropping it from data, because the
            // id is read from the item at that index.
            getDatabaseHelperLocal(ListsItemActivity.this).removeListProductById(data.get(which).getId_product());
            data.remove(which);
            adapter.notifyDataSetChanged();
            // When the last item goes, edit mode is switched off, the menu rebuilt and the empty
            // layout shown. Otherwise edit mode is wired again so drag and remove keep working.
            if(data.size() == 0){
                toggleEditMode = false;
                invalidateOptionsMenu();
                displaylist();
            }else{
                empty_list_layout.setVisibility(View.GONE);
                list_layout.setVisibility(View.VISIBLE);
                listViewInEditMode();
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports this screen to Firebase Analytics each time it resumes, using the same string
        // for screen name and class.
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_lists_item), getResources().getString(R.string.screen_lists_item));
    }
}
