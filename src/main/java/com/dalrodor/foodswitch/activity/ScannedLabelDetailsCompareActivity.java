/*
 * Shows a side-by-side comparison of the products the user has collected for comparing, under
 * either the traffic-light or the health-star label. The work happens in onResume, in this order.
 * It reads the label type and the filter from the session and fetches the compare list from
 * Constants. For health-star labels it drops products that have no star data, then sorts the list
 * by the filter's nutrient chain. It then draws the first product as the label in focus and the
 * rest as healthier choices, through two background tasks in a row. Leaving the screen always goes
 * through confirmation dialogs that can save the ordered list or clear the comparison.
 */
package com.dalrodor.foodswitch.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.AlternativesListMainAdapter;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.ProductChainedComparator;
import com.dalrodor.foodswitch.util.ProductEnergy_100_kjComparator;
import com.dalrodor.foodswitch.util.ProductFatColorComparator;
import com.dalrodor.foodswitch.util.ProductFat_100Comparator;
import com.dalrodor.foodswitch.util.ProductHSRPointsComparator;
import com.dalrodor.foodswitch.util.ProductHSRScoreComparator;
import com.dalrodor.foodswitch.util.ProductNameComparator;
import com.dalrodor.foodswitch.util.ProductSaltColorComparator;
import com.dalrodor.foodswitch.util.ProductSodium_100Comparator;
import com.dalrodor.foodswitch.util.ProductSugarColorComparator;
import com.dalrodor.foodswitch.util.ProductSugar_100Comparator;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.ui.HeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several fields below are static, so their values outlive one instance and are seen by any later
 * instance of this screen.
 */
public class ScannedLabelDetailsCompareActivity extends BaseActionBar {
    private static String TAG = "com.george.foodswitch.fragments.ScannedLabelDetailsFragment";

    public static final String ARG_BARCODE = "barcode";
    public static final String PARENT_FRAGMENT = "parent";

    private  HeaderListView list_scanned_label_details;
    private AlternativesListMainAdapter alternativesListAdapter;
    private ProgressBar prbar_splash_dwl;
    private SessionManager sessionManager;

    /**
     * Read from the intent in onResume and stored, but this class never reads it.
     */
    private static int parentFragment;
    /**
     * Index into Constants.FILTER_TITLE and the case value in getComapreListByAscOredrByFilter;
     * onResume refreshes it from the session before any sorting.
     */
    private static int currentFilter;
    /**
     * Decides between the traffic-light and health-star paths in checkItem, removeNullHSrProducts
     * and the comparator chains.
     */
    private static int currentLabelToShow;
    private static DatabaseHelperCached db;

    /**
     * Points at the latest created instance, assigned in onCreate, so other code can reach the
     * running screen.
     */
    public static ScannedLabelDetailsCompareActivity instance;
    private String screenName;
    /**
     * The list object returned by Constants.getCompareList(); it is pruned and sorted in place,
     * not copied.
     */
    List<ProductItem> compareList = null;
    /**
     * After a successful sort this is the very same list object as compareList, so index 0 of
     * either is the product shown as the main label.
     */
    List<ProductItem> ordercompareListBYHSRScore = null;
    /**
     * A new list holding every sorted product except the first; these are the rows shown as
     * healthier choices.
     */
    List<ProductItem> HCCompareList = null;
    /**
     * Set when removeNullHSrProducts drops at least one product, and read by checkItem to show the
     * notice dialog.
     */
    boolean flsgToShowpop=false;
    String filterName;
    String modeName;
    /* Google Firebase Analytics*/
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both are cleared by ScanTll and rebuilt from the first product in showTLL or showHSR.
     */
    private Tll tllDb = null;
    private Hsr hsrDb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scanned_label_details);
        // The locale is applied before any view text is resolved, so the strings and titles that
        // follow use the saved country and language.
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(),getUserSessionManager().getDefaluAppCountry(),getUserSessionManager().getDefaluAppLanguage());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sessionManager = getUserSessionManager();

        prbar_splash_dwl = (ProgressBar) findViewById(R.id.prbar_splash_dwl);
        db = getDatabaseHelperCached();
        // Published before the UI is built, so other code reaching instance may find an adapter
        // that is not yet created.
        instance = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Passed on to the adapter in initUI; it stays null when the intent has no extras.
            screenName = extras.getString("FROM_SCREEN");
        }
        // The action bar title here uses the static currentFilter, which onResume has not set yet;
        // at first launch that is 0, and onResume sets the title again.
        initActionBarLayout();
        initUI();
    }


    private void initUI() {
        list_scanned_label_details = (HeaderListView)findViewById(R.id.list);
        // One adapter serves for the whole life of the activity; later onResume passes add their
        // rows to it rather than making a new one.
        alternativesListAdapter = new AlternativesListMainAdapter(this, screenName);
        list_scanned_label_details.setAdapter(alternativesListAdapter);

    }


    @Override
    public void onResume() {
        super.onResume();

        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_scan_compare_results), getResources().getString(R.string.screen_scan_compare_results));

        // Sets the compare-enabled flag in the session each time the screen comes to the front.
        sessionManager.setCompareEnabledNew(true);
        currentLabelToShow = sessionManager.getLabelType();
        currentFilter = sessionManager.getFilter();
        alternativesListAdapter.setCurrentFilter(currentFilter);

        // This title has no leading spaces, unlike the one set in initActionBarLayout, and it
        // replaces that one once the screen resumes.
        getSupportActionBar().setTitle(Constants.FILTER_TITLE[currentFilter]);
        parentFragment = getIntent().getExtras().getInt(PARENT_FRAGMENT);

        // The list is fetched again on every resume, so products added elsewhere while the screen
        // was hidden are picked up.
        compareList = Constants.getCompareList();
        // Pruning must run before sorting, so removed products never reach index 0 or the
        // healthier-choice list.
        removeNullHSrProducts();
        // Sorts compareList in place and returns the same list, so ordercompareListBYHSRScore and
        // compareList share one order. For any value outside 0 to 5 it returns null, and the loop
        // below then throws a NullPointerException.
        ordercompareListBYHSRScore = getComapreListByAscOredrByFilter();
        // Copies positions 1 onward; for a sorted list [A, B, C, D] the loop runs i = 1..3 and
        // yields [B, C, D], and for a list of zero or one products it stays empty.
        HCCompareList = new ArrayList<ProductItem>();
        int j = 0;
        for (int i = 1; i < ordercompareListBYHSRScore.size(); i++) {
            HCCompareList.add(j, ordercompareListBYHSRScore.get(i));
            j++;

        }
        // The task is started inside a try block; any exception that escapes it is only printed,
        // so the screen stays open without a label.
        try {
            updateScannedLabelView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Under health-star labels, drops every product with a star score of -1 or star points of
     * -9999. Under traffic-light labels it removes nothing and resets the notice flag.
     */
    public void removeNullHSrProducts(){
        if (currentLabelToShow==Constants.LABEL_HEALTH_STAR_RATING) {
            for (int i = 0; i < compareList.size(); i++) {
                ProductItem itm=compareList.get(i);
                // Either marker on its own is enough to remove the product.
                if (itm.getHsr_score()==-1 || itm.getHsr_points()==-9999){
                    flsgToShowpop=true;
                    compareList.remove(i);
                    // Stepping back after a removal keeps the next product from being skipped.
                    // Example: for [A, bad, C], removing at i=1 moves C to index 1; i drops to 0
                    // and the loop's i++ checks index 1 again, which is now C.
                    i--;
                }
            }
        }else{
            flsgToShowpop=false;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops the two menu resources from being added again each time the menu is
        // rebuilt.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.scanned_label_detail_menu, menu);
        inflater.inflate(R.menu.common_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // If user click on top back arrow
                PrefsWrapper.with(FoodSwitchApp.getAppContext());
                // The "LIST_ADDED" preference holds "Compare" once this comparison has been saved
                // to a list; until then the user is offered the save dialog before the exit
                // dialog.
                if (!PrefsWrapper.getString("LIST_ADDED", "").equals("Compare")) {
                    showAlertAddComparetoList();
                } else {
                    showAlertWhileExitCompareScreen();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Asks whether to save the comparison to a list. Both answers lead on to the exit-confirmation
     * dialog.
     */
    private void showAlertAddComparetoList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScannedLabelDetailsCompareActivity.this);
        builder.setMessage(getResources().getString(R.string.do_you_wish));
        builder.setCancelable(false);
        // The positive button carries the "no" text and the negative button the "yes" text, so the
        // handlers are matched to the labels, not to the button roles.
        builder.setPositiveButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showAlertWhileExitCompareScreen();
                        dialogInterface.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showAlertWhileExitCompareScreen();
                        // The sorted list is handed to Constants before ListsActivity starts, so
                        // that screen can read it when it opens. The exit dialog shown just before
                        // stays on this activity underneath.
                        Constants.setOrderCompareList(ordercompareListBYHSRScore);
                        Intent myIntent = new Intent(ScannedLabelDetailsCompareActivity.this, ListsActivity.class);
                        myIntent.putExtra("data", "Compare");
                        myIntent.putExtra("", "");
                        ScannedLabelDetailsCompareActivity.this.startActivity(myIntent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Confirms leaving the comparison. "yes" wipes the saved-list marker and the compare list,
     * then finishes; "no" only closes the dialog.
     */
    private void showAlertWhileExitCompareScreen() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ScannedLabelDetailsCompareActivity.this);
        builder.setMessage(getResources().getString(R.string.exit_comparison));
        builder.setCancelable(false);
        builder.setPositiveButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        builder.setNegativeButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PrefsWrapper.with(FoodSwitchApp.getAppContext());
                        // Resetting the marker means the next comparison will again ask whether to
                        // save it to a list.
                        PrefsWrapper.save("LIST_ADDED", "");
                        // The shared compare list is emptied before finishing, so a later
                        // comparison starts from no products.
                        Constants.emptyList();
                        dialog.cancel();
                        ScannedLabelDetailsCompareActivity.this.finish();


                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onBackPressed() {
        // The superclass back handling runs before the dialog is chosen.
        super.onBackPressed();
        PrefsWrapper.with(FoodSwitchApp.getAppContext());
        if (!PrefsWrapper.getString("LIST_ADDED", "").equals("Compare")) {
            showAlertAddComparetoList();
        } else {
            showAlertWhileExitCompareScreen();
        }
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled at key-down time and routed to the same two dialogs as the up
        // arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            String userAddedList = null;
            try {
                PrefsWrapper.with(FoodSwitchApp.getAppContext());
                userAddedList = PrefsWrapper.getString("LIST_ADDED", "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!userAddedList.equals("Compare")) {
                showAlertAddComparetoList();
            } else {
                showAlertWhileExitCompareScreen();
            }
            // Returning true consumes the key-down event here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initActionBarLayout(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The title is padded with two spaces so it stands apart from the icon; the padding is
        // lost when onResume sets the title again.
        getSupportActionBar().setTitle("  "+Constants.FILTER_TITLE[currentFilter]);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setIcon(R.drawable.img_barcode_icon_nav_);
        Drawable d = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        // The up indicator is replaced by a spacing drawable, so the area in front of the barcode
        // icon still takes the home action.
        getSupportActionBar().setHomeAsUpIndicator(d);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Starts the task chain: ScanTll, then checkItem, then one of the two label tasks, each label
     * task running after its synchronous draw.
     */
    public void updateScannedLabelView() {
        new ScanTll().execute();
    }

    ProgressDialog dialog;

    /**
     * Closes the dialog, opens HostActivity and finishes this screen; it is kept as a field so any
     * dialog can reuse it.
     */
    DialogInterface.OnClickListener dialogOnClickListenerHome = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            Intent intent = new Intent(ScannedLabelDetailsCompareActivity.this,
                    HostActivity.class);
            startActivity(intent);
            finish();

        }

    };

    /**
     * Only finishes the activity; the dialog is not dismissed first.
     */
    DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            ScannedLabelDetailsCompareActivity.this.finish();
        }

    };

    // Picks the first product of the ordered compare list in the background, then shows the label flow
    public class ScanTll extends AsyncTask<String, String, ProductItem> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ProductItem doInBackground(String... params) {
            // Both label beans are cleared in the background before the next draw rebuilds one of
            // them.
            tllDb = null;
            hsrDb = null;
            ProductItem itm = null;
            try {
                // An empty list makes get(0) throw; the catch leaves itm as null.
                itm = ordercompareListBYHSRScore.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itm;
        }

        @Override
        protected void onPostExecute(ProductItem itm) {

            super.onPostExecute(itm);

            try {
                // The product passed in is not used; checkItem reads index 0 of the ordered list
                // itself.
                checkItem();
            } catch (Exception e) {
                e.printStackTrace();
            }



        }

    }

    /**
     * Runs on the main thread after ScanTll, so the adapter can be changed directly.
     */
    public void checkItem() {


        if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT) {
            showTLLFlow();

        } else {
            // The notice comes first, so it shows even when no product is left to draw.
            if (flsgToShowpop) {

                showpopforproductsRemoved();

            }
            showHSRFlow();
        }


    }




    /**
     * Maps a status to a message for the current label family: 2 gives the "24" message, 3 gives
     * the "3" message, and any other value gives the shared return_message string.
     */
    private String getNipSpecificMessage243(int status) {
        if (currentLabelToShow == Constants.LABEL_HEALTH_STAR_RATING)
            if (status == 2)
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_HSR24;
            else if (status == 3)
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_HSR3;
            else
                return getResources().getString(R.string.return_message);
        else {
            if (status == 2)
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_TLL24;
            else if (status == 3)
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_TLL3;
            else
                return getResources().getString(R.string.return_message);
        }

    }

    /**
     * The first product is drawn synchronously as the main label; the background task then fills
     * in the healthier-choice rows under it.
     */
    private void showHSRFlow() {

        showHSR(ordercompareListBYHSRScore.get(0));
        new RequestHsrHcTask().execute();

    }


    /**
     * Same order as the health-star flow: the main label first, then the background task for the
     * choices.
     */
    private void showTLLFlow() {

        showTLL(ordercompareListBYHSRScore.get(0));
        new RequestTllHcTask().execute();

    }


    private void showTLL(ProductItem result) {
        // Rebuilds the label bean from the product, and the adapter then receives a compare row
        // for that product along with its vegetarian flag.
        tllDb = new Tll(result);
        alternativesListAdapter.addTLLLabelCompare(result, 5, result.getIsVegetarian());

    }

    private void showHSR(ProductItem result) {
        hsrDb = new Hsr(result);
        alternativesListAdapter.addHSRLabelCompare(result, 5, result.getIsVegetarian());

    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the message for a product that has no group under the current filter; filters outside
     * the six known ones give an empty string.
     */
    public String getMessNoGroupAssigned() {
        switch (currentFilter) {
            case Constants.FILTER_CLASSIC_MODE:
                return Constants.MESSAGE_BELLOWTLL_NOCATEGORY_CLASSIC;

            case Constants.FILTER_SALT_SWITCH:
                return Constants.MESSAGE_BELLOWTLL_NOCATEGORY_SALT;

            case Constants.FILTER_GLUTEN_SWITCH:
                return Constants.MESSAGE_BELLOWTLL_NOCATEGORY_GLUTEN;

            case Constants.FILTER_FAT_SWITCH:
                return Constants.MESSAGE_BELLOWTLL_NOCATEGORY_SATURATEDFAT;

            case Constants.FILTER_ENERGY_SWITCH:
                return Constants.MESSAGE_BELLOWTLL_NOCATEGORY_ENERGY;

            case Constants.FILTER_SUGAR_SWITCH:
                return Constants.MESSAGE_BELLOWTLL_NOCATEGORY_SUGAR;

            default:
                return "";
        }
    }

    /**
     * Fills the healthier-choice rows for traffic-light labels. Its gluten status is worked out
     * but not applied in onPostExecute.
     */
    private class RequestTllHcTask extends AsyncTask<ProductItem, Void, List<ProductItem>> {
        boolean showChoices;
        int productGroupId;
        String Barcode;
        int glutenStatus;

        /**
         * Runs on the main thread, so the progress bar can be shown here and hidden in
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            prbar_splash_dwl.setVisibility(View.VISIBLE);
            showChoices = true;
            // 5 stands for "not changed"; HCGlutenFilter overwrites it only for gluten statuses 1
            // to 5.
            glutenStatus = 5; // 5- Default
        }

        @Override
        protected List<ProductItem> doInBackground(ProductItem... params) {
            ProductItem product;


            // compareList shares its order with ordercompareListBYHSRScore, so this is the same
            // product drawn as the main label.
            product = compareList.get(0);
            productGroupId = product.getId_group();
            Barcode = product.getBarcode();
            // Runs the gluten database lookup whatever filter is active, unlike the health-star
            // task.
            HCGlutenFilter(product);


            // Sorts the shared list in place again from the background thread, with the same
            // filter and label as before, and returns the same list object.
            return getComapreListByAscOredrByFilter();

        }

        // Maps the product's gluten status to the status shown on the label
        private void HCGlutenFilter(ProductItem proItem) {

            // Only the size of the query result is used below, and a null result counts as zero
            // choices.
            List<ProductItem> healthierChoicesTmp_list = null;
            healthierChoicesTmp_list = db.getHC_CommonFilterTLLGluten(proItem, "",
                    currentFilter);
            int choiceCount;
            if (healthierChoicesTmp_list != null) {
                choiceCount = healthierChoicesTmp_list.size();
            } else {
                choiceCount = 0;
            }

            // Both branches of each case assign the same value, so the result depends only on the
            // gluten status: 1 and 4 give 0, 2 gives 1, 3 gives 2, 5 gives 4, and any other status
            // keeps 5.
            switch (proItem.getGluten_status()) {
                case 1:
                    if (choiceCount > 0)
                        glutenStatus = 0;
                    else
                        glutenStatus = 0;
                    break;

                case 2:
                    if (choiceCount > 0)
                        glutenStatus = 1;
                    else
                        glutenStatus = 1;
                    break;

                case 3:
                    if (choiceCount > 0)
                        glutenStatus = 2;
                    else
                        glutenStatus = 2;
                    break;

                case 4:
                    if (choiceCount > 0)
                        glutenStatus = 0;
                    else
                        glutenStatus = 0;
                    break;

                case 5:
                    if (choiceCount > 0)
                        glutenStatus = 4;
                    else
                        glutenStatus = 4;
                    break;

            }

        }

        @Override
        protected void onPostExecute(List<ProductItem> sortedCompareList) {
            prbar_splash_dwl.setVisibility(View.GONE);
            alternativesListAdapter.setCurrentLabel(Constants.LABEL_TRAFFIC_LIGHT);

            // showChoices is set to true in onPreExecute and never changed, so this early return
            // does not happen.
            if (!showChoices)
                return;

            alternativesListAdapter.clearHC();
            // The traffic-light path uses the healthier-choice header, whereas the health-star
            // path uses addHeaderItem.
            alternativesListAdapter.addHCHeaderItem("");
            alternativesListAdapter.notifyDataSetChanged();
            // HCCompareList is built in onResume before this task starts, so this check passes.
            if (HCCompareList != null) {

                // The count sent to analytics is the whole sorted list, main product included;
                // with four products it reports 4 while three rows are shown.
                int listHCSize = sortedCompareList.size();
                sendBarcodeToFirebase(Barcode, "TRUE", "TRUE", listHCSize);

                alternativesListAdapter.setHealthierChoise(HCCompareList);

                alternativesListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Health-star version of the choices task; here the gluten lookup runs only under the gluten
     * filter, and its result is passed to the adapter.
     */
    private class RequestHsrHcTask extends AsyncTask<ProductItem, Void, List<ProductItem>> {
        boolean showChoices;
        int productGroupId;
        String Barcode;
        int glutenStatus;

        @Override
        protected void onPreExecute() {
            prbar_splash_dwl.setVisibility(View.VISIBLE);
            showChoices = true;
            glutenStatus = 5; // 5- Default
        }

        @Override
        protected List<ProductItem> doInBackground(ProductItem... params) {
            ProductItem product;


            product = compareList.get(0);
            productGroupId = product.getId_group();
            Barcode = product.getBarcode();
            // Under other filters glutenStatus stays 5, so onPostExecute leaves the adapter's
            // gluten status alone.
            if (currentFilter == Constants.FILTER_GLUTEN_SWITCH)
                HCGlutenFilter(product);


            return getComapreListByAscOredrByFilter();

        }

        // Maps the product's gluten status to the status shown on the label
        private void HCGlutenFilter(ProductItem proItem) {

            // Uses the health-star variant of the gluten query; only the size of the result is
            // kept.
            List<ProductItem> healthierChoicesTmp_list = null;
            healthierChoicesTmp_list = db.getHC_CommonFilterHSRGluten(proItem, "",
                    currentFilter);
            int choiceCount;
            if (healthierChoicesTmp_list != null) {
                choiceCount = healthierChoicesTmp_list.size();
            } else {
                choiceCount = 0;
            }

            // As in the traffic-light task, the choice count does not change the outcome: 1 and 4
            // give 0, 2 gives 1, 3 gives 2, 5 gives 4, and other statuses keep 5.
            switch (proItem.getGluten_status()) {
                case 1:
                    if (choiceCount > 0)
                        glutenStatus = 0;
                    else
                        glutenStatus = 0;
                    break;

                case 2:
                    if (choiceCount > 0)
                        glutenStatus = 1;
                    else
                        glutenStatus = 1;
                    break;

                case 3:
                    if (choiceCount > 0)
                        glutenStatus = 2;
                    else
                        glutenStatus = 2;
                    break;

                case 4:
                    if (choiceCount > 0)
                        glutenStatus = 0;
                    else
                        glutenStatus = 0;
                    break;

                case 5:
                    if (choiceCount > 0)
                        glutenStatus = 4;
                    else
                        glutenStatus = 4;
                    break;

            }

        }

        @Override
        protected void onPostExecute(List<ProductItem> sortedCompareList) {
            prbar_splash_dwl.setVisibility(View.GONE);
            alternativesListAdapter.setCurrentLabel(Constants.LABEL_HEALTH_STAR_RATING);

            // Gluten status 5 maps to 4, so a product with that status still updates the adapter;
            // only unmatched statuses, or a filter other than gluten, skip this call.
            if (glutenStatus != 5)
                alternativesListAdapter.setLabelGlutenSstatus(glutenStatus);
            if (!showChoices)
                return;

            alternativesListAdapter.clearHC();
            // The header is added before the choices are set, so it sits at the top of the
            // healthier-choice rows.
            alternativesListAdapter.addHeaderItem("");
            alternativesListAdapter.notifyDataSetChanged();
            if (HCCompareList != null) {

                int listHCSize = sortedCompareList.size();
                sendBarcodeToFirebase(Barcode, "TRUE", "TRUE", listHCSize);
                alternativesListAdapter.setHealthierChoise(HCCompareList);
                alternativesListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts compareList in place with a chain of comparators; each later comparator only breaks
     * ties left by the earlier ones, and the product name is always the last tie-breaker.
     */
    public List<ProductItem> getComapreListByAscOredrByFilter() {

        switch (currentFilter) {

            // Filter 0 orders by star points, then name; filter 2 (gluten) has no nutrient of its
            // own and takes the same order.
            case Constants.FILTER_CLASSIC_MODE:
            case Constants.FILTER_GLUTEN_SWITCH:
                Collections.sort(compareList,
                        new ProductChainedComparator(
                                new ProductHSRPointsComparator(),
                                new ProductNameComparator()));

                break;

            // Orders by sodium per 100, then star score, then star points. Traffic-light labels
            // add the salt colour as a further tie-breaker before the name.
            case Constants.FILTER_SALT_SWITCH:
                if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT) {
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductSodium_100Comparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(),
                                    new ProductSaltColorComparator(), new ProductNameComparator()));
                } else {
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductSodium_100Comparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(), new ProductNameComparator()));
                }
                break;

            // Same pattern with fat per 100 first; only traffic-light labels add the fat colour
            // comparator.
            case Constants.FILTER_FAT_SWITCH:
                if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT) {
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductFat_100Comparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(),
                                    new ProductFatColorComparator(), new ProductNameComparator()));
                } else {
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductFat_100Comparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(), new ProductNameComparator()));
                }

                break;

            // Both branches use the same chain, so the label type does not change the energy
            // order.
            case Constants.FILTER_ENERGY_SWITCH:
                if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT) {

                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductEnergy_100_kjComparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(), new ProductNameComparator()));

                } else {
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductEnergy_100_kjComparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(), new ProductNameComparator()));

                }

                break;

            // Sugar per 100 leads; only traffic-light labels add the sugar colour comparator.
            case Constants.FILTER_SUGAR_SWITCH:
                if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT)
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductSugar_100Comparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(),
                                    new ProductSugarColorComparator(), new ProductNameComparator()));
                else {
                    Collections.sort(compareList,
                            new ProductChainedComparator(
                                    new ProductSugar_100Comparator(),
                                    new ProductHSRScoreComparator(),
                                    new ProductHSRPointsComparator(), new ProductNameComparator()));
                }

                break;
            default:
                // Values outside 0 to 5 leave compareList unsorted, and callers get null.
                return null;
        }
        // Returns the list it sorted, not a copy, so every caller holds the same object.
        return compareList;
    }

    /**
     * Tells the user that some products were left out; it is called before the main label is
     * drawn.
     */
    private void showpopforproductsRemoved(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.some_product_can_not_compare));
        builder.setCancelable(false);
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Logs a "Scan" analytics event describing this comparison. The mode and filter names are
     * looked up again from the session rather than from this screen's fields.
     */
    private void sendBarcodeToFirebase(String barcode, String productFound, String productDisplayed, int productHcDisplayed) {

        int labelType = sessionManager.getLabelType();

        // For any other label type modeName keeps whatever value it held before, which is null the
        // first time.
        switch (labelType) {
            case Constants.LABEL_TRAFFIC_LIGHT:

                modeName = getString(R.string.traffic_light_labels);
                break;
            case Constants.LABEL_HEALTH_STAR_RATING:

                modeName = getString(R.string.mode_GA_health_star_ratings);
                break;
        }

        // This local shadows the static currentFilter and is read fresh from the session. As with
        // the mode, an unknown filter leaves filterName at its earlier value.
        int currentFilter = sessionManager.getFilter();
        switch (currentFilter) {

            case Constants.FILTER_CLASSIC_MODE:
                filterName = getResources().getString(R.string.foodswitch);
                break;

            case Constants.FILTER_SALT_SWITCH:
                filterName = getResources().getString(R.string.saltswitch);
                break;
            case Constants.FILTER_GLUTEN_SWITCH:
                filterName = getResources().getString(R.string.glutenswitch);
                break;
            case Constants.FILTER_FAT_SWITCH:
                filterName = getResources().getString(R.string.fatswitch);
                break;
            case Constants.FILTER_ENERGY_SWITCH:
                filterName = getResources().getString(R.string.energyswitch);
                break;
            case Constants.FILTER_SUGAR_SWITCH:
                filterName = getResources().getString(R.string.sugarswitch);
                break;

        }


        Bundle params = new Bundle();
        params.putString("barcode", barcode);
        params.putString("filter", filterName);
        params.putString("mode", modeName);
        params.putString("product_found", productFound);
        params.putString("product_displayed", productDisplayed);
        // "type" is always "2" for events sent from this screen.
        params.putString("type", "2");
        params.putInt("product_hc_displayed", productHcDisplayed);
        params.putString("is_prod", String.valueOf(getResources().getBoolean(R.bool.is_Prod_env)));
        // The login code is attached as "external_id" only in builds where the access-code screen
        // resource is true; if nothing is stored, a fixed default code is sent.
        if(getResources().getBoolean(R.bool.access_code_screen)){
            final String PREFS_NAME = "PREFS_NAME";
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            String loginCode = settings.getString("LOGIN_CODE", "111-ASG-222");
            params.putString("external_id", loginCode);
        }
        // All parameters are sent together as one event.
        mFirebaseAnalytics.logEvent("Scan", params);
    }
}
