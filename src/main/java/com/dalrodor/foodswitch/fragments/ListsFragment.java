/*
 * Manages the user's named list groups, which are stored in a local database. It loads them on
 * every start and shows them in a drag-sort list, or shows an empty-state layout when there are
 * none. The user can add, reorder and delete groups. toggleEditMode switches between two modes. In
 * click mode, tapping a row opens ListsItemActivity with the group's id and title. In edit mode,
 * rows can be dragged by a handle or removed. The menu is rebuilt from toggleEditMode and the
 * group count through invalidateOptionsMenu. Deletions are written to the database at once, while
 * a new order is saved only when edit mode is left. New groups come from a dialog whose OK button
 * is enabled only while its text is non-empty.
 */
package com.dalrodor.foodswitch.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.adapter.ListsGroupAdapter;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.ListsGroup;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.dslv.DragSortController;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;
import com.dalrodor.foodswitch.util.ui.CustomButton;
import com.dalrodor.foodswitch.util.ui.CustomEditText;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ListsFragment extends BaseFragment {

    private static final String TAG = "ListFragment";
    private ListsGroupAdapter adapter;
    /**
     * The same list object is handed to the ListsGroupAdapter, so changing it and then calling
     * notifyDataSetChanged updates what is shown.
     */
    private ArrayList<ListsGroup> data;
    private DragSortListView listView;
    /**
     * True while rows can be dragged or removed. It decides which menu is inflated and which mode
     * the adapter is put in.
     */
    private boolean toggleEditMode;
    private ProgressBar prBarListFragment;
    InputMethodManager imm;
    CustomEditText editNewGroup;
    FirebaseAnalytics mFirebaseAnalytics;

    RelativeLayout listLayout, emptyListlayout;
    TextView addListTxt;

    /**
     * Static, so it always refers to the dialog most recently built by showDialogNewGroup;
     * insertNewList and Cancel dismiss that one.
     */
    private static Dialog settingsDialog;

    /**
     * Attached only in click mode; listViewInEditMode replaces it with null.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ListsItemActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("data", data.get(position).getId_list_group());
            // Double quotes are stripped from the title passed on; for example, My "best" list
            // becomes My best list.
            bundle.putString("title", data.get(position).getTitle().replaceAll("\"", ""));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * One listener serves both dialog buttons, told apart by view id.
     */
    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.btnDialogOk:
                    insertNewList();
                    break;
                case R.id.btnDialogCancel:
                    InputMethodManager imm = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard so it goes away together with the dialog.
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    settingsDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Moves the row only in memory. For example, drop(0, 2) on [A, B, C] removes A to give [B, C],
     * then inserts it at 2 to give [B, C, A]. The new positions reach the database only through
     * saveNewOrder.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            ListsGroup item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
            adapter.notifyDataSetChanged();
        }
    };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // Deletes from the database first, while index which still points at the row
                    // whose id is read, and only then removes it from the list.
                    BaseActionBar.getDatabaseHelperLocal(getActivity()).removeListGroupById(data.get(which).getId_list_group());
                    data.remove(which);
                    adapter.notifyDataSetChanged();
                    // Removing the last group leaves edit mode, rebuilds the menu and shows the
                    // empty layout. Otherwise the list stays visible and the edit controller is
                    // installed again.
                    if(data.size() == 0){
                        toggleEditMode = false;
                        getActivity().invalidateOptionsMenu();
                        displaylist();
                    }else {
                        emptyListlayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        listViewInEditMode();
                    }
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_lists, container, false);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Log.e(TAG, "ListFragment onCreateView(LayoutInflater inflater, ViewGroup container,\n" +
                "                             Bundle savedInstanceState)");

        // Every newly created view starts in click mode.
        toggleEditMode = false;
        prBarListFragment = (ProgressBar) v.findViewById(R.id.prBarListFragment);
        listView = (DragSortListView) v.findViewById(R.id.list_lists);
        listLayout = (RelativeLayout) v.findViewById(R.id.list_layout);
        emptyListlayout = (RelativeLayout) v.findViewById(R.id.empty_list_layout);
        addListTxt = (TextView) v.findViewById(R.id.add_list);

        //set type face
        TextView permissionTxt = (TextView) v.findViewById(R.id.permission_titleTxt);
        Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_bold_text));
        permissionTxt.setTypeface(boldTypeface);

        TextView addTxt = (TextView) v.findViewById(R.id.add_list);
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular_text));
        addTxt.setTypeface(regularTypeface);

        addListTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogNewGroup();
            }
        });

        // Already enabled by BaseFragment.onCreateView; set here again.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics each time the fragment resumes.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getResources().getString(R.string.screen_lists), getResources().getString(R.string.screen_lists));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "ListFragment" + "onStart");
        try {
            // Reloaded on every start, so the list matches the database each time the fragment
            // becomes visible.
            data = BaseActionBar.getDatabaseHelperLocal(getActivity()).getLocalList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A new adapter wraps the freshly loaded list on each start.
            adapter = new ListsGroupAdapter(getActivity(), R.layout.list_lists_group, data);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the load, because it decides what to show from data.size().
        displaylist();

        prBarListFragment.setVisibility(View.GONE);
    }

    private void displaylist() {
        // No groups shows the empty layout; otherwise the list is shown with item clicks enabled.
        if(data.size() == 0){
            emptyListlayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }else{
            emptyListlayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            listViewInClickMode();
        }
    }

    @Override
    public void initActionBar() {
        try{
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.lists));
            ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.img_list_icon_nav_);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }catch (Exception e){
            e.printStackTrace();
            if (HostActivity.actionBar != null) {
                HostActivity.actionBar.setTitle(getResources().getString(R.string.lists));
                HostActivity.actionBar.setIcon(R.drawable.img_list_icon_nav_);
                HostActivity.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Starts from an empty menu so items are not added twice across rebuilds.
        menu.clear();
        // Edit mode shows the edit menu, whose Done item is hidden when there are no groups.
        // Normal mode shows Edit, also hidden when empty, plus the common items.
        if(toggleEditMode){
            inflater.inflate(R.menu.list_fragment_edit_menu, menu);
            MenuItem doneAction = menu.findItem(R.id.action_done);
            if(data.size() == 0){
                doneAction.setVisible(false);
            }else{
                doneAction.setVisible(true);
            }
        }else{
            inflater.inflate(R.menu.list_fragment_menu, menu);
            MenuItem editAction = menu.findItem(R.id.action_edit);
            if(data.size() == 0){
                editAction.setVisible(false);
            }else{
                editAction.setVisible(true);
            }
            inflater.inflate(R.menu.common_menu, menu);
        }
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_add:
                showDialogNewGroup();
                return true;
            case R.id.action_edit:
            // Edit and Done share one toggle.
            case R.id.action_done:
                toggleEditMode = !toggleEditMode;

                if(toggleEditMode){
                    listViewInEditMode();
                }else{
                    listViewInClickMode();
                    // The order is saved only when leaving edit mode, after item clicks are
                    // restored.
                    saveNewOrder();
                }
                // Rebuilds the menu so Edit and Done swap places.
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void insertNewList() {
        String title = editNewGroup.getText().toString();
        // Empty input adds nothing, but the steps after this block still close the dialog and
        // refresh the view.
        if (title != null && title.length() > 0) {
            ListsGroup newGroup = new ListsGroup(title, Utils.getCurrentTimestamp());
            if (data.size() == 0) {
                // The first group gets ord 1. Any later group gets the last group's ord plus one;
                // for example, a last ord of 4 gives 5.
                newGroup.setOrd(1);
            } else {
                newGroup.setOrd(data.get(data.size() - 1).getOrd() + 1);
            }
            // The database returns the stored group, and that object, with its id, is what gets
            // added to the list instead of newGroup.
            ListsGroup savedGroup = BaseActionBar.getDatabaseHelperLocal(getActivity()).getNewGroupList(newGroup);

            if (savedGroup != null) {
                Log.d(TAG, " id=" + savedGroup.getId_list_group() + " name" + savedGroup.getTitle() + " ord=" + savedGroup.getOrd() + " data=" + savedGroup.getDate());
                // Appended at the end, which matches its ord being one past the last.
                data.add(savedGroup);
            }
            adapter.notifyDataSetChanged();
        }
        InputMethodManager imm = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        // The dialog is dismissed whether or not a group was added.
        settingsDialog.dismiss();
        // Rebuilds the menu so Edit appears once the first group exists.
        getActivity().invalidateOptionsMenu();
        displaylist();
    }

    private void saveNewOrder(){
        // Renumbers every group from 0 by its position; for example, [B, C, A] gives B=0, C=1,
        // A=2. All groups are then written in one call.
        for(int i=0 ; i< data.size() ; i ++){
            data.get(i).setOrd(i);
        }
        BaseActionBar.getDatabaseHelperLocal(getActivity()).updateOrd(data);
    }

    private void showDialogNewGroup(){

        // A new dialog is built on every call and replaces the static reference.
        settingsDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        settingsDialog.setContentView(R.layout.dialog_new_group);
        settingsDialog.setCanceledOnTouchOutside(true);

        editNewGroup = (CustomEditText) (settingsDialog.findViewById(R.id.editDialogNewGroup));
        final CustomButton okBtn = (CustomButton) (settingsDialog.findViewById(R.id.btnDialogOk));
        // Starts disabled; the watcher below enables it once text is entered.
        okBtn.setEnabled(false);

        editNewGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editNewGroup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // Either the Enter key or the IME Done action adds the group. Returning false
                // leaves the event unconsumed.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))||(action == EditorInfo.IME_ACTION_DONE)) {
                    insertNewList();
                }
                return false;
            }
        });

        editNewGroup.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // The button's colour follows its state: black and enabled when there is text,
                // grey and disabled when empty.
                if(s.length() != 0){
                    okBtn.setEnabled(true);
                    okBtn.setTextColor(getResources().getColor(R.color.black));
                }else{
                    okBtn.setEnabled(false);
                    okBtn.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });

        editNewGroup.requestFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up for the field that just received focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        CustomButton cancellBtn = (CustomButton) (settingsDialog.findViewById(R.id.btnDialogCancel));

        cancellBtn.setOnClickListener(onClickListener);
        okBtn.setOnClickListener(onClickListener);
        settingsDialog.show();
    }

    /**
     * Removes item clicks so taps don't open a list while editing. It then installs a controller
     * that uses the drag_handle and click_remove view ids, and attaches the drop and remove
     * listeners.
     */
    public void listViewInEditMode(){
        listView.setOnItemClickListener(null);
        adapter.setIsEditMode(toggleEditMode);
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setClickRemoveId(R.id.click_remove);

        controller.setRemoveEnabled(true);
        controller.setSortEnabled(true);

        // Both modes are ON_DOWN and CLICK_REMOVE here; click mode passes ON_DRAG and FLING_REMOVE.
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setRemoveMode(DragSortController.CLICK_REMOVE);

        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);

        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
    }

    /**
     * Installs a new controller with sorting and removal disabled as the touch listener, and
     * restores the item click listener so rows open their list.
     */
    public void listViewInClickMode(){
        adapter.setIsEditMode(toggleEditMode);
        DragSortController controller = new DragSortController(listView);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(false);

        listView.setOnTouchListener(controller);
        listView.setOnItemClickListener(onItemClickListener);
    }

}
