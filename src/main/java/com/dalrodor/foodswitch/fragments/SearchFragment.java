/*
 * Runs a product search screen: the typed text is trimmed, must be at least 3 characters, and is
 * saved in the SessionManager before a ScanTll task looks it up in the cached database. The
 * matches are copied into listData, which backs the SearchListAdapter shown in a DragSortListView.
 * Tapping a row that has a GTIN stores it in selectedBarcode, then goes through the storage
 * permission checks before ScannedLabelDetailsActivity is opened with that barcode. onResume
 * repeats the last query whenever the field still holds 3 or more characters. initActionBar sets
 * the title and clears any earlier results.
 */
package com.dalrodor.foodswitch.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.adapter.SearchListAdapter;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.models.SearchLabelItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.dslv.DragSortController;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;
import com.dalrodor.foodswitch.util.ui.CustomEditText;
import com.dalrodor.foodswitch.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    public String selectedBarcode = "";

    /**
     * Set from the trimmed field text on every submit, even when the text is then rejected as too
     * short; onResume reuses this value rather than the field's current text.
     */
    public String search_text = "";
    /**
     * Handed to the adapter in onStart and only ever cleared and refilled in place, so the adapter
     * keeps seeing the same list object; click and remove handlers index into it by row position.
     */
    public List<SearchLabelItem> listData = new ArrayList<>();
    /**
     * Result of the latest database query; initActionBar treats a non-null value as a sign that a
     * search has already run and that there are results to wipe.
     */
    List<SearchLabelItem> list;
    SessionManager sessionManager;
    ImageButton btnSearch;
    TextView no_result_found;
    private SearchListAdapter adapter;

    private DatabaseHelperCached databaseHelperCached;
    /**
     * Installed by listViewInClickMode; position indexes listData, so it relies on listData and
     * the adapter holding the rows in the same order.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows with an empty GTIN are ignored; only a row with a GTIN opens the details
            // screen, and that GTIN is kept in selectedBarcode because the permission flow may
            // finish after this callback returns.
            if (!listData.get(position).getGtin().equals("")) {
                selectedBarcode = listData.get(position).getGtin();
                checkPermissions();
            }
        }
    };
    CustomTextView search_clear;
    /**
     * Background task that deletes old scanned labels from the local database; any error is
     * printed and the task still completes with null.
     */
    AsyncTask clearScannedLabel = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                BaseActionBar.getDatabaseHelperLocal(getActivity()).deleteOldScannedLabels();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    };
    CustomEditText edSearch;
    private ProgressBar prBarListFragment;
    private DragSortListView listView;
    /**
     * Reorders by taking the item at from out of the adapter and inserting it at to, so the
     * adapter's own list changes, not the database.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    SearchLabelItem item = adapter.getItem(from);
                    adapter.remove(item);
                    adapter.insert(item, to);
                }
            };

    /**
     * The product id is read from listData before that index is removed; swapping these two steps
     * would delete the wrong recents entry, or run past the end of the list.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    BaseActionBar.getDatabaseHelperLocal(getActivity()).removeFromRecentsList(listData.get(which).getId_product());

                    listData.remove(which);

                    adapter.notifyDataSetChanged();

                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        edSearch = (CustomEditText) rootView.findViewById(R.id.edSearch);
        listView = (DragSortListView) rootView.findViewById(R.id.list_lists);
        btnSearch = (ImageButton) rootView.findViewById(R.id.btnSearch);
        search_clear = (CustomTextView) rootView.findViewById(R.id.search_clear);
        // The host must be a HostActivity, otherwise this cast throws while the view is being
        // built.
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        prBarListFragment = (ProgressBar) rootView.findViewById(R.id.prBarListFragment);
        no_result_found = (TextView) rootView.findViewById(R.id.no_result_found);

        // Asks for the soft keyboard to show when the window gets focus, so the user can type at
        // once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the field and hides the list, but leaves listData and the adapter as
                // they are, so the old rows come back the next time the list is shown.
                edSearch.getText().clear();
                listView.setVisibility(View.GONE);
            }
        });
        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edSearch.requestFocus();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what gets stored, checked and searched.
                search_text = edSearch.getText().toString().trim();
                no_result_found.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
                // For example, "ab " trims to "ab" with length 2, so the dialog appears, the field
                // is cleared and no task starts; "abc" passes and is searched.
                if (search_text.length() < 3) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.input_the_search_length))
                            .setPositiveButton(android.R.string.ok, null).show();
                    edSearch.getText().clear();
                } else {
                    listView.setVisibility(View.VISIBLE);
                    // ScanTll reads its query back from the session, not from its constructor
                    // argument, so the text must be stored before execute.
                    sessionManager.setSerach(search_text);
                    // Old results are dropped before the task starts; the adapter is told only
                    // when the task posts its matches.
                    listData.clear();
                    new ScanTll(search_text).execute();

                }
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed and the keyboard hidden for every editor action, but only
                // IME_ACTION_DONE searches and returns true to consume the event; any other action
                // returns false so default handling still runs.
                search_text = edSearch.getText().toString().trim();
                no_result_found.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);

                //check which key was pressed
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //check the length of the string before querying
                    if (search_text.length() < 3) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("")
                                .setMessage(getResources().getString(R.string.input_the_search_length))
                                .setPositiveButton(android.R.string.ok, null).show();
                        edSearch.getText().clear();
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        sessionManager.setSerach(search_text);
                        listData.clear();
                        new ScanTll(search_text).execute();

                    }
                    return true;
                }
                return false;
            }
        });


        return rootView;
    }

    @Override
    public void initActionBar() {
        // Any exception here, such as a null support action bar or a host that is not an
        // AppCompatActivity, falls through to the static HostActivity.actionBar as a second way to
        // set the same title and tab mode.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.search));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            try {
                // Both branches reset the screen only after a search has filled list; the inner
                // try keeps a failure while clearing from being reported as an action bar failure.
                if (list != null) {
                    list.clear();
                    listData.clear();
                    edSearch.getText().clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (HostActivity.actionBar != null) {
                HostActivity.actionBar.setTitle(getResources().getString(R.string.search));
                HostActivity.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }

            try {
                if (list != null) {
                    list.clear();
                    listData.clear();
                    edSearch.getText().clear();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The progress bar is hidden in case a task left it showing. A new adapter is built on
        // every start over the same listData, and click-only mode is set up again.
        prBarListFragment.setVisibility(View.GONE);
        adapter = new SearchListAdapter(getActivity(), R.layout.list_item_search_fragment, listData);
        listView.setAdapter(adapter);
        listViewInClickMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // More than 2 characters matches the 3-character minimum of a manual search; the rerun
        // uses search_text, so a field edited but not submitted still repeats the last submitted
        // query.
        if (edSearch.getText().toString().length() > 2) {
            listView.setVisibility(View.VISIBLE);
            sessionManager.setSerach(search_text);
            listData.clear();

            new ScanTll(search_text).execute();

        } else {
            // Only the data is cleared here; the adapter is not notified, so rows already on
            // screen stay until a later refresh.
            listData.clear();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items added by other screens before inflating the shared menu, so entries are
        // not duplicated.
        menu.clear();
        inflater.inflate(R.menu.common_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void listViewInClickMode() {
        DragSortController controller = new DragSortController(listView);
        // DragSortController gets ON_DRAG and FLING_REMOVE as drag start and remove modes; with
        // sorting and removal turned off, the list only reacts to item clicks.
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(false);
        listView.setOnTouchListener(controller);
        listView.setOnItemClickListener(onItemClickListener);
    }


    /**
     * A granted permission is recorded first, so a stored never-ask-again status is overwritten
     * once the permission is actually held. A still-stored never-ask-again goes to
     * Utils.checkNeverAskPermissions; otherwise the screen opens at once, or the system request is
     * made.
     */
    private void checkPermissions() {
        if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }
        if (getUserSessionManager().getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(getActivity());
        } else {
            if (PermissionsUtils.storagePermissionCheck(getActivity())) {
                startActivity(selectedBarcode);
            } else {
                checkNativePermissions();
            }
        }
    }

    /**
     * Checks once more before asking, so the request is made only while the permission is still
     * missing.
     */
    private void checkNativePermissions() {

        if (PermissionsUtils.storagePermissionCheck(getActivity())) {

            startActivity(selectedBarcode);
        } else {
            PermissionsUtils.requestStoragePermission(getActivity());
        }
    }

    /**
     * Maps the request outcome to one of three stored statuses: a rationale still allowed means
     * denied, held means granted, and anything else means never ask again. It only records the
     * status; the details screen opens on a later row tap.
     */
    private void setstoragePermissionStatus(String permission) {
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
        // 103 is matched as the code of the storage permission request; only the first permission
        // in the result is examined, and a cancelled request's empty arrays record nothing.
        if (requestCode == 103 && grantResults.length > 0) {
            setstoragePermissionStatus(permissions[0]);
        }
    }

    /**
     * Overloads Fragment.startActivity(Intent) by name; the barcode and a parent value of 1 travel
     * as extras under "barcode" and "parent".
     */
    public void startActivity(String barcode) {

        Intent intent = new Intent(getActivity(), ScannedLabelDetailsActivity.class);
        Bundle data = new Bundle();
        data.putString("barcode", barcode);
        data.putInt("parent", 1);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Created lazily on first use and then reused, so both the background query and the
     * post-execute query go through one helper.
     */
    public DatabaseHelperCached getDatabaseHelperCached() {
        if (databaseHelperCached == null)
            databaseHelperCached = DatabaseHelperCached.getHelperCachedInstance(getActivity());
        return databaseHelperCached;
    }

    /**
     * The result type ScannedLabelItem is never filled in: doInBackground always returns null, and
     * the real output is the shared list field.
     */
    public class ScanTll extends AsyncTask<String, String, ScannedLabelItem> {
        String text;

        public ScanTll(String search) {
            this.text = search;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                prBarListFragment.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ScannedLabelItem doInBackground(String... params) {
            // The query text comes from the session, not from text, so it is whatever was saved
            // most recently when this runs.
            list = getDatabaseHelperCached().findProductsByName(sessionManager.getSerach());
            return null;

        }

        @Override
        protected void onPostExecute(ScannedLabelItem result) {
            super.onPostExecute(result);
            prBarListFragment.setVisibility(View.GONE);
            // The same query is run again on the main thread, and this second result is the one
            // shown; the value set in doInBackground is replaced.
            list = getDatabaseHelperCached().findProductsByName(sessionManager.getSerach());
            // A non-empty result replaces listData; an empty one only shows the no-results text
            // and leaves listData as the caller cleared it.
            if (list.size() > 0) {

                // Cleared again here, so a second task still running does not add its matches
                // twice.
                listData.clear();
                listData.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                no_result_found.setVisibility(View.VISIBLE);
                no_result_found.setText(getResources().getString(R.string.no_result_found));
            }

        }
    }
}
