/*
 * Shows the most recently scanned labels and lets the user open, reorder or remove them.
 * onCreateView counts stored labels and, above 10, starts a one-shot background deletion of old
 * labels. onStart binds a new adapter to listData, and each onResume refills listData with the
 * latest 10 products. A tap on a row with a barcode stores it in selectedBarcode and goes through a
 * storage-permission check before the details screen opens. The menu toggles edit mode, and
 * leaving it writes descending ord values back to the database.
 */
package com.dalrodor.foodswitch.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.adapter.RecentListAdapter;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.dslv.DragSortController;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class RecentsFragment extends BaseFragment
{
    private static final String TAG = RecentsFragment.class.getName();
    private ProgressBar prBarListFragment;
    private DragSortListView listView;
    private RecentListAdapter adapter;
    /**
     * Refilled in place in onResume rather than replaced, so the reference handed to the adapter
     * in onStart stays the same object.
     */
    public List<ScannedLabelItem> listData = new ArrayList<>();
    private boolean toggleEditMode;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Barcode of the last tapped row, kept so the permission flow can open the details screen for
     * it afterwards.
     */
    public String selectedBarcode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recents, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        int count = BaseActionBar.getDatabaseHelperLocal(getActivity()).getcount();

        Log.d(TAG, " count is="+count);
        toggleEditMode = false;
        prBarListFragment = (ProgressBar) view.findViewById(R.id.prBarListFragment);
        listView = (DragSortListView)view.findViewById(R.id.list_lists);

        // An AsyncTask instance can run only once, so the PENDING check stops a recreated view
        // from calling execute a second time, which would throw IllegalStateException.
        if(count > 10 && clearScannedLabel.getStatus() == AsyncTask.Status.PENDING){
            clearScannedLabel.execute();
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * A granted permission is first recorded as status 1. A stored status 2 goes to
     * Utils.checkNeverAskPermissions, a granted one opens the details for selectedBarcode, and
     * anything else goes on to the native request path.
     */
    private void checkPermissions() {
        if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }

        if (getUserSessionManager().getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(getActivity());
        } else if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            startActivity(selectedBarcode);
        } else {
            checkNativePermissions();
        }
    }

    private void checkNativePermissions() {
        if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            startActivity(selectedBarcode);
        } else {
            PermissionsUtils.requestStoragePermission(getActivity());
        }
    }

    private void setstoragePermissionStatus(String permission) {
        // The rationale check comes first: status 0 when a rationale should be shown, 1 when
        // granted, otherwise 2.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_DENIED);
        } else if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        } else {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 103 are recorded, and only the first permission in the
        // result is examined; a cancelled request delivers empty arrays and records nothing.
        if (requestCode == 103 && grantResults.length > 0) {
            setstoragePermissionStatus(permissions[0]);
        }

    }

    /*Initialize Actionbar*/
    @Override
    public void initActionBar()
    {
        // If the host is not an AppCompatActivity or has no support action bar, the resulting
        // exception falls through to the static HostActivity.actionBar, when that is set.
        try{
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.recents));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.img_clock_icon_nav_);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }catch (Exception e)
        {
            e.printStackTrace();
            if(HostActivity.actionBar != null)
            {
                HostActivity.actionBar.setTitle(getResources().getString(R.string.recents));
                HostActivity.actionBar.setIcon(R.drawable.img_clock_icon_nav_);
                HostActivity.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear the previous list of items
        menu.clear();
        // Both branches append common_menu after the mode-specific menu, so the shared items
        // always follow the edit or done item.
        if (toggleEditMode) {
            // Inflate the done menu in to the current menu
            inflater.inflate(R.menu.recent_menu_done, menu);
            inflater.inflate(R.menu.common_menu, menu);
        } else {
            // Inflate Edit menu in to the current menu
            inflater.inflate(R.menu.recent_menu, menu);
            inflater.inflate(R.menu.common_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    // When menu Item Selected.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete enters edit mode and done leaves it through the same toggle; unrelated items go
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_edit_delete:
            case R.id.action_edit_done:
                // Toggle the mode state variable
                toggleEditMode = !toggleEditMode;

                if (toggleEditMode) {
                    // enable the edit mode
                    listViewInEditMode();
                } else {
                    listViewInClickMode();
                    saveNewOrder();
                }
                // Refresh the menu according to the changes
                getActivity().invalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A new adapter is created on every start over the same listData; its contents are filled
        // later in onResume.
        adapter = new RecentListAdapter(getActivity(), R.layout.list_item_fragmentp, listData);
        listView.setAdapter(adapter);
        listViewInClickMode();
        prBarListFragment.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getResources().getString(R.string.screen_recents), getResources().getString(R.string.screen_recents));
        /*Fetch list of data of scanner items*/
        listData.clear();
        // Clearing first and then adding keeps at most the latest 10 products without duplicating
        // rows from earlier resumes.
        listData.addAll(BaseActionBar.getDatabaseHelperLocal(getActivity()).findLatest10Products());
        adapter.notifyDataSetChanged();
    }

    // set listview in edit mode
    public void listViewInEditMode() {

        listView.setOnItemClickListener(null);
        // tell the adapter to be in edit mode
        adapter.setIsEditMode(toggleEditMode);

        DragSortController controller;
        controller = new DragSortController(listView);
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
        adapter.setIsEditMode(toggleEditMode);
        DragSortController controller;
        controller = new DragSortController(listView);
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

            // Rows with an empty barcode are ignored, so no permission check or navigation happens
            // for them.
            if(!listData.get(position).getBarcode().equals("")) {
                selectedBarcode = listData.get(position).getBarcode();
                checkPermissions();
            }
        }
    };

    /**
     * Overloads Fragment.startActivity; the call with an Intent below resolves to the framework
     * method, not back to this one.
     */
    public void startActivity(String barcode) {
        Intent intent = new Intent(getActivity(),ScannedLabelDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("barcode", barcode);
        bundle.putString("FROM_SCREEN","recents");
        bundle.putInt("parent",1);
        Vision2.recents_barcode = true;
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Deletes old scanned labels in the background
    AsyncTask clearScannedLabel = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            try
            {
                // Runs off the main thread; any failure is only logged, and the list shown is not
                // refreshed afterwards.
                BaseActionBar.getDatabaseHelperLocal(getActivity()).deleteOldScannedLabels();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    };
    // listview drop listener to reorder the items in edit mode.
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Reorders by removal and reinsertion, e.g. drop(3, 0) moves the fourth row to the
            // top.
            ScannedLabelItem item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
        }
    };

    //listview remove listener for remove the items from edit mode.
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int pos) {

            // Removes the entry from the recents table by product id before dropping it from
            // listData, since the id is read from that index.
            BaseActionBar.getDatabaseHelperLocal(getActivity()).removeFromRecentsList(listData.get(pos).getId_product());
            listData.remove(pos);
            adapter.notifyDataSetChanged();
        }
    };

    private void saveNewOrder(){
       // Assigns ord as 10 minus the index, so the first row gets 10, the second 9, and with ten
       // rows the last gets 1; then all rows are saved in one call.
       if(listData != null) {
           for (int i = 0; i < listData.size(); i++) {
               ScannedLabelItem item = listData.get(i);
               item.setOrd(10 - i);
           }
           BaseActionBar.getDatabaseHelperLocal(getActivity()).updateRecentsOrd(listData);
       }
    }
}
