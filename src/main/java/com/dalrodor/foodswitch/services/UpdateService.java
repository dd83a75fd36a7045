/*
 * Runs on an IntentService worker thread to pull changed product groups, products and switch
 * records from the server in pages of 50 and write them to the cached database. The extras of the
 * start intent give the expected count of each kind, and a kind whose count is 0 is skipped. Each
 * kind requests pages 0 through count / 50 from its last stored update date. That date in
 * SessionManager advances only when every page was stored. Each run ends with a broadcast carrying
 * the status extra.
 */
package com.dalrodor.foodswitch.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ProductGroupItem;
import com.dalrodor.foodswitch.models.ProductGroupSwitchItem;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.net.JSONDecode;
import com.dalrodor.foodswitch.net.UpdateClient;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.ArrayList;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";

    /**
     * Extra key of the closing broadcast; its value is always 1, since downloadUpdate returns 1
     * whatever the pages did.
     */
    public static final String DOWNLOAD_STATUS = "status";

    private DatabaseHelperCached databaseHelperCached;

    SessionManager sessionManager;
    private String lastUpdateDateProduct;
    private String lastUpdateDateGroup;
    private String lastUpdateDateSwitch;

    /**
     * Page size sent with every pull; 120 expected items makes the loops request pages 0, 1 and 2.
     */
    private static final int limit_count = 50;
    private int productCount = 0;
    private int groupCount = 0;
    private int switchCount = 0;


    public UpdateService() {
        super("UpdateService");
    }

    private void initDatabase() {
        databaseHelperCached = DatabaseHelperCached.getHelperCachedInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle b = intent.getExtras();
        // Without extras the counts keep their previous values, which are 0 on a new service
        // instance.
        if (b != null) {
            productCount = b.getInt("products", 0);
            groupCount = b.getInt("group", 0);
            switchCount = b.getInt("switch", 0);
        }

        // The helper and the three stored dates must be set before downloadUpdate, which uses them
        // for every page request.
        initDatabase();
        sessionManager = new SessionManager(this);
        lastUpdateDateProduct = sessionManager.getUpdateProductData(); // sent with the pull request
        lastUpdateDateGroup = sessionManager.getUpdateGroupData();
        lastUpdateDateSwitch = sessionManager.getUpdateSwitchData();

        int status = downloadUpdate();

        sendBroadcast(status);
    }

    /**
     * Groups go first, then products, then switches. Each kind runs whenever its count is above 0,
     * whether or not the kinds before it succeeded.
     */
    private int downloadUpdate() {

        if (groupCount > 0) {


            downloadAndUpdateGroup();


        }


        if (productCount > 0) {

            downloadAndUpdateProducts();

        }

        if (switchCount > 0) {

            downloadAndUpdateSwitch();

        }


        return 1;
    }

    /**
     * The broadcast sets no action, only the default category and the status extra.
     */
    private void sendBroadcast(int status) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(DOWNLOAD_STATUS, status);
        this.sendBroadcast(broadcastIntent);
    }

    private void downloadAndUpdateGroup() {
        int counter = 0;
        // Integer division gives the last page index: 120 groups gives 2, so pages 0 to 2 are
        // pulled, and 30 gives 0, which still pulls one page.
        int groupGetCount = groupCount / limit_count;


        for (int i = 0; i <= groupGetCount; i++) {

            // i goes up one for each pull

            String response = UpdateClient.getNewProductsSyncron(this, "/productGroups/pull", lastUpdateDateGroup, limit_count, i);

            // A null list, a false table update or a thrown exception leaves counter unchanged, so
            // that page keeps the stored date from advancing.
            ArrayList<ProductGroupItem> productGroupItemsArrayList = JSONDecode.getUpdateGroupItems(response);

            if (productGroupItemsArrayList != null) {

                try {

                    boolean updateSuccessGroup = databaseHelperCached.updateGroupProductTable(productGroupItemsArrayList);


                    if (updateSuccessGroup)
                        counter++;

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

        }

        // Needs all groupGetCount + 1 pages stored, so one failure of three keeps the stored date.
        if (counter > groupGetCount)
            sessionManager.setUpdateGroupData();
    }


    /**
     * Switch records use the same paging and all-pages rule as groups, over the switch endpoint
     * with their own stored date.
     */
    private void downloadAndUpdateSwitch() {

        int counter = 0;
        int switchGetCount = switchCount / limit_count;

        for (int i = 0; i <= switchGetCount; i++) {

            String response = UpdateClient.getNewProductsSyncron(this, "/switch/pull", lastUpdateDateSwitch, limit_count, i);//alwaes 50 limit and index for page count

            ArrayList<ProductGroupSwitchItem> productsGroupSwitchItem = JSONDecode.getUpdateProductGroupSwitchItem(response);
            if (productsGroupSwitchItem != null) {

                boolean updateSuccessSwitch = databaseHelperCached.updateProductGroupSwitchTable(productsGroupSwitchItem);

                if (updateSuccessSwitch)
                    counter++;

            }
        }

        Log.d(TAG, " downloadAndUpdateSwitch sum-" + counter);
        // The stored switch date advances only when every page succeeded; otherwise the next run
        // re-pulls from the old date.
        if (counter > switchGetCount) {
            sessionManager.setUpdateSwitchtData();

        }






    }


    /**
     * Every product page is requested with the date read at the start of the run, so storing a
     * page does not change the date of later requests.
     */
    private void downloadAndUpdateProducts() {
        int counter = 0;
        int productGetCount = productCount / limit_count;

        for (int i = 0; i <= productGetCount; i++) {

            String response = UpdateClient.getNewProductsSyncron(this, "/products/pull", lastUpdateDateProduct, limit_count, i);
            ArrayList<ProductItem> productItemArrayList = JSONDecode.getUpdateProductItem(response);

            if (productItemArrayList != null) {
                try {
                    boolean updateSuccess = databaseHelperCached.updateProductTable(productItemArrayList);

                    if (updateSuccess)
                        counter++;

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

        }

        // Every page must be stored, so a count of 0 still needs its one page.
        if (counter > productGetCount) {
            sessionManager.setUpdateProductData();

        }


    }


}
