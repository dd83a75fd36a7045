/*
 * Runs a started service that downloads updated product groups, products and switch records in
 * pages of 500 on a separate thread. It writes them to the cached database and reports progress
 * through a single notification. onStartCommand keeps the expected counts from the intent in
 * static fields, posts the notification and starts UpdateTask. That task reads the last update
 * dates from SessionManager and runs either the AU/UK path or the count-driven path. The resulting
 * status counts how many kinds were fully stored: 3 turns the notification to the success text and
 * anything else to the failure text, then the task calls disableWALMode and stops the service.
 */
package com.dalrodor.foodswitch.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ProductGroupItem;
import com.dalrodor.foodswitch.models.ProductGroupSwitchItem;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.net.JSONDecode;
import com.dalrodor.foodswitch.net.UpdateClient;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.ArrayList;

public class UpdateServices extends Service {
    private static final String TAG = "UpdateServices";
    String version;

    RemoteViews notificationView;
    /**
     * One id is used for every notify and cancel, so each update replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 762;
    /**
     * Static so cancelNotification can reach them without an instance; initNotificationBuilder
     * sets both.
     */
    static NotificationManager mNotificationManager;
    static NotificationCompat.Builder mBuilder;


    /**
     * Page size sent as the limit of every pull, together with the page index.
     */
    private static final int limit_count = 500;

    /**
     * The counts come with the start intent; with all three at 0 downloadUpdate returns 3
     * without any network call.
     */
    private static int productCount = 0;
    private static int groupCount = 0;
    private static int switchCount = 0;

    // FirebaseAnalytics instance
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Removes the update notification from outside the service, using the manager stored by
     * initNotificationBuilder, so the service must have been started first.
     */
    public static void cancelNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "on Destroy UploadServices");
        super.onDestroy();

    }


    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(FoodSwitchApp.getAppContext());

        Log.d(TAG, "onStartCommand services UploadServices");
        // Counts default to 0 and go into static fields that the UpdateTask thread reads later.
        productCount = intent.getIntExtra("products", 0);
        groupCount = intent.getIntExtra("group", 0);
        switchCount = intent.getIntExtra("switch", 0);

        // The notification is posted before the thread starts, so it exists when run() replaces
        // its text at the end.
        initNotificationBuilder();

        // onStartCommand runs on the main thread, so the pulls run on their own thread, and the
        // service stays until run() calls stopSelf.
        Thread task=new Thread(new UpdateTask(this));

        task.start();

        // If the system kills the process, the service is not recreated until it is started again.
        return Service.START_NOT_STICKY;
    }




    /**
     * Creates the shared builder and posts the starting notification: on Lollipop and later it
     * uses the custom layout with the background-update text, and before that the standard title
     * and text.
     */
    private void initNotificationBuilder() {



        mBuilder = new NotificationCompat.Builder(this);
        // getNotificationIcon also sets a color on Lollipop and later, which the white color set
        // below replaces; the icon it returns is replaced on both branches.
        mBuilder.setSmallIcon(getNotificationIcon(mBuilder));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.fs_noti);

            mBuilder.setColor(getResources().getColor(R.color.white));

            mBuilder = mBuilder.setContent(getComplexNotificationView(getString(R.string.update_started_in_background)));
        } else {
            mBuilder = mBuilder.setContentTitle(getString(R.string.foodSwitch_update)).setContentText(getString(R.string.update_started_in_background)).setSmallIcon(R.drawable.ic_launcher);
        }


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());



    }


    /**
     * Fills the custom layout with the app title and the given message; the caller installs the
     * returned view with setContent.
     */
    public RemoteViews getComplexNotificationView(String message) {

        notificationView = new RemoteViews(getPackageName(), R.layout.custom_noti);

        notificationView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);


        notificationView.setTextViewText(R.id.tv_title, getString(R.string.foodSwitch_update));
        notificationView.setTextViewText(R.id.tv_title1, message);


        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


        return notificationView;
    }


    /**
     * Returns the launcher icon on every API level, and on Lollipop and later also sets the
     * builder's color.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(32768);

            return R.drawable.ic_launcher;
        }
        return R.drawable.ic_launcher;
    }



    /**
     * Reuses the shared builder and posts under the same id, so the existing notification now
     * shows message.
     */
    private void updateNotification(String message) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.fs_noti);

            mBuilder.setColor(getResources().getColor(R.color.white));

            mBuilder = mBuilder.setContent(getComplexNotificationView(message));
        } else {
            mBuilder = mBuilder.setContentTitle(getString(R.string.foodSwitch_update)).setContentText(message).setSmallIcon(R.drawable.ic_launcher);
        }

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    /**
     * Logs an analytics event, named by Constants.product_update_download, with the expected
     * product count and the page size.
     */
    private void sendBarcodeToFirebase(String version,int productCount, int pullSize) {



        Bundle bundle = new Bundle();
        bundle.putInt(Constants.total_product_count, productCount);
        bundle.putInt(Constants.limit, pullSize);

        mFirebaseAnalytics.logEvent(Constants.product_update_download,bundle);
    }


    /**
     * As an inner class it reads the outer service's static counts and calls updateNotification
     * and stopSelf on that service.
     */
    private class UpdateTask implements Runnable {
        Context mContext;

        private DatabaseHelperCached databaseHelperCached;
        /**
         * Number of kinds (group, product, switch) finished fully in this run; each download path
         * resets it to 0, so it ends between 0 and 3.
         */
        private int statusSuccessUpdate;

        SessionManager sessionManager;
        private String lastUpdateDateProduct;
        private String lastUpdateDateGroup;
        private String lastUpdateDateSwitch;

        /**
         * Product count copied for the AU path's paging and its analytics event.
         */
        int pullCount;

        String version;


        public UpdateTask(Context context){

            mContext = context;
        }

        @Override
        public void run() {

            // The helper and the three stored dates are loaded before any pull, and every page of
            // a kind is requested with the same date.
            initDatabase();
            sessionManager = new SessionManager(mContext);
            lastUpdateDateProduct = sessionManager.getUpdateProductData();
            lastUpdateDateGroup = sessionManager.getUpdateGroupData();
            lastUpdateDateSwitch = sessionManager.getUpdateSwitchData();

            int status;

            // For the AU and UK country settings each kind pulls at least its first page of 500,
            // otherwise a kind is pulled only when its static count is above 0.
            if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_AU) ||
                    Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK))
            {
                status = downloadUpdateForAU();
            }
            else {

                status = downloadUpdate();
            }

            // group, product and switch updates all succeeded
            if (status == 3) {

                updateNotification(getString(R.string.updated_successfully));

                Log.d("Update status","successfull");

            } else {

                updateNotification(getString(R.string.database_update_was_not_successful));//update was not completed


                Log.d("Update status","Unsuccessfull");

            }


            // Runs after the notification update whether or not the update succeeded.
            DatabaseHelperCached.disableWALMode();


            // Stops the outer service from this worker thread; this is the only stopSelf call.
            UpdateServices.this.stopSelf();
        }


        private void initDatabase() {

            databaseHelperCached = DatabaseHelperCached.getHelperCachedInstance(mContext);

        }


        /**
         * A kind with count 0 adds 1 as if done, and a pulled kind adds 1 only when all its pages
         * were stored. For example, groups 0, products 1200 with one failed page and 10 switches
         * stored gives 1 + 0 + 1 = 2.
         */
        private int downloadUpdate() {
            statusSuccessUpdate = 0;


            if (groupCount > 0) {


                downloadAndUpdateGroup();


            } else {
                statusSuccessUpdate++;
            }

            if (productCount > 0) {

                downloadAndUpdateProducts();


            } else {
                statusSuccessUpdate++;
            }

            if (switchCount > 0) {

                downloadAndUpdateSwitch();

            } else {
                statusSuccessUpdate++;
            }


            return statusSuccessUpdate;
        }


        /**
         * Each AU method adds one to statusSuccessUpdate only when every page it pulled was
         * stored.
         */
        private int downloadUpdateForAU() {
            statusSuccessUpdate = 0;


            downloadAndUpdateGroupAU();


            downloadAndUpdateProductsAU();


            downloadAndUpdateSwitchAU();

            return statusSuccessUpdate;
        }

        /**
         * A groupCount of 0 still pulls page 0, and storing it advances the group date and adds 1.
         */
        private void downloadAndUpdateGroupAU() {
            int counter = 0;

            ArrayList<ProductGroupItem> productGroupItemsArrayList = null;

            // Pages of 500 up to the expected group count: 700 groups gives pages 0 and 1.
            for (int i = 0; i <= groupCount / limit_count; i++) {
                String response = UpdateClient.getNewProductsSyncron(mContext, "/productGroups/pull", lastUpdateDateGroup, limit_count, i);

                // The variable keeps the final page's result after the loop ends, and the check
                // below reads it.
                productGroupItemsArrayList = JSONDecode.getUpdateGroupItems(response);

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

            // Only the final page's list is tested here; a null there means that page was not
            // stored, so counter would fail the test as well.
            if (productGroupItemsArrayList != null) {
                // Every page pulled must be stored: 300 / 500 = 0, so the one page is needed.
                if (counter > groupCount / limit_count) {
                    sessionManager.setUpdateGroupData();
                    statusSuccessUpdate++;
                }
            }


        }

        /**
         * Pulls page 0, logs the analytics event, and pulls further pages only if page 0 decoded
         * to a list. A null first page leaves the product date and the status unchanged.
         */
        private void downloadAndUpdateProductsAU() {
            int counter = 0;
            int i = 0;




            // The endpoint path comes from the product_update_url string resource, not from a
            // literal.
            String response = UpdateClient.getNewProductsSyncron(mContext, FoodSwitchApp.getAppContext().getResources().getString(R.string.product_update_url), lastUpdateDateProduct, limit_count, i);



            ArrayList<ProductItem> productItemArrayList = JSONDecode.getUpdateProductItem(response);



            if (productItemArrayList != null) {
                try {
                    boolean updateSuccess = databaseHelperCached.updateProductTable(productItemArrayList);

                    if (updateSuccess) {
                        counter++;

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    Crashlytics.logException(e);

                }
            }

                // Reads the app's version name for the analytics call; a failed lookup leaves
                // version unchanged, which is null on a new task.
                Context context = FoodSwitchApp.getAppContext();
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(UpdateServices.this.getPackageName(), 0);
                    version = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                pullCount = productCount;
                sendBarcodeToFirebase(version, pullCount, limit_count);

                if (productItemArrayList != null) {

                    // Above 500 products more pages are needed, while exactly 500 takes the else
                    // branch and pulls only page 0.
                    if (pullCount > limit_count) {
                        // the first page is already stored, pull the remaining pages
                        for (i = 0; i <= (pullCount-limit_count) / limit_count; i++) {
                            // Index i maps to page i + 1 because page 0 was pulled above: 1200
                            // products gives (1200 - 500) / 500 = 1, so pages 1 and 2.
                            response = UpdateClient.getNewProductsSyncron(mContext, FoodSwitchApp.getAppContext().getResources().getString(R.string.product_update_url), lastUpdateDateProduct, limit_count, i + 1);
                            productItemArrayList = JSONDecode.getUpdateProductItem(response);
                            if (productItemArrayList != null) {
                                try {
                                    boolean updateSuccess = databaseHelperCached.updateProductTable(productItemArrayList);

                                    if (updateSuccess) {

                                        counter++;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    Crashlytics.logException(e);

                                }
                            }
                        }

                        // 1200 / 500 = 2, so all three pages must be stored to advance the date.
                        if (counter > pullCount / limit_count) {
                            sessionManager.setUpdateProductData();
                            statusSuccessUpdate++;
                        }
                    }
                    else {
                        // With 500 or fewer products only the first page is pulled, and it must
                        // be stored.
                        if (counter > 0) {
                            sessionManager.setUpdateProductData();
                            statusSuccessUpdate++;
                        }
                    }
            }

        }

        /**
         * Switch records follow the group scheme: pages 0 to switchCount / 500, with the date and
         * status advancing only if the final page decoded and every page was stored.
         */
        private void downloadAndUpdateSwitchAU() {

            int counter = 0;


            ArrayList<ProductGroupSwitchItem> productsGroupSwitchItem = null;
            // Pages of 500 up to the expected switch count, as for groups.
            for (int i = 0; i <= switchCount / limit_count; i++) {
                String response = UpdateClient.getNewProductsSyncron(mContext, "/switch/pull", lastUpdateDateSwitch, limit_count, i);

                productsGroupSwitchItem = JSONDecode.getUpdateProductGroupSwitchItem(response);

                if (productsGroupSwitchItem != null) {

                    boolean updateSuccessSwitch;
                    updateSuccessSwitch = databaseHelperCached.updateProductGroupSwitchTable(productsGroupSwitchItem);


                    if (updateSuccessSwitch)
                        counter++;

                }
            }


            if (productsGroupSwitchItem != null) {
                if (counter > switchCount / limit_count) {
                    sessionManager.setUpdateSwitchtData();
                    statusSuccessUpdate++;
                }
            }

        }


        /**
         * Count-driven group pull over pages 0 to groupCount / 500 from the stored group date;
         * 1000 groups gives pages 0, 1 and 2.
         */
        private void downloadAndUpdateGroup() {
            int counter = 0;
            int groupGetCount = groupCount / limit_count;


            for (int i = 0; i <= groupGetCount; i++) {

                String response = UpdateClient.getNewProductsSyncron(mContext, "/productGroups/pull", lastUpdateDateGroup, limit_count, i);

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

            // Every one of the groupGetCount + 1 pages must be stored.
            if (counter > groupGetCount) {
                sessionManager.setUpdateGroupData();

                statusSuccessUpdate++;
            }


        }

        /**
         * Same scheme for switch records on /switch/pull; the date and status advance only when
         * all switchGetCount + 1 pages were stored.
         */
        private void downloadAndUpdateSwitch() {
            int counter = 0;
            int switchGetCount = switchCount / limit_count;

            for (int i = 0; i <= switchGetCount; i++) {

                String response = UpdateClient.getNewProductsSyncron(mContext, "/switch/pull", lastUpdateDateSwitch, limit_count, i);//index for page count

                ArrayList<ProductGroupSwitchItem> productsGroupSwitchItem = JSONDecode.getUpdateProductGroupSwitchItem(response);

                if (productsGroupSwitchItem != null) {

                    boolean updateSuccessSwitch;
                    updateSuccessSwitch = databaseHelperCached.updateProductGroupSwitchTable(productsGroupSwitchItem);


                    if (updateSuccessSwitch)
                        counter++;

                }
            }

            if (counter > switchGetCount) {
                sessionManager.setUpdateSwitchtData();
                statusSuccessUpdate++;

            }


        }


        /**
         * Same scheme for products, with the endpoint read from the product_update_url resource.
         */
        private void downloadAndUpdateProducts() {
            int counter = 0;
            // 499 products gives 0, so one page is pulled and it must be stored.
            int productGetCount = productCount / limit_count;

            for (int i = 0; i <= productGetCount; i++) {

                String response = UpdateClient.getNewProductsSyncron(mContext, FoodSwitchApp.getAppContext().getResources().getString(R.string.product_update_url), lastUpdateDateProduct, limit_count, i);

                ArrayList<ProductItem> productItemArrayList = JSONDecode.getUpdateProductItem(response);

                // A page that decodes to null, whose update returns false, or whose update throws
                // adds nothing to counter.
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

            if (counter > productGetCount) {
                sessionManager.setUpdateProductData();
                statusSuccessUpdate++;

            }


        }
    }
}
