/*
 * Runs a camera barcode scanner inside a fragment, keeps it behind camera and storage permissions,
 * and turns each accepted barcode into a product lookup whose result opens a label screen or an
 * explanatory dialog. The barcode library calls onRetrieved, which uses counter to require two
 * matching reads, or else accepts a third read, before starting the ScanTll background task.
 * ScanTll looks the code up through the host activity's cached database helper and passes the
 * result to updateScannedLabelView, or to addProductsRoutines when nothing is found. The
 * isShownDialog field limits the screen to one dialog at a time, and dialog buttons call onResume
 * directly to reattach the scanner. Permission results are stored under the keys
 * "camerapermissionstatus" and "storagepermissionstatus" and decide whether the permission overlay
 * is shown and what it says.
 */
package com.dalrodor.foodswitch.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsCompareActivity;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.SessionManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

/**
 * onRetrieved and onRetrievedMultiple move their work onto the UI thread with runOnUiThread, so
 * the scan counters, the dialog flag and the views are only changed there.
 */
public class Vision2 extends BaseFragment implements BarcodeRetriever {
    /**
     * Child fragment found by id in onCreateView. setRefreshCamera, setOnResultListener,
     * removeOnResultListener and stopScanning do nothing while it is null.
     */
    BarcodeCapture barcodeCapture;
    private static final String TAG = "BarcodeMain";
    /**
     * Label type copied from the session on each onResume; checkAllNips reads it to decide whether
     * total fat counts toward the missing-nutrient limit.
     */
    private static int currentLabelToShow;
    String modeName,filterName;
    public static boolean stop_multiple_scan_flag;
    private static int currentLabelToShowVision;
    public static final String ARG_BARCODE_COMPARE_ROW = "barcode";
    public static final String ARG_BARCODE_COMPARE = "barcode";
    public static int checkCompareRow=0,checkCompareButton=0;
    public static boolean recents_barcode=false;
    public static boolean itemNotfound_flag = false;
    private SessionManager sessionManager;
    public static boolean compare=false;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
     * to tell which request a result belongs to.
     */
    public static final int MY_CAMERA_PERMISSION_CODE = 101;
    public static final int MY_STORAGE_PERMISSION_CODE = 103;
    public static final int MY_ALL_PERMISSION_CODE = 100;

    boolean camera_permission,storage_permission;
    TextView ask_permission,barcode_value,permission_ttitle;
    AlertDialog alertDialog;
    RelativeLayout permission_layout,overlay_layout;
    /**
     * Static so resetProdtcNotFoun can reach it without an instance; it holds the layout from the
     * most recently created view and is null until onCreateView has run.
     */
    static RelativeLayout product_notfound_layout;
   MyReceiver receiver;
    /**
     * Static progress spinner shown by ScanTll while a lookup runs; like the layout above, it
     * refers to the last inflated view.
     */
    public static ProgressBar prbar_splash_dwl;
    /**
     * Set true by initPermission when either permission is missing at creation;
     * updateUIFromBackground restarts the camera and clears it once both permissions are held.
     */
    public static boolean camre_permissions_enable_flag=false;
    /**
     * Formats an epoch time in milliseconds as day/month/year with 24-hour time, using a calendar
     * in the default time zone; for example 0 gives "01/01/1970 00:00:00" when that zone is UTC.
     */
    public static String getDate(long milliSeconds)
    {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd/MM/yyyy HH:mm:ss", calendar).toString();
    }
    /**
     * While true, onRetrieved ignores every barcode. initPermission sets it when a permission is
     * missing. It is cleared when storage is granted in setStoragePermissionStatus, or when
     * updateUIFromBackground finds both permissions held.
     */
    public boolean storage_permissions_enable_flag = false;
    public boolean first_barcode = false;
    /**
     * Set by onStop and cleared only in onCreateView, so once the fragment has been stopped, every
     * later onResume re-checks both permissions in updateUIFromBackground.
     */
    boolean flag = false;
    int checkCompare = 0;
    String barcode_compare = "";
    String barcode = "";
    String scanned_barcode = "";
    /**
     * Number of reads taken toward confirming a code: 0 before any read, 1 after the first, and 2
     * after the second whether it matched or not. Nothing in this class resets it, so once it
     * reaches 2 every later read is looked up at once.
     */
    int counter = 0;
    /**
     * Raw values of the first, second and third reads of a confirmation cycle, as the library
     * delivers them before spaces are stripped.
     */
    String barcode_first = "";
    String barcode_second = "";
    String barcode_third = "";
    String final_barcode = "";

    /**
     * Space-stripped code chosen for lookup; the lookup result handlers also log this field to
     * analytics.
     */
    String barcode_scan = "";
    /**
     * Records which request produced the current result. setCameraPermissionStatus uses it so that
     * a permanent camera refusal updates the overlay itself only for a camera-only request. A
     * combined request is left to the storage handler, which updates the overlay in every branch
     * where the camera is still missing.
     */
    int permission_request_code;
    String message;

    SQLiteDatabase db;
    /**
     * The static layout is assigned in onCreateView, so this must not be called before a view has
     * been created.
     */
    public static void resetProdtcNotFoun()
    {
        product_notfound_layout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.capture_vision, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The scanner is a child fragment declared in the layout, so it is looked up through the
        // child fragment manager after inflation and given this fragment as its retrieval
        // callback.
        barcodeCapture = (BarcodeCapture) getChildFragmentManager().findFragmentById(R.id.barcode);
        barcode_value = (TextView) view.findViewById(R.id.barcode_value);
        barcodeCapture.setRetrieval(this);
        // The host must be a HostActivity; the cast fails with any other activity.
        sessionManager = ((HostActivity) getActivity()).getUserSessionManager();
        setHasOptionsMenu(true);

        // A fresh view starts with no dialog recorded, so the first accepted scan can show one.
        isShownDialog = false;
        compare = false;

        prbar_splash_dwl = (ProgressBar)view.findViewById(R.id.prbar_splash_dwl);
        // The spinner starts hidden and is shown only while ScanTll runs.
        prbar_splash_dwl.setVisibility(View.GONE);
        product_notfound_layout=(RelativeLayout)view.findViewById(R.id.product_notfound_layout);
        //permission sections
        overlay_layout=(RelativeLayout)view.findViewById(R.id.overlay_layout);
        permission_layout=(RelativeLayout)view.findViewById(R.id.permission_layout);

        permission_ttitle=(TextView) view.findViewById(R.id.permission_titleTxt);
        Typeface font_style = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getResources().getString(R.string.lato_regular_text));
        permission_ttitle.setTypeface(font_style);

        TextView title=(TextView) view.findViewById(R.id.titleTxt);
        TextView desctext=(TextView) view.findViewById(R.id.desctext);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_bold_text)));
        desctext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular_text)));


        barcodeCapture.setShouldShowText(true);
        camera_permission= PermissionsUtils.cameraPermissionCheck(getActivity());
        storage_permission= PermissionsUtils.storagePermissionCheck(getActivity());

        ask_permission=(TextView) view.findViewById(R.id.ask_permission);
        ask_permission.setTypeface(font_style);

        flag=false;
        // initPermission may start a permission request and uses permission_layout and the flags,
        // so it runs only after the views have been looked up.
        initPermission();
        // Tapping the overlay's prompt either asks for the permissions again or opens the app
        // settings screen, depending on the stored statuses.
        ask_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermisssion();
            }
        });
        return view;
    }

    // Permission status values: 0 = denied, 1 = granted, 2 = denied with "never ask again"
    private void checkPermisssion(){
        // Grants present now are recorded first, so a permission granted in system settings no
        // longer counts as never-ask-again in the test below.
        if(PermissionsUtils.cameraPermissionCheck(getActivity()))
        {
            getUserSessionManager().setPermissionStatus("camerapermissionstatus",Constants.PERMISSION_GRANTED);
        }

        if(PermissionsUtils.storagePermissionCheck(getActivity()))
        {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus",Constants.PERMISSION_GRANTED);
        }

        // After a never-ask-again refusal the system dialog would not appear, so the app details
        // settings screen is opened instead, in a new task, for this package.
        if(getUserSessionManager().getPermissionStatus("camerapermissionstatus")==Constants.PERMISSION_NEVER_ASK_AGAIN
                ||getUserSessionManager().getPermissionStatus("storagepermissionstatus")==Constants.PERMISSION_NEVER_ASK_AGAIN){
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getActivity().getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
        else{
             requestPermissions();
        }
    }

    private void requestPermissions(){
        // Chooses the smallest request: camera alone when only camera is missing, storage alone
        // when only storage is missing, and both otherwise; the last branch also runs when both
        // are already held.
        if (!PermissionsUtils.cameraPermissionCheck(getActivity())
                && PermissionsUtils.storagePermissionCheck(getActivity())) {
            checkNativePermissions(MY_CAMERA_PERMISSION_CODE);
        } else if (!PermissionsUtils.storagePermissionCheck(getActivity())
                && PermissionsUtils.cameraPermissionCheck(getActivity())) {
            checkNativePermissions(MY_STORAGE_PERMISSION_CODE);
        } else {
            checkNativePermissions(MY_ALL_PERMISSION_CODE);
        }
    }

    private void checkNativePermissions(int permissionCode){
        // Maps a request code to its permission list for Fragment.requestPermissions, whose result
        // returns to onRequestPermissionsResult with the same code. Exceptions from the request
        // are printed and dropped, and an unknown code does nothing.
        switch (permissionCode){
            case MY_ALL_PERMISSION_CODE:
                try {
                    this.requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_ALL_PERMISSION_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MY_CAMERA_PERMISSION_CODE:
                try{
                    this.requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                            MY_CAMERA_PERMISSION_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MY_STORAGE_PERMISSION_CODE:
                try{
                    this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_STORAGE_PERMISSION_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void setCameraPermissionStatus(String permission){
        // Classifies the camera result from system state rather than from grantResults. If a
        // rationale is still allowed it is an ordinary denial, if the permission is held it is
        // granted, and anything else is stored as never-ask-again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_DENIED);
            updateUIBasedonPermission();
        } else if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_GRANTED);
            // The camera restarts only when storage is also held, since scanning needs both;
            // otherwise the overlay explains what is still missing.
            if (PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_layout.setVisibility(View.GONE);
                setRefreshCamera();
            } else {
                updateUIBasedonPermission();
            }
        } else {
            PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
            if (permission_request_code == MY_CAMERA_PERMISSION_CODE) {
                updateUIBasedonPermission();
            }
        }
    }

    private void setStoragePermissionStatus(String permission){
        // Uses the same three-way classification as setCameraPermissionStatus, for storage. On a
        // grant it also clears storage_permissions_enable_flag so onRetrieved starts accepting
        // reads, even while the camera is still missing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_DENIED);
            updateUIBasedonPermission();
        } else if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            storage_permissions_enable_flag = false;
            PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_GRANTED);
            if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
                permission_layout.setVisibility(View.GONE);
                setRefreshCamera();
            } else {
                updateUIBasedonPermission();
            }
        } else {
            PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
            updateUIBasedonPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Single-permission requests carry one entry, so permissions[0] is the one requested; a
        // cancelled request delivers empty arrays and changes nothing.
        if(requestCode == MY_CAMERA_PERMISSION_CODE && grantResults.length > 0){
            permission_request_code = MY_CAMERA_PERMISSION_CODE;
            setCameraPermissionStatus(permissions[0]);
        }else if(requestCode == MY_STORAGE_PERMISSION_CODE && grantResults.length > 0){
            permission_request_code = MY_STORAGE_PERMISSION_CODE;
            setStoragePermissionStatus(permissions[0]);
        }else if(requestCode == MY_ALL_PERMISSION_CODE){
            permission_request_code = MY_ALL_PERMISSION_CODE;
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if(permissions[i].equalsIgnoreCase(android.Manifest.permission.CAMERA)){
                        setCameraPermissionStatus(permissions[i]);
                    } else if(permissions[i].equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        setStoragePermissionStatus(permissions[i]);
                    }
                }
            }
        }
    }

    /**
     * Shows the overlay and picks its text from the two checks: both missing, only camera missing,
     * or only storage missing. With both held the overlay is still shown and its text is left
     * unchanged.
     */
    public void updateUIBasedonPermission(){
        permission_layout.setVisibility(View.VISIBLE);
        if (!PermissionsUtils.cameraPermissionCheck(getActivity())) {
            if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_ttitle.setText(R.string.permission_description);
            } else {
                permission_ttitle.setText(R.string.camera_permission_description);
            }
        } else {
            if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_ttitle.setText(R.string.storage_permission_description);
            }
        }
    }

    /**
     * Called from onCreateView. With both permissions held it hides the overlay and clears both
     * flags. Otherwise it sets both flags, so scans are ignored until a later restart, and then
     * asks for what is missing.
     */
    private void initPermission() {
        if (PermissionsUtils.cameraPermissionCheck(getActivity()))
            getUserSessionManager().setPermissionStatus("camerapermissionstatus",Constants.PERMISSION_GRANTED);
        if (PermissionsUtils.storagePermissionCheck(getActivity()))
            getUserSessionManager().setPermissionStatus("storagepermissionstatus",Constants.PERMISSION_GRANTED);
        if (PermissionsUtils.cameraPermissionCheck(getActivity()) && PermissionsUtils.storagePermissionCheck(getActivity())) {
            camre_permissions_enable_flag=false;
            storage_permissions_enable_flag = false;
            permission_layout.setVisibility(View.GONE);
        } else {
            storage_permissions_enable_flag = true;
            camre_permissions_enable_flag=true;
            requestPermissions();
        }
    }

    @Override
    public void initActionBar() {
        // Sets the scan title, icon and tab navigation on the host's action bar and rebuilds the
        // options menu. Any exception, including a failed cast to HostActivity, is caught and
        // ignored.
        try {
            if (((HostActivity) (getActivity())).getSupportActionBar() != null) {
                (((HostActivity) (getActivity())).getSupportActionBar()).setTitle(getResources().getString(R.string.scan));
                (((HostActivity) (getActivity())).getSupportActionBar()).setIcon(R.drawable.img_barcode_icon_nav_);
                (((HostActivity) (getActivity())).getSupportActionBar()).setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                getActivity().invalidateOptionsMenu();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only the scan and common menus appear
        // while this fragment provides the options.
        menu.clear();
        inflater.inflate(R.menu.scan_menu, menu);
        inflater.inflate(R.menu.common_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void refresh() {
        // Runs for each local TAG_REFRESH broadcast through MyReceiver. With both permissions held
        // it hides the not-found layout and restarts the camera; otherwise it shows the permission
        // overlay.
        if (PermissionsUtils.cameraPermissionCheck(getActivity())
                && PermissionsUtils.storagePermissionCheck(getActivity())) {
            product_notfound_layout.setVisibility(View.GONE);
            setRefreshCamera();
        } else {
            refreshUpdateUi();
        }

    }

    public void setRefreshCamera() {
        // Reattaches this fragment as listener and rebuilds the camera source. It then starts the
        // source 100 ms later through a Handler on the calling thread's looper, so the start runs
        // after the current message finishes. Errors at either step are printed and dropped.
        if (barcodeCapture != null) {
            try {
                barcodeCapture.setRetrieval(this);
                barcodeCapture.startCreateCameraSource();

                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            barcodeCapture.startCameraSource();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshUpdateUi() {
        // Uses the same overlay logic as updateUIBasedonPermission; with both permissions held the
        // overlay is shown with its previous text.
        permission_layout.setVisibility(View.VISIBLE);

        if (!PermissionsUtils.cameraPermissionCheck(getActivity())) {
            if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_ttitle.setText(R.string.permission_description);
            } else {
                permission_ttitle.setText(R.string.camera_permission_description);
            }
        } else {
            if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_ttitle.setText(R.string.storage_permission_description);
            }
        }
    }
    private void saveFirstBarcode(String firstBarcode) {
        if (sessionManager != null) {
            sessionManager.setKeyBarcodeFirst(firstBarcode);
        }
    }
    /**
     * Marks that a scan result or dialog is being handled. onRetrieved drops the next accepted
     * read while it is set and clears it at the same time; onResume and the dialog buttons also
     * clear it.
     */
    private boolean isShownDialog = false;

    @Override
    public void onRetrieved(final Barcode barcode) {
        // Posted to the UI thread because it changes views and fields shared with the dialogs and
        // creates Handlers.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!storage_permissions_enable_flag) {
                        // On the third read the same trimmed value is used whether it matches the
                        // first read, the second or neither, so after two reads that disagree the
                        // third is accepted as it is. For example, reads 930, 931 and 932 look up
                        // 932.
                        if (counter == 2) {
                            barcode_third = barcode.rawValue;
                            if(barcode_third.equals(barcode_first)){
                                barcode_scan = barcode_third.replace(" ", "");
                            }
                            else if(barcode_third.equals(barcode_second)){
                                barcode_scan = barcode_third.replace(" ", "");
                            }
                            else
                            {
                                barcode_scan = barcode_third.replace(" ", "");
                            }

                            System.out.print("Techlet---Counter- "+counter+"barcode - "+ barcode_scan);
                            Log.v("TAG", barcode.rawValue);
                            Log.v("TAG", barcode.displayValue);
                            HostActivity hostActivity = (HostActivity) getActivity();
                            // Reads are dropped when the host is missing, is not on page 0, or a
                            // dialog is up. Dropping also clears isShownDialog, so after one read
                            // is lost during a dialog the next read goes through.
                            if (barcode_scan == null || hostActivity == null
                                    || hostActivity.getCurrentPage() != 0 || isShownDialog) {
                                isShownDialog = false;
                                return;
                            }
                            // vBarcode keeps the code for the dialog listener, which passes it to
                            // SendNewActivity if the user agrees to add the product.
                            vBarcode = barcode_scan;
                            new ScanTll(barcode_scan).execute();
                        }
                        else {
                            // On the first read the value is stored, and the camera source is
                            // recreated after 100 ms so that a fresh frame supplies the second
                            // read.
                            if(counter == 0){
                                android.os.Handler handler = new android.os.Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        barcodeCapture.createCameraSource(true, false);
                                        barcodeCapture.onTap(356,785);
                                    }
                                }, 100);
                                barcode_first = barcode.rawValue;
                                Log.d("barcode_first",barcode_first);
                                System.out.print("barcode..---Counter- "+counter+"barcode - "+ barcode_scan);
                            }

                            else {
                                barcode_second = barcode.rawValue;


                                // Two equal reads, for example 9300 twice, confirm the code, and
                                // spaces are removed before the lookup. Unequal reads recreate the
                                // camera once more and leave the choice to the third read.
                                if(barcode_first.equals(barcode_second)){
                                    final_barcode = barcode_first;
                                    barcode_scan = final_barcode.replace(" ", "");

                                    HostActivity hostActivity = (HostActivity) getActivity();
                                    if (barcode_scan == null || hostActivity == null
                                            || hostActivity.getCurrentPage() != 0 || isShownDialog) {
                                        isShownDialog = false;
                                        return;
                                    }
                                    vBarcode = barcode_scan;
                                    new ScanTll(barcode_scan).execute();
                                }
                                else {
                                    android.os.Handler handler = new android.os.Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            barcodeCapture.createCameraSource(true, false);
                                            barcodeCapture.onTap(356,785);
                                        }
                                    }, 100);
                                }

                                System.out.print("barcode..---Counter- "+counter+"barcode - "+ barcode_scan);
                                Log.d("barcode_second",barcode_second);
                            }

                            // Incremented after both the first and the second read, so counter is
                            // also 2 after a match.
                            counter++;
                        }
                }

            }
        });


    }
    /**
     * Runs one lookup per accepted code, kept in the task's own barcode field so later reads do
     * not change what it searches for.
     */
    public class ScanTll extends AsyncTask<String, String, ProductItem> {
        String barcode;
        public ScanTll(String barcode) {
            this.barcode = barcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing the spinner is wrapped in a try block so a failure does not stop the lookup.
            try {
                prbar_splash_dwl.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ProductItem doInBackground(String... params) {
            ProductItem productsItem = null;
            try {
                // The scanner is detached before the lookup so no further reads arrive while it
                // runs; onResume or a dialog button reattaches it. Any exception from this call or
                // the query gives a null result, which is handled as not found.
                removeOnResultListener();
                productsItem = ((HostActivity) getActivity()).getDatabaseHelperCached().
                        findProductsForBarcode(barcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return productsItem;
        }

        @Override
        protected void onPostExecute(ProductItem productsItem) {
            super.onPostExecute(productsItem);
            prbar_splash_dwl.setVisibility(View.GONE);
            // A null result, from a missing row or a failed query, is logged as not found and,
            // unless a dialog is already up, leads to the add-product prompt.
            if (productsItem != null) {
                Log.d(TAG, "ScannedLabelDetails ");
                updateScannedLabelView(productsItem);
            } else {
                // Analytics uses the barcode_scan field, while the prompt below uses this task's
                // own barcode.
                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE",0);


                if (!isShownDialog) {
                    isShownDialog = true;
                    Log.i(TAG, "product doesn't exist in cached ");
                    addProductsRoutines(barcode);
                }
            }
        }
    }

    /**
     * The text depends only on the session's label type, not on the argument; for a type other
     * than the two labels it returns null.
     */
    private String showMessage(int currentLabelToShow) {
        String messageText = null;
        if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
            messageText = getResources().getString(R.string.hsr_product_unable);
        } else if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
            messageText = getResources().getString(R.string.tll_product_unable);
        }
        return messageText;
    }

    private void updateScannedLabelCompareView(String vBarcode1, String vBarcode2) {
        Log.d("barcode 1 ", vBarcode1);
        Log.d("barcode 2 ", vBarcode2);
        showCompareLabelCompare(vBarcode1, vBarcode2);
    }

    private String vBarcode = "";

    public void setOnResultListener() {
        if (barcodeCapture != null) {
            try {
                barcodeCapture.setRetrieval(this);
                barcodeCapture.startCameraSource();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeOnResultListener() {
        if (barcodeCapture != null) {
            try {
                barcodeCapture.setRetrieval(null);
                barcodeCapture.stopCameraRetrival();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Decides what a found product leads to. Status 3 products with an accepted nip_type and
     * enough nutrient data open the label screen, status 7 shows a non-food notice, and other
     * statuses get the add-product prompt. Every branch sets isShownDialog to true, and showLabel
     * clears it again before starting the label screen.
     */
    public void updateScannedLabelView(ProductItem productsItem) {
        // The scanner stays detached until onResume runs, after a dialog's OK button or on return
        // from the label screen.
        removeOnResultListener();
        if (productsItem.getStatus() == 3) {
            if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
                // nip_type values 0, 1, 4, 5, 6 and 7 go on to the nutrient check; any other
                // value, such as 2 or 3, gets its message from getNipSpecificMessage243.
                if (productsItem.getNip_type() == 1 || productsItem.getNip_type() == 5 || productsItem.getNip_type() == 0 || productsItem.getNip_type() == 4
                        || productsItem.getNip_type() == 6 || productsItem.getNip_type() == 7) {


                    if (checkAllNips(productsItem)) {
                        // The operators group as (hsr < 0 and status 3 and id_group > 0) or
                        // serving_unit < 0. For example, hsr -1 with id_group 2 shows the
                        // cannot-rate dialog even with a valid serving unit, while hsr -1 with
                        // id_group 0 and serving_unit 5 opens the label.
                        if (productsItem.getHsr_score() < 0 && productsItem.getStatus() == 3 && productsItem.getId_group() > 0
                                || productsItem.getServing_unit() < 0
                                ) {
                            isShownDialog = true;
                            sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
                            showAlertOk(getActivity(), getResources().getString(R.string.product_search), showMessage(currentLabelToShowVision), dialogOnClickListenerOk);
                        } else {
                            isShownDialog = true;
                            try {
                                showLabel(productsItem.getBarcode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The code is stored for the add-product flow before any dialog appears.
                        // The crowd_funding_enable resource picks the dialog: when false a plain
                        // OK notice, when true an OK/Cancel prompt whose OK opens the add-product
                        // screen.
                        vBarcode = productsItem.getBarcode();
                        isShownDialog = true;
                        sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
                        if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
                            final boolean crowd_flag=getActivity().getResources().getBoolean(R.bool.crowd_funding_enable);
                            if(!crowd_flag) {
                                showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_tll), dialogOnClickListenerOk);
                            }else {
                                showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.tll_missing_nutrients_products));
                            }
                        } else if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
                            final boolean crowd_flag=getActivity().getResources().getBoolean(R.bool.crowd_funding_enable);
                            if(!crowd_flag) {
                                showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_hsr), dialogOnClickListenerOk);
                            }else {
                                showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.hsr_missing_nutrients_products));
                            }
                        }
                    }
                } else {
                    sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
                    showAlertOk(getActivity(), getResources().getString(R.string.product_search), getNipSpecificMessage243(productsItem.getNip_type()), dialogOnClickListenerOk);
                    isShownDialog = true;
                }
            } else {
                // Covers the traffic light type and any other label type. It differs from the
                // branch above in testing only the serving unit and in using an empty title for
                // the cannot-rate message.
                if (productsItem.getNip_type() == 1 || productsItem.getNip_type() == 5 || productsItem.getNip_type() == 0 || productsItem.getNip_type() == 4
                        || productsItem.getNip_type() == 6 || productsItem.getNip_type() == 7) {




                    if (checkAllNips(productsItem)) {
                        if (productsItem.getServing_unit() < 0
                                ) {
                            sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
                            isShownDialog = true;
                            showAlertOk(getActivity(), "", showMessage(currentLabelToShowVision), dialogOnClickListenerOk);
                        } else {
                            isShownDialog = true;
                            try {
                                showLabel(productsItem.getBarcode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isShownDialog = true;
                        sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
                        vBarcode = productsItem.getBarcode();
                        if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
                            final boolean crowd_flag=getActivity().getResources().getBoolean(R.bool.crowd_funding_enable);
                            if(!crowd_flag) {
                                showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_tll), dialogOnClickListenerOk);
                            }else {
                                showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.tll_missing_nutrients_products));
                            }

                        } else if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
                            final boolean crowd_flag=getActivity().getResources().getBoolean(R.bool.crowd_funding_enable);
                            if(!crowd_flag) {
                                showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_hsr), dialogOnClickListenerOk);
                            }else {
                                showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.hsr_missing_nutrients_products));
                            }

                        }
                    }
                } else {
                    sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
                    // Only nip_type 3 gets a title here; other values show the message with an
                    // empty title.
                    if (productsItem.getNip_type() == 3) {
                        showAlertOk(getActivity(), getResources().getString(R.string.product_search), getNipSpecificMessage243(productsItem.getNip_type()), dialogOnClickListenerOk);
                    } else {
                        showAlertOk(getActivity(), "", getNipSpecificMessage243(productsItem.getNip_type()), dialogOnClickListenerOk);
                    }
                    isShownDialog = true;
                }
            }
        } else {
            sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE",0);
            // Status 7 marks the product as non-food. Any status other than 3 or 7 gets the same
            // add-product prompt as a code with no product.
            if (productsItem.getStatus() == 7) {
                showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.non_food), dialogOnClickListenerOk);
                isShownDialog = true;
            } else {
                try {
                    addProductsRoutines(productsItem.getBarcode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isShownDialog = true;
            }
        }
    }

    /**
     * Shows a non-cancellable dialog with one OK button. alertDialog keeps only the newest dialog,
     * and onPause dismisses that one.
     */
    private void showAlertOk(Context context, String title, String message, DialogInterface.OnClickListener dialogOnClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), dialogOnClickListener);
        alertDialog = null;
        alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    /**
     * Counts per-100 nutrient values stored as negative, which this code treats as missing:
     * sugars, saturated fat, energy and sodium, plus total fat only when the cached label type is
     * traffic light. Fewer than three missing values pass. For a traffic light product with sugars
     * and fat at -1 the count is 2 and it passes; adding sodium at -1 makes 3 and it fails.
     */
    private boolean checkAllNips(ProductItem productsItem) {

        int checkCountTrue = 0;
        if (productsItem.getSugars_100() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getSat_fat_100() < 0) {
            checkCountTrue++;
        }
        if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT) {
            if (productsItem.getFat_100() < 0) {
                checkCountTrue++;
            }
        }
        if (productsItem.getEnergy_100_kj() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getSodium_100() < 0) {
            checkCountTrue++;
        }


        if (checkCountTrue < 3) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkAllNipsForMesaage(ProductItem productsItem) {

        int checkCountTrue = 0;
        if (productsItem.getSugars_serve() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getSat_fat_serve() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getFat_serve() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getEnergy_serve_kj() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getSodium_serve() < 0) {
            checkCountTrue++;
        }
        if (productsItem.getSalt_serve() < 0) {
            checkCountTrue++;
        }

        return checkCountTrue <= 1;
    }

    private void showCompareLabelCompare(String barcode1, String barcode2) {

        try {
            Intent mIntent = new Intent(getActivity(), ScannedLabelDetailsCompareActivity.class);

            mIntent.putExtra("TAG_BARCODE1", barcode1);
            mIntent.putExtra("TAG_BARCODE2", barcode2);
            mIntent.putExtra("TAG_BARCODE3", barcode_compare);
            mIntent.putExtra("TAG_BARCODE4", barcode);
            mIntent.putExtra("FROM_SCREEN", "scan");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("parent", 0);
            startActivity(mIntent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
            setRefreshCamera();
        }
    }
    /**
     * Clears isShownDialog and detaches the scanner, then opens the label screen with the barcode
     * and parent 0 in its extras; with no activity attached nothing opens.
     */
    private void showLabel(String barcode) {
        Log.d("ACTIVTY", "Called");
        isShownDialog = false;
        removeOnResultListener();
        if(getActivity()!=null) {
            Intent intent = new Intent(getActivity(), ScannedLabelDetailsActivity.class);

            Bundle mBundle = new Bundle();
            mBundle.putString("barcode", barcode);
            mBundle.putInt("parent", 0);
            intent.putExtra("FROM_SCREEN", "scan");
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * Maps nip_type to a message for the session's label type: 2 gives the unable text and 3 the
     * variety text. Any other value, under either label type, falls through to the traffic light
     * variety text; for example, health star with nip_type 8 returns tll_product_variety.
     */
    private String getNipSpecificMessage243(int nip_type) {

        if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
            if (nip_type == 2) {
                return getResources().getString(R.string.hsr_product_unable);
            } else if (nip_type == 3) {
                return getResources().getString(R.string.hsr_product_variety);
            }
        } else {
            if (nip_type == 2) {
                return getResources().getString(R.string.tll_product_unable);
            } else if (nip_type == 3) {
                return getResources().getString(R.string.tll_product_variety);
            }
        }
        return getResources().getString(R.string.tll_product_variety);
    }

    @Override
    public void onRetrievedMultiple(final Barcode closetToClick, final List<BarcodeGraphic> barcodeGraphics) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String message = getActivity().getResources().getString(R.string.code_selected) + closetToClick.displayValue + getActivity().getResources().getString(R.string.other)
                        + getActivity().getResources().getString(R.string.code_in_frame);
                for (int index = 0; index < barcodeGraphics.size(); index++) {
                    Barcode barcode = barcodeGraphics.get(index).getBarcode();
                    message += (index + 1) + ". " + barcode.displayValue + "\n";
                }

            }
        });


    }
    /**
     * Stores the code for the add-product flow, then shows either a plain not-found notice or,
     * when crowd_funding_enable is true, an OK/Cancel prompt whose OK opens SendNewActivity with
     * that code.
     */
    private void addProductsRoutines(String barcode) {
        vBarcode = barcode;
        if(getActivity()!=null) {
            final boolean crowd_flag=getActivity().getResources().getBoolean(R.bool.crowd_funding_enable);
            if(!crowd_flag) {
                showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.this_product_not_found), dialogOnClickListenerOk);
            }else {
                showAlertYesSkip(getResources().getString(R.string.help_us_out), getResources().getString(R.string.message_barcode_not_found));
            }


        }
    }

    private void addProductsRoutinesCompare(String barcode) {
        vBarcode = barcode;
        showAlertYesSkip(getString(R.string.help_us_out_compare), getString(R.string.popup_yesskip_text));
    }

    /**
     * OK closes the dialog and calls onResume directly to restart scanning.
     */
    DialogInterface.OnClickListener dialogOnClickListenerOk = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Clearing the flag before onResume lets the next read through; onResume clears it
            // again after reattaching the scanner.
            isShownDialog = false;
            onResume();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The analytics screen name and screen class are both set to the scan screen string.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getResources().getString(R.string.screen_scan), getResources().getString(R.string.screen_scan));

        // Copied on each resume, including the direct calls from dialog buttons, so a changed
        // label type takes effect on the next scan.
        currentLabelToShow = sessionManager.getLabelType();
        // The receiver is registered once, also when onResume is called again after a dialog, and
        // unregistered in onDestroy.
        if (receiver == null) {
            receiver = new MyReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                    new IntentFilter("TAG_REFRESH")
            );
        }
        // The permission-driven restart runs first; setOnResultListener then reattaches the
        // listener and starts the camera source again without rebuilding it.
        updateUIFromBackground();
        setOnResultListener();
        isShownDialog = false;



    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the fragment was stopped, for example while the user was on the settings
        // screen, so the next onResume re-checks permissions fully.
        flag = true;
    }
    @Override
    public void onPause() {
        super.onPause();

        // Only the most recent dialog is referenced, so only that one is dismissed on pause.
        // Dismissal does not run the button listeners, so isShownDialog is cleared by onResume
        // instead.
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onResume, then detaches and stops the scanner.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        stopScanning();
    }

    @Override
    public void onRetrievedFailed(String reason) {
        // Shown for every failure the library reports, whatever the reason.
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.barcode_not_found), Toast.LENGTH_LONG).show();
    }

    /**
     * Receiver for local TAG_REFRESH broadcasts; each broadcast runs refresh.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }


    private void updateUIFromBackground() {
        // After a stop both permissions are re-checked. With both held the scanner restarts and
        // the overlay hides; otherwise the overlay is shown with text for what is missing.
        if (flag) {
            if (PermissionsUtils.cameraPermissionCheck(getActivity())
                    && PermissionsUtils.storagePermissionCheck(getActivity())) {
                storage_permissions_enable_flag = false;
                setRefreshCamera();
                permission_layout.setVisibility(View.GONE);
            } else {
                permission_layout.setVisibility(View.VISIBLE);
                if (!PermissionsUtils.cameraPermissionCheck(getActivity())) {
                    if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                        permission_ttitle.setText(R.string.permission_description);
                    } else {
                        permission_ttitle.setText(R.string.camera_permission_description);
                    }
                } else {
                    if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                        permission_ttitle.setText(R.string.storage_permission_description);
                    }
                }

            }
        } else {
            // With no prior stop, only a start that found a permission missing is followed up, and
            // only once both are held; nothing is shown while they are still missing.
            if(camre_permissions_enable_flag){
                if (PermissionsUtils.cameraPermissionCheck(getActivity())
                        && PermissionsUtils.storagePermissionCheck(getActivity())) {
                    storage_permissions_enable_flag = false;
                    camre_permissions_enable_flag=false;
                    setRefreshCamera();
                    permission_layout.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Detaches the listener, turns off multiple-barcode mode and stops camera retrieval; errors
     * are printed and dropped.
     */
    public void stopScanning() {
        if (barcodeCapture != null) {
            try {
                barcodeCapture.setRetrieval(null);
                barcodeCapture.setSupportMultipleScan(false);
                barcodeCapture.stopCameraRetrival();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the OK/Cancel prompts. Cancel dismisses the dialog and restarts scanning
     * through onResume. OK opens SendNewActivity for vBarcode when it is not empty, leaving the
     * scanner detached, and then cancels the dialog.
     */
    DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                isShownDialog = false;
                onResume();
            }
            if (which == DialogInterface.BUTTON_POSITIVE) {
                isShownDialog = false;
                if (!vBarcode.equalsIgnoreCase("")) {
                    removeOnResultListener();
                    startNewSendIntent(vBarcode);
                }
                dialog.cancel();
            }
        }
    };

    /**
     * Starts SendNewActivity with the code under "data", FROM_SCREEN set to "huo" and status 0.
     */
    private void startNewSendIntent(String vBarcode) {
        Intent intent = new Intent(getActivity(), SendNewActivity.class);
        intent.putExtra("data", vBarcode);
        intent.putExtra("FROM_SCREEN", "huo");
        intent.putExtra("status", 0);
        getActivity().startActivity(intent);
    }

    /**
     * Both buttons share dialogOnClickListener. The button colour is set only after show, because
     * the dialog creates its buttons then, and the null checks cover a button that is absent.
     */
    private void showAlertYesSkip(String title_text, String message) {
        int alertColor = Color.rgb(0, 122, 255);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title_text);
        builder.setMessage(message);
        builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), dialogOnClickListener).setNegativeButton(getResources().getString(R.string.cancel), dialogOnClickListener);
        alertDialog = null;
        alertDialog = builder.create();
        alertDialog.show();

        Button skipBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (skipBtn != null)
            skipBtn.setTextColor(alertColor);

        Button addBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (addBtn != null)
            addBtn.setTextColor(alertColor);
    }

    /**
     * Logs a Scan event. modeName and filterName are fields, so a label type or filter outside the
     * listed constants keeps the value from an earlier call, or null on the first call. The type
     * entry is always "0", and is_prod comes from a boolean resource.
     */
    private void sendBarcodeToFirebase(String barcodeScanned, String productFound, String productDisplayed, int productHcDisplayed) {
        switch (sessionManager.getLabelType()) {
            case Constants.LABEL_HEALTH_STAR_RATING:
                modeName = getResources().getString(R.string.mode_GA_health_star_ratings);
                break;
            case Constants.LABEL_TRAFFIC_LIGHT:
                modeName = getResources().getString(R.string.traffic_light_labels);
                break;
        }
        switch (sessionManager.getFilter()) {
            case Constants.FILTER_CLASSIC_MODE:
                filterName = getResources().getString(R.string.foodswitch);
                break;
            case Constants.FILTER_SALT_SWITCH:
                filterName = getResources().getString(R.string.saltswitch);
                break;
            case Constants.FILTER_GLUTEN_SWITCH:
                filterName = getResources().getString(R.string.glutenswitch);
                break;
            case Constants.FILTER_ENERGY_SWITCH:
                filterName = getResources().getString(R.string.energyswitch);
                break;
            case Constants.FILTER_FAT_SWITCH:
                filterName = getResources().getString(R.string.fatswitch);
                break;
            case Constants.FILTER_SUGAR_SWITCH:
                filterName = getResources().getString(R.string.sugarswitch);
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("barcode", barcodeScanned);
        bundle.putString("filter", filterName);
        bundle.putString("mode", modeName);
        bundle.putString("product_found", productFound);
        bundle.putString("product_displayed", productDisplayed);
        bundle.putString("type", "0");
        // Both branches put the value only when the app context is not null; the
        // access_code_screen check below would throw otherwise.
        if (FoodSwitchApp.getAppContext() != null) {
            bundle.putInt("product_hc_displayed", productHcDisplayed);
        } else {
            bundle.putInt("product_hc_displayed", 0);
        }
        bundle.putString("is_prod", String.valueOf(getResources().getBoolean(R.bool.is_Prod_env)));
        // external_id is added only when the access_code_screen resource is true; it is read from
        // the app preferences under LOGIN_CODE, with a fixed fallback.
        if (FoodSwitchApp.getAppContext().getResources().getBoolean(R.bool.access_code_screen))
            bundle.putString("external_id", getContext().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE).getString("LOGIN_CODE", "111-ASG-222"));
        mFirebaseAnalytics.logEvent("Scan", bundle);
    }


}
