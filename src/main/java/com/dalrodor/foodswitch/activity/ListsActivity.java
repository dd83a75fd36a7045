/*
 * Lets the user pick or create a saved list, then adds a product, or the whole compare set, to
 * that list. The launching intent supplies a barcode (or the word "Compare"), the screen it came
 * from and a parent marker. Each onStart reloads the groups from the local database into a
 * DragSortListView with drag and sort turned off, so rows act as plain taps. Tapping a row checks
 * the group for duplicates, looks the product up in the cached database, inserts it locally and
 * shows a confirmation whose OK closes the screen. The new-list dialog creates a group ordered
 * after the last loaded one and adds the pending product or products to it.
 */
package com.dalrodor.foodswitch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.ListsGroupAdapter;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.beans.ListsGroup;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.dslv.DragSortController;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;
import com.dalrodor.foodswitch.util.ui.CustomButton;
import com.dalrodor.foodswitch.util.ui.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class ListsActivity extends BaseActionBar {
    private static final String TAG = "List Activity";
    public static final String PARENT_FRAGMENT = "parent";
    /**
     * Filled from the PARENT_FRAGMENT extra; being static, it is shared by every instance of this
     * activity.
     */
    private static int parentFragment;
    InputMethodManager inputManager = null;
    private ProgressBar prBarListFragment;
    private DragSortListView listView;
    private ArrayList<ListsGroup> data;
    private ListsGroupAdapter adapter;

    private DatabaseHelperCached databaseHelperCached;

    /**
     * Static handle to the most recently built new-list dialog, which the cancel path and
     * insertNewList dismiss; each showDialogNewGroup call replaces it.
     */
    private static Dialog settingsDialog;
    /**
     * Either a product barcode or the literal "Compare" (matched ignoring case), which switches
     * every add path to the products from Constants.getOrderCompareList().
     */
    String barcode;
    String str_title;
    CustomEditText editNewGroup;
    private String screenName = "";
    InputMethodManager imm;
    RelativeLayout listLayout, emptyListlayout;
    TextView addListTxt;
    /**
     * Defaults to "0" and is overwritten by the TAG_POSITION extra when extras exist.
     */
    private String fromPosition="0";

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lists);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Without extras there is nothing to add, so the screen closes; finish() only schedules
        // the close, so the setup below still runs.
        Bundle extras = getIntent().getExtras();
        inputManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (extras != null) {
            parentFragment = extras.getInt(PARENT_FRAGMENT);
            barcode = extras.getString("data");
            screenName = extras.getString("FROM_SCREEN");
            fromPosition = extras.getString("TAG_POSITION");
        } else {
            finish();
        }

        initActionBar();

        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);


        // A missing or empty barcode also closes the screen, because every add path looks the
        // product up by this value.
        if (barcode == null || barcode.equals("")) {
            finish();
        }

        prBarListFragment = (ProgressBar) findViewById(R.id.prBarListFragment);
        listView = (DragSortListView) findViewById(R.id.list_lists);
        listLayout = (RelativeLayout) findViewById(R.id.list_layout);
        emptyListlayout = (RelativeLayout) findViewById(R.id.empty_list_layout);
        addListTxt = (TextView) findViewById(R.id.add_list);

        TextView title = (TextView) findViewById(R.id.permission_titleTxt);
        TextView nolistText = (TextView) findViewById(R.id.add_list);
        title.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.lato_bold_text)));
        nolistText.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.lato_regular_text)));

        // The empty-state text doubles as a button that opens the new-list dialog.
        addListTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogNewGroup();
            }
        });

        databaseHelperCached = DatabaseHelperCached.getHelperCachedInstance(this);
        // First load of the groups; onStart reloads them each time the screen becomes visible.
        data = getDatabaseHelperLocal(this).getLocalList();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "List ActivityonStart");

        try {
            // Reloading here picks up groups created or changed since the last time the screen was
            // shown; a failure is printed and the previous data is kept.
            data = getDatabaseHelperLocal(this).getLocalList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A fresh adapter is built over the newly loaded list, so it reflects the current
            // database contents.
            adapter = new ListsGroupAdapter(this,
                    R.layout.list_lists_group, data);
            listView.setAdapter(adapter);
            listViewInClickMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        displaylist();
        // With no saved groups, the user is prompted straight away to create one.
        if (data.size() == 0 || data == null) {
            showDialogNewGroup();
        }

        // The list is ready, so the progress bar is hidden; tap handlers show it again while an
        // add is running.
        prBarListFragment.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-state layout when there are no groups, and otherwise shows the list and puts
     * it back into plain click mode.
     */
    private void displaylist(){

        if(data.size()==0){
            emptyListlayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }else {
            emptyListlayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            listViewInClickMode();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Maps the source screen to an analytics screen name: "list", "scan", "recents" and
            // "compareScan" each get their own name, any other non-null value records nothing, and
            // null records the general lists screen.
            if (screenName != null) {
                if (screenName.equals("list")) {
                    mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_list_scan_results_list_add),
                            getResources().getString(R.string.screen_list_scan_results_list_add));
                } else if (screenName.equals("scan")) {
                    mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_scan_results_list_add),
                            getResources().getString(R.string.screen_scan_results_list_add));
                } else if (screenName.equals("recents")) {
                    mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_recents_scan_results_list_add),
                            getResources().getString(R.string.screen_recents_scan_results_list_add));
                } else if (screenName.equals("compareScan")){
                    mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_compare_results_list_add),
                            getResources().getString(R.string.screen_compare_results_list_add));
                }
            } else {
                mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_lists),
                        getResources().getString(R.string.screen_lists));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initActionBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.img_list_icon_nav_);
        getSupportActionBar().setTitle(R.string.list);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // The toolbar action opens the new-list dialog instead of navigating.
            case R.id.action_next: {
                showDialogNewGroup();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the adapter out of edit mode and gives the list a controller with removing and
     * sorting turned off, so touches neither reorder nor fling-delete rows; taps go to
     * onItemClickListener.
     */
    public void listViewInClickMode() {

        adapter.setIsEditMode(false);
        DragSortController controller = new DragSortController(listView);
        controller.setDragInitMode(DragSortController.ON_DRAG);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(false);
        listView.setOnTouchListener(controller);

        listView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            prBarListFragment.setVisibility(View.VISIBLE);
            // Capitalises the first letter of the group title, for example "groceries" becomes
            // "Groceries"; this assumes a title of at least one character.
            str_title = data.get(position).getTitle().substring(0, 1).toUpperCase() + data.get(position).getTitle().substring(1);
            // In compare mode each compare product is checked against the chosen group separately,
            // and the list size is passed along so the check can tell when every product was
            // already present.
            if (barcode.equalsIgnoreCase("Compare")) {
                List<ProductItem> productItems = Constants.getOrderCompareList();
                for (int i = 0; i < productItems.size(); i++) {
                    isProductAlreadyAddedCompare(data.get(position), productItems.get(i).getBarcode(), productItems.size());
                }

            } else {
                isProductAlreadyAdded(data.get(position));
            }

        }
    };

    /**
     * Counts the compare products already found in a group; as a field, it keeps its value across
     * taps and calls.
     */
    int sameProductCount = 0;

    /**
     * Inserts a compare product that the group lacks, or counts it when present; for example, with
     * 3 compare products all already in the group, the count reaches 3 on the third call and the
     * "products added" popup appears.
     */
    private void isProductAlreadyAddedCompare(ListsGroup group, String barcode, int size) {

        boolean isAlreadyAdded = getDatabaseHelperLocal(this).isItemaAlreadyAddedToGroup(group.getId_list_group(), barcode);

        if (isAlreadyAdded) {
            sameProductCount = sameProductCount + 1;
            if (size == sameProductCount) {
                prBarListFragment.setVisibility(View.GONE);
                showPopup(getResources().getString(R.string.products_added));
            } else {
                Log.d("compare result same", "compare result same");
            }
        } else {
            addToListNewItemCompare(group, barcode);
        }
    }


    private void addToListNewItemCompare(ListsGroup group, String barcode) {
        ProductItem productItem = null;
        try {
            // A lookup exception is printed and leaves productItem null, which leads to the
            // not-found alert below.
            productItem = databaseHelperCached.findProductsForBarcode(barcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (productItem != null) {
            getDatabaseHelperLocal(this).insertProductInLists(productItem, group.getId_list_group());
        } else {
            // The not-found alert's OK closes the screen and resets the session's alert-shown flag
            // to 0.
            Utils.showAlertOk(ListsActivity.this,
                    getResources().getString(R.string.product_search),
                    getResources().getString(R.string.message_product_not),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            ListsActivity.this.finish();
                            getUserSessionManager().setAlertShown(0);
                        }
                    }
            );
        }
        prBarListFragment.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // The confirmation appears only when the product was found and inserted.
        if (productItem != null)
            showPopupForProductAdded();
    }

    /**
     * Shared by the dialog's Cancel and OK buttons: Cancel toggles the soft keyboard away and
     * dismisses the dialog, and OK tries to create the list.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnDialogCancel:
                    inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                            0);
                    settingsDialog.dismiss();
                    break;
                case R.id.btnDialogOk:
                    insertNewList();
                    break;
            }
        }
    };

    /**
     * Creates a group from the dialog text and adds the pending product or products to it; an
     * empty name creates nothing, but the keyboard is still hidden and the dialog still closed.
     */
    private void insertNewList() {

        String listName = editNewGroup.getText().toString();

        ListsGroup groupReqDetails = null;
        if (listName != null && listName.length() > 0) {

            groupReqDetails = new ListsGroup(listName,
                    Long.valueOf(Utils.getCurrentTimestamp()));

            // The first group gets order 1, and any later group gets the last loaded group's order
            // plus one; for example, if the last group has order 4, the new one gets 5.
            if (data.size() == 0) {
                groupReqDetails.setOrd(1);
            } else {
                groupReqDetails.setOrd(data.get(data.size() - 1).getOrd() + 1);
            }

            // Persists the new group and returns the stored record, whose id the add methods use.
            ListsGroup listsGroup = getDatabaseHelperLocal(this).getNewGroupList(groupReqDetails);
            // "Compare" adds the whole compare list to the new group, and any other value adds the
            // single barcode.
            if(barcode.equalsIgnoreCase("Compare")){
                addToListNewItems(listsGroup);
            }

            else {
                addToListNewItem(listsGroup);
            }

            // Reloads the groups so data includes the new one.
            if (listsGroup != null) {
                data = getDatabaseHelperLocal(this).getLocalList();
            }

        }
        inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                0);
        settingsDialog.dismiss();
    }

    /**
     * Builds a new dialog on each call, with its own text field and buttons, and stores it in the
     * static settingsDialog so the button handlers can dismiss it.
     */
    private void showDialogNewGroup() {
        settingsDialog = new Dialog(this, R.style.CustomDialogTheme);
        settingsDialog.setContentView(R.layout.dialog_new_group);
        settingsDialog.setCanceledOnTouchOutside(true);

        editNewGroup = (CustomEditText) settingsDialog
                .findViewById(R.id.editDialogNewGroup);
        final CustomButton okButton = (CustomButton) settingsDialog.findViewById(R.id.btnDialogOk);


        // OK starts disabled; the TextWatcher below enables it and turns it black once any text is
        // typed, and disables it and turns it gray again when the field is cleared.
        okButton.setEnabled(false);

        editNewGroup.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editNewGroup.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on an Enter key-down or on the IME Done action; returning false leaves
                // the event to the editor's default handling as well.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    insertNewList();
                }

                return false;
            }
        });


        editNewGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    okButton.setEnabled(true);
                    okButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    okButton.setEnabled(false);
                    okButton.setTextColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editNewGroup.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the focused field; Cancel and insertNewList close it
        // again with toggleSoftInput.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        CustomButton btnCancel = (CustomButton) settingsDialog
                .findViewById(R.id.btnDialogCancel);

        btnCancel.setOnClickListener(onClickListener);

        // Looks up the same OK view as okButton so it can share onClickListener with Cancel.
        CustomButton btnOk = (CustomButton) settingsDialog
                .findViewById(R.id.btnDialogOk);

        btnOk.setOnClickListener(onClickListener);

        settingsDialog.show();
    }

    /**
     * A product already in the chosen group ends with the "already added" popup, which closes the
     * screen; otherwise the product is looked up and inserted.
     */
    private void isProductAlreadyAdded(ListsGroup group) {

        boolean isAlreadyAdded = getDatabaseHelperLocal(this).isItemaAlreadyAddedToGroup(group.getId_list_group(),
                barcode);
        if (isAlreadyAdded) {
            prBarListFragment.setVisibility(View.GONE);
            showPopup(getResources().getString(R.string.product_already_added));
        } else {
            addToListNewItem(group);

        }
    }

    /**
     * Not cancelable, so only OK dismisses it, and OK also closes the screen and resets the
     * alert-shown flag to 0.
     */
    private void showPopup(String str_title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(str_title);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        ListsActivity.this.finish();
                        getUserSessionManager().setAlertShown(0);


                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * The "added" popup is shown only when the product was found and inserted; otherwise the
     * not-found alert shows alone.
     */
    private void addToListNewItem(ListsGroup group) {
        ProductItem productItem = null;
        // from database

        try {
            // A lookup exception is printed and leaves productItem null, which leads to the
            // not-found alert.
            productItem = databaseHelperCached.findProductsForBarcode(barcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (productItem != null) {
            getDatabaseHelperLocal(this).insertProductInLists(productItem, group.getId_list_group());
        } else {
            Utils.showAlertOk(ListsActivity.this,
                    getResources().getString(R.string.product_search),
                    getResources().getString(R.string.message_product_not),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            ListsActivity.this.finish();
                            getUserSessionManager().setAlertShown(0);
                        }
                    }
            );
        }
        prBarListFragment.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (productItem != null)
            showPopupForProductAdded();
    }

    /**
     * Its OK button reopens the new-list dialog.
     */
    private void showAlertForScanAotherbarcode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.no_list_message));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialogNewGroup();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Inserts each non-null product from the compare list into the group, and shows a not-found
     * alert for each null entry; the plural confirmation is shown after the loop in every case.
     */
    private void addToListNewItems(ListsGroup group) {
        List<ProductItem> productItems = Constants.getOrderCompareList();
        ProductItem productItem;
        try {
            productItem = databaseHelperCached.findProductsForBarcode(barcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < productItems.size(); i++) {
            if (productItems.get(i) != null) {
                getDatabaseHelperLocal(this).insertProductInLists(productItems.get(i), group.getId_list_group());
            } else {
                Utils.showAlertOk(ListsActivity.this,
                        getResources().getString(R.string.product_search),
                        getResources().getString(R.string.message_product_not),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ListsActivity.this.finish();
                                getUserSessionManager().setAlertShown(0);
                            }
                        }
                );
            }
        }
        prBarListFragment.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        showPopupForProductsAdded();
    }

    /**
     * Non-cancelable confirmation whose OK closes the screen and resets the alert-shown flag to 0.
     */
    private void showPopupForProductAdded(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.product_added));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        ListsActivity.this.finish();
                        getUserSessionManager().setAlertShown(0);
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Confirmation for several products, whose OK behaves differently in compare mode.
     */
    private void showPopupForProductsAdded(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.products_added));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // In compare mode the preferences are bound to the application context
                        // before "Compare" is saved under LIST_ADDED, and then the screen closes
                        // without resetting the alert flag; any other barcode closes the screen
                        // and resets the flag to 0.
                        if(barcode.equalsIgnoreCase("Compare")){

                            PrefsWrapper.with(FoodSwitchApp.getAppContext());
                            PrefsWrapper.save("LIST_ADDED",barcode);
                            finish();

                        }else {
                            ListsActivity.this.finish();
                            getUserSessionManager().setAlertShown(0);
                        }
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
