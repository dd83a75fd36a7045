/*
 * Runs the camera barcode scan for product comparison. A reading must come twice in a row before
 * the code looks the product up in the cached database. It checks that product against the current
 * label mode, the active filter and the first product added. Accepted products go into the shared
 * map Constants.comapreproductsList, keyed by barcode, and once ten are held only the comparison
 * screen is offered. Camera and storage permissions gate camera start, and their outcome is saved
 * per key. The comppare_enable flag shuts scanning while a reading is handled; dialog listeners
 * reopen it through onScanComplete, or leave for the comparison screen.
 */
package com.dalrodor.foodswitch.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.FilterActivity;
import com.dalrodor.foodswitch.activity.ScanCompareActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsCompareActivity;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.database.DatabaseHelperLocal;
import com.dalrodor.foodswitch.models.ProductGroupSwitchItem;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.models.SwitchStatesMask;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

/**
 * Receives BarcodeRetriever callbacks from the BarcodeCapture child fragment. Each callback moves
 * to the UI thread before it touches the fields below, so the scan state is only read and written
 * there.
 */
public class Vision2Compare extends BaseFragment implements BarcodeRetriever {

    private static final String TAG = "BarcodeMain";

    /**
     * Child fragment found in onCreateView; every camera start, stop and retriever change below
     * goes through it, and each use checks it for null or runs after onCreateView.
     */
    BarcodeCapture barcodeCapture;
    AlertDialog alertDialog;
    TextView barcode_value;
    RelativeLayout scan_rel,coparePermissionTexttlayout;
    private SessionManager sessionManager;
    MyReceiver receiver;
    public static boolean compare = false;
    FirebaseAnalytics mFirebaseAnalytics;
    String modeName, filterName;

    /**
     * Static so resetProdtcNotFoun can hide it without an instance; it holds the view from the
     * most recent onCreateView.
     */
    static RelativeLayout product_notfound_layout;
    RelativeLayout overlay_layout, permission_layout;
    public static ProgressBar prbar_splash_dwl;
    /**
     * Refreshed from the session label type in onResume and onScanComplete.
     */
    private static int currentLabelToShow;
    private static int currentLabelToShowVision;
    private static DatabaseHelperLocal databaseHelperLocal;
    /**
     * Set true by initPermission when either permission is not yet granted. updateUIFromBackground
     * reads it so that a grant arriving before the first stop still starts the camera.
     */
    public static boolean camre_permissions_enable_flag = false;
    /**
     * While true, onRetrieved records only the very first reading and sends nothing to lookup. It
     * is cleared when storage is granted through the permission callback or
     * updateUIFromBackground.
     */
    public boolean storage_permissions_enable_flag = false;
    public static boolean itemNotfound_flag = false, stop_multiple_scan_flag = false;

    /**
     * Request code of the last permission result handled. setCameraPermissionStatus uses it to
     * update the permission UI for a permanent camera denial only when the request was
     * camera-only.
     */
    int permission_request_code;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult:
     * 101 for camera only, 103 for storage only, 100 for both.
     */
    public static final int MY_CAMERA_PERMISSION_CODE = 101;
    public static final int MY_STORAGE_PERMISSION_CODE = 103;
    public static final int MY_ALL_PERMISSION_CODE = 100;

    boolean camera_permission, storage_permission;
    TextView ask_permission, permission_ttitle;

    public boolean first_barcode = false;
    String barcode_compare = "";
    /**
     * comppare_enable is the scan gate. onRetrieved closes it before it handles a reading, and
     * dialog listeners reopen it. flag turns true in onStop and makes updateUIFromBackground
     * recheck both permissions on the next resume.
     */
    boolean comppare_enable = true, flag = false;
    /**
     * Space-free barcode being handled; it is the lookup key, the map key in checkItem, and the
     * extra sent by startNewSendIntent.
     */
    String mbarcode = "";
    List<ScannedLabelItem> listData = new ArrayList<ScannedLabelItem>();
    /**
     * Last accepted product. ScanTll compares the first four characters of its food group code
     * with each new product. It starts as an empty ProductItem but is read only once
     * productScannedPrev is set, and the two are always assigned together.
     */
    ProductItem lastScanProductItem = new ProductItem();
    boolean isFirst = false;

    /**
     * Null until a product is accepted or preloaded from the launching intent. While null, a
     * product passes without the status, nip-type and food-group match.
     */
    ProductItem productScannedPrev = null;
    int niptype;
    /**
     * Number of readings taken: 0 before the first, 1 while a confirming reading is awaited, and 2
     * after a confirmed pair. From then on each reading goes straight to lookup.
     */
    int counter = 0;
    /**
     * barcode_first and barcode_second hold the two readings being confirmed; barcode_scan is the
     * reading with spaces removed and is the value logged to analytics.
     */
    String barcode_first = "", barcode_second = "", barcode_third = "", final_barcode = "", barcode_scan = "";
    int status;
    String compareTxt, doneTxt, msgBody, message;
    boolean isFragmentLoaded = false;
    /**
     * When true, onRetrieved returns after confirming a reading without starting a lookup; the
     * dialog listeners and resume paths set it back to false.
     */
    private boolean isShownDialog = false;
    /**
     * Set to 1 when the first product enters an empty map, and back to 0 when the comparison
     * screen opens. In the traffic light branch of ScanTll it picks analytics type "2" over "1".
     */
    private int type = 0;
    private String vBarcode = "";
    TextView txtOk;
    SQLiteDatabase db;

    /**
     * Needs onCreateView to have run, since the static layout is assigned there.
     */
    public static void resetProdtcNotFoun() {
        product_notfound_layout.setVisibility(View.GONE);
    }

    /**
     * Creates one shared helper on first call with the caller's context and returns that same
     * instance on every later call.
     */
    public static DatabaseHelperLocal getDatabaseHelperLocal(Context context) {
        if (databaseHelperLocal == null) {
            databaseHelperLocal = new DatabaseHelperLocal(context);
        }
        return databaseHelperLocal;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records only the first time the fragment becomes visible; later visibility changes leave
        // the flag true.
        if (isVisibleToUser && !isFragmentLoaded) {
            isFragmentLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view, attaches this fragment as the barcode retriever, clears and may seed
        // the compare map, then checks permissions. initPermission runs last because it may hide
        // permission_layout, which must already be found.
        View view = inflater.inflate(R.layout.compare_capture_vision, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        barcodeCapture = (BarcodeCapture) getChildFragmentManager().findFragmentById(R.id.barcode);
        scan_rel = (RelativeLayout) view.findViewById(R.id.scan_rel);
        barcode_value = (TextView) view.findViewById(R.id.barcode_value);

        // Registers this fragment for onRetrieved and the other callbacks before any camera start.
        barcodeCapture.setRetrieval(this);

        sessionManager = new SessionManager(getActivity());
        setHasOptionsMenu(true);
        isShownDialog = false;

        prbar_splash_dwl = (ProgressBar) view.findViewById(R.id.prbar_splash_dwl);
        prbar_splash_dwl.setVisibility(View.GONE);

        product_notfound_layout = (RelativeLayout) view.findViewById(R.id.product_notfound_layout);
        overlay_layout = (RelativeLayout) view.findViewById(R.id.overlay_layout);
        permission_layout = (RelativeLayout) view.findViewById(R.id.permission_layout);
        permission_ttitle = (TextView) view.findViewById(R.id.permission_titleTxt);
        Typeface regular_tf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular_text));
        permission_ttitle.setTypeface(regular_tf);

        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        TextView descTxt = (TextView) view.findViewById(R.id.desctext);
        Typeface bold_tf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_bold_text));
        titleTxt.setTypeface(bold_tf);
        descTxt.setTypeface(regular_tf);
        barcodeCapture.setShouldShowText(true);

        camera_permission = PermissionsUtils.cameraPermissionCheck(getActivity());
        storage_permission = PermissionsUtils.storagePermissionCheck(getActivity());

        ask_permission = (TextView) view.findViewById(R.id.ask_permission);
        ask_permission.setTypeface(regular_tf);

        // The compare map is emptied before an optional preloaded product is put in, so after this
        // block it holds either nothing or just that product.
        Constants.isScanmode = false;
        Constants.emptyList();
        // When launched with a barcode extra, that product becomes the first one compared against:
        // productScannedPrev, lastScanProductItem and the map entry all come from the cached
        // database lookup. If the lookup returns null, the map holds a null value, and
        // isBarcodeAlreadyScanned treats that barcode as not yet scanned.
        String compareBarcode = getActivity().getIntent().getStringExtra(Constants.TAG_TLL_COMPARE_BUTTON);
        if (compareBarcode != null) {
            productScannedPrev = lastScanProductItem = ((ScanCompareActivity) getActivity()).getDatabaseHelperCached().findProductsForBarcode(compareBarcode);
            Constants.comapreproductsList.put(compareBarcode, productScannedPrev);
        }
        // A fresh view starts with flag false, so updateUIFromBackground takes its first-start
        // branch until the next onStop.
        flag = false;
        initPermission();

        // Lets the user retry from the permission overlay; checkPermisssion decides whether the
        // system dialog or the app settings page is shown.
        ask_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermisssion();
            }
        });

        return view;
    }

    /**
     * First saves GRANTED for any permission already held. If either stored status is
     * NEVER_ASK_AGAIN, the system dialog would not appear, so the app details settings page is
     * opened instead. Otherwise a runtime request is made.
     */
    private void checkPermisssion() {

        if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);
        }
        if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }

        if (getUserSessionManager().getPermissionStatus("camerapermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN
                || getUserSessionManager().getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            // The URI built from the package name points the settings screen at this app; NEW_TASK
            // starts it as a separate task.
            Intent appSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
            appSettings.addCategory(Intent.CATEGORY_DEFAULT);
            appSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(appSettings);

        } else {
            requestPermissions();
        }
    }

    /**
     * Picks the request code from the current grants. Camera not granted but storage granted gives
     * 101. Storage not granted but camera granted gives 103. Every other case, including neither
     * granted, gives 100.
     */
    private void requestPermissions() {
        if (!PermissionsUtils.cameraPermissionCheck(getActivity()) && PermissionsUtils.storagePermissionCheck(getActivity())) {
            checkNativePermissions(MY_CAMERA_PERMISSION_CODE);

        } else if (!PermissionsUtils.storagePermissionCheck(getActivity()) && PermissionsUtils.cameraPermissionCheck(getActivity())) {
            checkNativePermissions(MY_STORAGE_PERMISSION_CODE);

        } else {
            checkNativePermissions(MY_ALL_PERMISSION_CODE);
        }
    }

    /**
     * Uses the fragment's own requestPermissions, so results come back to this fragment's
     * onRequestPermissionsResult. A code other than the three constants requests nothing. Any
     * exception is printed and swallowed.
     */
    private void checkNativePermissions(int permissionCode) {
        switch (permissionCode) {
            case MY_ALL_PERMISSION_CODE:
                try {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_ALL_PERMISSION_CODE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MY_CAMERA_PERMISSION_CODE:
                try {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MY_STORAGE_PERMISSION_CODE:
                try {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_STORAGE_PERMISSION_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sorts a camera result three ways. If a rationale can be shown, the denial was not permanent
     * and DENIED is saved. If the permission is granted, GRANTED is saved and the camera starts,
     * provided storage is granted too. Otherwise NEVER_ASK_AGAIN is saved, and the UI is updated
     * only when the request was camera-only.
     */
    private void setCameraPermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_DENIED);
            updateUIBasedonPermission();
        } else {

            // Reached only when no rationale would be shown, which covers both a granted
            // permission and a denial the user asked not to be asked about again.
            if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_GRANTED);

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
    }

    /**
     * Same three-way sort as the camera version under the storage key. A grant also clears
     * storage_permissions_enable_flag, which lets onRetrieved start passing readings to lookup. A
     * permanent denial always shows the permission UI.
     */
    private void setStoragePermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_DENIED);
            updateUIBasedonPermission();
        } else {

            if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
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
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request can deliver empty arrays; it changes nothing.
        if (requestCode == MY_CAMERA_PERMISSION_CODE && grantResults.length > 0) {
            // The code is stored before the status method runs, because setCameraPermissionStatus
            // reads it in its permanent-denial branch.
            permission_request_code = MY_CAMERA_PERMISSION_CODE;
            setCameraPermissionStatus(permissions[0]);

        } else if (requestCode == MY_STORAGE_PERMISSION_CODE && grantResults.length > 0) {
            permission_request_code = MY_STORAGE_PERMISSION_CODE;
            setStoragePermissionStatus(permissions[0]);

        } else if (requestCode == MY_ALL_PERMISSION_CODE) {
            // For the combined request each returned permission is handled in turn. With camera
            // granted and storage refused, the camera pass sees storage not granted and shows the
            // overlay, then the storage pass saves DENIED or NEVER_ASK_AGAIN.
            permission_request_code = MY_ALL_PERMISSION_CODE;
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        setCameraPermissionStatus(permissions[i]);
                    } else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        setStoragePermissionStatus(permissions[i]);
                    }
                }
            }
        }
    }

    /**
     * Shows the overlay and picks a title: the combined text when neither permission is held,
     * otherwise the text for the one not granted. If both are held, no branch matches and the
     * title keeps its previous text.
     */
    public void updateUIBasedonPermission() {
        permission_layout.setVisibility(View.VISIBLE);

        if (!PermissionsUtils.cameraPermissionCheck(getActivity())) {
            if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_ttitle.setText(R.string.permission_description);
            } else {
                permission_ttitle.setText(R.string.camera_permission_description);
            }
        } else if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
            permission_ttitle.setText(R.string.storage_permission_description);
        }
    }


    /**
     * Saves GRANTED for each permission already held. If either is not held, it sets both enable
     * flags true and requests them, and readings stay blocked until a grant clears the storage
     * flag. If both are held, the flags are cleared and the overlay is hidden.
     */
    private void initPermission() {
        if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);
        }
        if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }

        if (!PermissionsUtils.cameraPermissionCheck(getActivity())
                || !PermissionsUtils.storagePermissionCheck(getActivity())) {
            storage_permissions_enable_flag = true;
            camre_permissions_enable_flag = true;
            requestPermissions();
        } else {
            camre_permissions_enable_flag = false;
            storage_permissions_enable_flag = false;
            permission_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void initActionBar() {
        // Sets the title, icon and up button through the ScanCompareActivity action bar. Any
        // exception is swallowed, including a ClassCastException when another activity hosts the
        // fragment.
        try {
            if (((ScanCompareActivity) getActivity()).getSupportActionBar() != null) {
                ((ScanCompareActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.compare));
                ((ScanCompareActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.compare_icon_new);
                ((ScanCompareActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getActivity().invalidateOptionsMenu();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so entries already added by the host are not shown twice, then
        // both scan and common items are inflated.
        menu.clear();
        inflater.inflate(R.menu.scan_menu, menu);
        inflater.inflate(R.menu.common_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Run by MyReceiver on each TAG_REFRESH broadcast. With both permissions it hides the
     * not-found layout and restarts the camera; otherwise it shows the permission overlay.
     */
    public void refresh() {
        if (PermissionsUtils.cameraPermissionCheck(getActivity())
                && PermissionsUtils.storagePermissionCheck(getActivity())) {
            product_notfound_layout.setVisibility(View.GONE);
            setRefreshCamera();
        } else {
            refreshUpdateUi();
        }
    }

    /**
     * Reattaches the retriever, builds the camera source, then starts it 500 ms later through a
     * Handler on the calling thread's looper. Only the build step is inside the try; the delayed
     * start runs later, outside it.
     */
    public void setRefreshCamera() {

        if (barcodeCapture != null) {
            try {
                barcodeCapture.setRetrieval(this);
                barcodeCapture.startCreateCameraSource();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        barcodeCapture.startCameraSource();
                    }
                }, 500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same title choice as updateUIBasedonPermission: the combined text when neither permission is
     * held, otherwise the text for the one not granted.
     */
    public void refreshUpdateUi() {
        permission_layout.setVisibility(View.VISIBLE);
        if (!PermissionsUtils.cameraPermissionCheck(getActivity())) {
            if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                permission_ttitle.setText(R.string.permission_description);
            } else {
                permission_ttitle.setText(R.string.camera_permission_description);
            }
        } else if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
            permission_ttitle.setText(R.string.storage_permission_description);
        }
    }


    /**
     * Passing false closes the scan gate, so confirmed readings are dropped until a dialog
     * listener or a later call opens it.
     */
    public void stopScanningOnAntherTab(boolean enable) {
        this.comppare_enable = enable;
    }


    /**
     * Called when a barcode is successfully retrieved.
     */

    @Override
    public void onRetrieved(final Barcode barcode) {

        // Every branch below runs on the UI thread, so the counter, the barcode fields and the
        // gate are never changed by two callbacks at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // After a confirmed pair, each reading that passes the storage flag and the gate
                // is handled directly. All three branches give the same result, the reading with
                // spaces removed, so "12 34" becomes "1234".
                if (counter == 2) {
                    if (!storage_permissions_enable_flag) {
                        if (comppare_enable) {
                            comppare_enable = false;
                            barcode_third = barcode.rawValue;
                            if (barcode_third.equals(barcode_first)) {
                                barcode_scan = barcode_third.replace(" ", "");
                            } else if (barcode_third.equals(barcode_second)) {
                                barcode_scan = barcode_third.replace(" ", "");
                            } else {
                                barcode_scan = barcode_third.replace(" ", "");
                            }
                            System.out.print("Techlet---Counter- " + counter + "barcode - " + barcode_scan);
                            Log.v("TAG", barcode.rawValue);

                            Log.v("TAG", barcode.displayValue);

                            mbarcode = barcode_scan;
                            if (barcode != null && getActivity() != null) {
                                // A shown dialog stops the reading here, after the gate has
                                // already closed; the listener that clears isShownDialog is the
                                // one that reopens the gate.
                                if (isShownDialog) {
                                    return;
                                }
                                updateScannedLabelView();
                            }
                        }
                    }
                } else {
                    // The first reading is only stored. After 100 ms the camera source is rebuilt
                    // and a tap is sent to the capture view so a second reading follows. Neither
                    // the storage flag nor the gate is checked at this step.
                    if (counter == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                barcodeCapture.createCameraSource(true, false);
                                barcodeCapture.onTap(356, 785);
                            }
                        }, 100);
                        barcode_first = barcode.rawValue;
                        Log.d("barcode_first", barcode_first);
                        System.out.print("barcode..---Counter- " + counter + "barcode - " + barcode_scan);
                    } else {
                        // If the storage flag is set or the gate is closed, no comparison is made,
                        // yet the counter still moves to 2, so later readings skip confirmation.
                        if (!storage_permissions_enable_flag) {
                            if (comppare_enable) {
                                comppare_enable = false;
                                barcode_second = barcode.rawValue;
                                // A match confirms the code, and only then is a lookup started. On
                                // a mismatch the second reading becomes the first, the gate is
                                // opened again, the counter stays at 1 and the camera is restarted,
                                // so the next reading is compared with it.
                                if (barcode_first.equals(barcode_second)) {
                                    // Example: first "A" and second "A" give mbarcode "A" and a
                                    // lookup, and the counter becomes 2. With first "A" and second
                                    // "B", the first becomes "B" and the counter goes 1, then 0,
                                    // then back to 1.
                                    final_barcode = barcode_first;
                                    barcode_scan = final_barcode.replace(" ", "");
                                    mbarcode = barcode_scan;
                                    if (barcode != null && getActivity() != null) {
                                        if (isShownDialog) {
                                            return;
                                        }
                                        updateScannedLabelView();
                                    }
                                } else {
                                    barcode_first = barcode_second;
                                    comppare_enable = true;
                                    counter--;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            barcodeCapture.createCameraSource(true, false);
                                            barcodeCapture.onTap(356, 785);
                                        }
                                    }, 100);
                                }
                                System.out.print("barcode..---Counter- " + counter + "barcode - " + barcode_scan);
                                Log.d("barcode_second", barcode_second);
                            }
                        }
                    }
                    // Reached only for counter 0 and 1, so counter stops at 2 once a pair agrees.
                    counter++;
                }
            }
        });
    }

    @Override
    public void onRetrievedMultiple(final Barcode closetToClick, final List<BarcodeGraphic> barcodeGraphics) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a text that names the chosen code and then lists every code in frame as
                // "1. value", "2. value" and so on, one per line, counting from 1.
                String message = getActivity().getResources().getString(R.string.code_selected) + closetToClick.displayValue + getActivity().getResources().getString(R.string.other) + getActivity().getResources().getString(R.string.code_in_frame);
                for (int index = 0; index < barcodeGraphics.size(); index++) {
                    Barcode barcode = barcodeGraphics.get(index).getBarcode();
                    message += (index + 1) + ". " + barcode.displayValue + "\n";
                }
            }
        });
    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onRetrievedFailed(String reason) {
        // A failed read only shows a long toast. The counter and the gate are left as they were.
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.barcode_not_found), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the scan screen and reloads the label type before the camera is restarted by
        // updateUIFromBackground.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getResources().getString(R.string.screen_scan), getResources().getString(R.string.screen_scan));
        currentLabelToShow = sessionManager.getLabelType();
        // The receiver is registered once and unregistered in onDestroy.
        if (receiver == null) {
            receiver = new MyReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("TAG_REFRESH"));
        }
        // After the receiver check, this decides from flag and the permission state whether the
        // camera restarts or the overlay is shown.
        updateUIFromBackground();
        isShownDialog = false;
    }

    /**
     * Re-arms scanning after a dialog closes. The receiver is registered only if none is yet, so
     * repeated calls leave one MyReceiver.
     */
    public void onScanComplete() {
        // Does what onResume does, and then also reattaches the retriever and starts the camera
        // source directly, so scanning resumes without leaving the screen.
        currentLabelToShow = sessionManager.getLabelType();
        if (receiver == null) {
            receiver = new MyReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("TAG_REFRESH"));
        }
        updateUIFromBackground();
        setOnResultListener();
        isShownDialog = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the fragment was stopped. flag stays true until a new view is created, so
        // every later resume takes the full permission recheck in updateUIFromBackground.
        flag = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only dialogs stored in alertDialog are dismissed here, that is those from
        // showAlertYesSkip and showAlertOk; dialogs shown through Utils.showAlertOk or built
        // locally are not tracked.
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
        // The receiver is unregistered before scanning stops, so a late TAG_REFRESH cannot restart
        // the camera during teardown.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        stopScanning();
    }

    /**
     * After a stop, both permissions are rechecked: the camera restarts if both are held, and the
     * overlay is shown otherwise. Before any stop, the camera starts only if initPermission had
     * asked for permissions and both are now granted; both flags are then cleared so this runs
     * once.
     */
    private void updateUIFromBackground() {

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
                } else if (!PermissionsUtils.storagePermissionCheck(getActivity())) {
                    permission_ttitle.setText(R.string.storage_permission_description);
                }
            }
        } else {
            if (camre_permissions_enable_flag
                    && PermissionsUtils.cameraPermissionCheck(getActivity())
                    && PermissionsUtils.storagePermissionCheck(getActivity())) {

                storage_permissions_enable_flag = false;
                camre_permissions_enable_flag = false;
                setRefreshCamera();
                permission_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detaches the retriever first so no callback arrives while the camera stops, and turns off
     * multiple-barcode mode. Any exception is printed and swallowed.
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

    //This Code is for product searching from database using barcode
    public class ScanTll extends AsyncTask<String, String, ProductItem> {
        /**
         * Barcode fixed at construction, so later changes to mbarcode do not alter a lookup
         * already running.
         */
        String barcode;

        public ScanTll(String barcode) {
            this.barcode = barcode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The spinner is shown on the UI thread before the database call; onPostExecute
                // hides it on both the found and not-found paths.
                prbar_splash_dwl.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ProductItem doInBackground(String... params) {
            // Any failure in the cached lookup is printed and yields null, which onPostExecute
            // handles like a product that was not found.
            ProductItem productItem = null;
            try {
                productItem = ((ScanCompareActivity) getActivity()).getDatabaseHelperCached().findProductsForBarcode(
                        barcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return productItem;
        }

        @Override
        protected void onPostExecute(ProductItem productItem) {
            super.onPostExecute(productItem);
            if (productItem != null) {
                prbar_splash_dwl.setVisibility(View.GONE);
                // A food group code longer than three characters keeps the later substring(0, 4)
                // calls within range for this product. Shorter codes get the plain refusal with no
                // analytics event.
                if (productItem.getFood_group_code().length() > 3) {
                    // A group id of zero or less skips every rule below and ends at the refusal
                    // near the end of this branch.
                    if (productItem.getId_group() > 0) {
                        ProductGroupSwitchItem productGroupSwitchItem = ((ScanCompareActivity) getActivity()).getDatabaseHelperCached().
                                getProductGroupSwitch(productItem.getId_group());

                        // Both flags come from the group's switch state for the current filter
                        // (switch). When the flag for the active mode is true, the product is rejected
                        // from comparison.
                        boolean isHsrOrTll = SwitchStatesMask.showHSR(sessionManager.getFilter(), productGroupSwitchItem.getState());
                        boolean isHsrOrTll_for_tll = SwitchStatesMask.showTLL(sessionManager.getFilter(), productGroupSwitchItem.getState());
                        if (productItem != null) {

                            // Status 3 is the only one checked further, status 7 gets the non-food
                            // message with a title, and any other status is refused.
                            if (productItem.getStatus() == 3) {
                                // Only nip types 0, 1, 4, 5, 6 and 7 continue; any other value,
                                // such as 2 or 3, is refused further down.
                                if (productItem.getNip_type() == 1 || productItem.getNip_type() == 5 ||
                                        productItem.getNip_type() == 0 || productItem.getNip_type() == 4 ||
                                        productItem.getNip_type() == 6 || productItem.getNip_type() == 7) {

                                    // All five per-100 values must be non-negative; if any one is
                                    // negative, the product is refused.
                                    if (checkAllNips(productItem)) {
                                        if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
                                            // By operator precedence this reads (score < 0 and
                                            // status 3 and group > 0) or serving unit < 0. Status
                                            // 3 and group > 0 already hold here, so it amounts to
                                            // an HSR score below zero or a serving unit below
                                            // zero.
                                            if (productItem.getHsr_score() < 0 && productItem.getStatus() == 3 && productItem.getId_group() > 0
                                                    || productItem.getServing_unit() < 0) {
                                                if (Constants.comapreproductsList.size() >= 2) {
                                                    showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                } else {
                                                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                }
                                            } else {
                                                // Under the health star label the HSR flag decides;
                                                // the traffic light branch below uses the TLL flag
                                                // instead.
                                                if (!isHsrOrTll) {
                                                    // With no earlier product, only the -9999 check
                                                    // applies. Otherwise status and nip type must equal
                                                    // the earlier product's, and the first four food
                                                    // group characters must match ignoring case, so
                                                    // "1101ab" matches "1101XY" but not "1102ab".
                                                    if (productScannedPrev != null) {
                                                        if (productScannedPrev.getStatus() == productItem.getStatus()
                                                                && productScannedPrev.getNip_type() == productItem.getNip_type()) {
                                                            if (lastScanProductItem.getFood_group_code().substring(0, 4).equalsIgnoreCase(
                                                                    productItem.getFood_group_code().substring(0, 4))) {
                                                                // An HSR points value of -9999 refuses the product
                                                                // even when every other rule passes; any other value
                                                                // lets checkItem add it.
                                                                if (productItem.getHsr_points() != -9999) {
                                                                    // In the health star branch the analytics type is
                                                                    // always "1", whatever the value of type.
                                                                    sendBarcodeToFirebase(barcode_scan, "TRUE", "TRUE", 0, "1");
                                                                    checkItem(productItem);
                                                                } else {
                                                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                                    if (Constants.comapreproductsList.size() >= 2) {
                                                                        showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                                    } else {
                                                                        Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                                    }
                                                                }

                                                            } else {
                                                                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                                if (Constants.comapreproductsList.size() >= 2) {
                                                                    showAlertForCompareAfterSecond(getResources().getString(R.string.only_similar_product_compare_with_done));
                                                                } else {
                                                                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.only_similar_product_compare), dialogOnClickListenerOk);
                                                                }
                                                            }

                                                        } else {
                                                            sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                            if (Constants.comapreproductsList.size() >= 2) {
                                                                showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                            } else {
                                                                Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                            }
                                                        }
                                                    } else {
                                                        if (productItem.getHsr_points() != -9999) {
                                                            sendBarcodeToFirebase(barcode_scan, "TRUE", "TRUE", 0, "1");
                                                            checkItem(productItem);
                                                        } else {
                                                            sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                            if (Constants.comapreproductsList.size() >= 2) {
                                                                showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                            } else {
                                                                Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                            }
                                                        }

                                                    }
                                                } else {
                                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                    if (Constants.comapreproductsList.size() >= 2) {
                                                        showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare));
                                                    } else {
                                                        Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                    }
                                                }
                                            }

                                        } else {

                                            // Any label type other than health star rating takes
                                            // this branch. A serving unit below zero is refused at
                                            // once, before the TLL flag or the match rules are
                                            // checked.
                                            if (productItem.getServing_unit() < 0) {

                                                // type is 1 only after the first product entered an
                                                // empty map, so later lookups in the same session
                                                // log "2" until the comparison screen resets it.
                                                if (type == 1) {
                                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                                } else {
                                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                }

                                                if (Constants.comapreproductsList.size() >= 2) {
                                                    showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare));
                                                } else {
                                                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                }
                                            } else {

                                                // The same match rules as the health star branch
                                                // apply here: status, nip type, a four-character
                                                // food group prefix and the -9999 check, with the
                                                // TLL flag as the first gate.
                                                if (!isHsrOrTll_for_tll) {
                                                    if (productScannedPrev != null) {
                                                        if (productScannedPrev.getStatus() == productItem.getStatus()
                                                                && productScannedPrev.getNip_type() == productItem.getNip_type()) {
                                                            if (lastScanProductItem.getFood_group_code().substring(0, 4).equalsIgnoreCase(
                                                                    productItem.getFood_group_code().substring(0, 4))) {
                                                                if (productItem.getHsr_points() != -9999) {
                                                                    if (type == 1) {
                                                                        sendBarcodeToFirebase(barcode_scan, "TRUE", "TRUE", 0, "2");
                                                                    } else {
                                                                        sendBarcodeToFirebase(barcode_scan, "TRUE", "TRUE", 0, "1");
                                                                    }
                                                                    checkItem(productItem);
                                                                } else {
                                                                    if (type == 1) {
                                                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                                                    } else {
                                                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                                    }
                                                                    if (Constants.comapreproductsList.size() >= 2) {
                                                                        showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                                    } else {
                                                                        if (getActivity() != null)
                                                                            Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                                    }
                                                                }

                                                            } else {
                                                                if (type == 1) {
                                                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                                                } else {
                                                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                                }
                                                                if (Constants.comapreproductsList.size() >= 2) {
                                                                    showAlertForCompareAfterSecond(getResources().getString(R.string.only_similar_product_compare_with_done));
                                                                } else {
                                                                    if (getActivity() != null)
                                                                        Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.only_similar_product_compare), dialogOnClickListenerOk);
                                                                }
                                                            }
                                                        } else {
                                                            if (type == 1) {
                                                                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                                            } else {
                                                                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                            }
                                                            if (Constants.comapreproductsList.size() >= 2) {
                                                                showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                            } else {
                                                                if (getActivity() != null)
                                                                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                            }
                                                        }
                                                    } else {
                                                        if (productItem.getHsr_points() != -9999) {
                                                            if (type == 1) {
                                                                sendBarcodeToFirebase(barcode_scan, "TRUE", "TRUE", 0, "2");
                                                            } else {
                                                                sendBarcodeToFirebase(barcode_scan, "TRUE", "TRUE", 0, "1");
                                                            }
                                                            checkItem(productItem);
                                                        } else {
                                                            if (type == 1) {
                                                                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                                            } else {
                                                                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                            }
                                                            if (Constants.comapreproductsList.size() >= 2) {
                                                                showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                            } else {
                                                                if (getActivity() != null)
                                                                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                            }
                                                        }

                                                    }
                                                } else {
                                                    if (type == 1) {
                                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                                    } else {
                                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                                    }
                                                    if (Constants.comapreproductsList.size() >= 2) {
                                                        showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                                    } else {
                                                        if (getActivity() != null)
                                                            Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (type == 1) {
                                            sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                        } else {
                                            sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                        }
                                        if (Constants.comapreproductsList.size() >= 2) {
                                            showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                        } else {
                                            if (getActivity() != null)
                                                Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                        }
                                    }
                                } else {
                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                    if (Constants.comapreproductsList.size() >= 2) {
                                        showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                    } else {
                                        Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                    }
                                }
                            } else if (productItem.getStatus() == 7) {
                                // Status 7 always gets the non-food alert with the product search
                                // title, even when two or more products are held, so the Done/Scan
                                // choice is not offered here.
                                if (type == 1) {
                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                } else {
                                    sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                }
                                if (getActivity() != null)
                                    Utils.showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.non_food), dialogOnClickListenerOk);
                            } else {
                                // Statuses other than 3 and 7 are refused; the analytics type
                                // still follows type.
                                if (Constants.comapreproductsList.size() >= 2) {
                                    if (type == 1) {
                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                    } else {
                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                    }
                                    showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                                } else {
                                    if (type == 1) {
                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "2");
                                    } else {
                                        sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                                    }
                                    if (getActivity() != null)
                                        Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                }
                            }
                        } else {
                            // Reached when the group id is zero or less; it always logs type "1".
                            sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                            if (Constants.comapreproductsList.size() >= 2) {
                                showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                            } else {
                                // Only a missing string resource is caught here; other exceptions
                                // from showing the alert are not.
                                try {
                                    if (getActivity() != null)
                                        Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                } else {
                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                }
            } else {
                // A null result means no product for the barcode or a failed lookup; both log
                // "FALSE" with type "1" and show the refusal.
                prbar_splash_dwl.setVisibility(View.GONE);
                sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0, "1");
                if (Constants.comapreproductsList.size() >= 2) {
                    showAlertForCompareAfterSecond(getResources().getString(R.string.sorry_not_this_time_product_compare_with_done));
                } else {
                    Utils.showAlertOk(getActivity(), "", getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
                }
            }
        }
    }

    /**
     * Registered for local "TAG_REFRESH" broadcasts in onResume or onScanComplete, and
     * unregistered in onDestroy.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    /**
     * Duplicates are checked against the compare map keyed by barcode, so the same product is
     * never added twice. With fewer than two products, the OK of the duplicate dialog re-enables
     * scanning; otherwise the Done/Scan dialog decides.
     */
    public void updateScannedLabelView() {
        // The key is mbarcode with spaces already removed, so "12 34" and "1234" count as the same
        // code.
        if (isBarcodeAlreadyScanned(mbarcode)) {
            if (Constants.comapreproductsList.size() >= 2) {
                showAlertForCompareAfterSecond(getString(R.string.duplicate_scan_after_second));
            } else {
                comppare_enable = false;
                Utils.showAlertOk(getActivity(), "", getString(R.string.duplicate_scan), dialogOnClickListenerScanned);
            }
        } else {
            // Starts the lookup with the gate still closed; scanning resumes only after a dialog
            // from ScanTll or checkItem reopens it.
            new ScanTll(mbarcode).execute();
        }
    }

    /**
     * Reopens the gate and restarts the camera through onScanComplete before it dismisses; it does
     * not clear isShownDialog.
     */
    DialogInterface.OnClickListener dialogOnClickListenerRescan = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            comppare_enable = true;
            onScanComplete();
            dialog.dismiss();
        }
    };
    /**
     * Dismisses, clears isShownDialog, then opens the gate before onScanComplete restarts the
     * camera, so the first new reading is accepted.
     */
    DialogInterface.OnClickListener dialogOnClickListenerScanned = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            isShownDialog = false;
            comppare_enable = true;
            onScanComplete();
        }
    };
    /**
     * Same steps as dialogOnClickListenerScanned. Every refusal in ScanTll uses it, so each OK
     * returns to live scanning.
     */
    DialogInterface.OnClickListener dialogOnClickListenerOk = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            isShownDialog = false;
            comppare_enable = true;
            onScanComplete();
        }
    };
    DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive stops the camera before opening the send screen, but only when a barcode
            // is held.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                isShownDialog = false;
                comppare_enable = true;
                onScanComplete();
            }
            // Whether or not it leaves for the send screen, the positive button cancels the dialog
            // without reopening the gate.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                isShownDialog = false;
                if (!mbarcode.equalsIgnoreCase("")) {
                    removeOnResultListener();
                    startNewSendIntent(mbarcode);
                }
                dialog.cancel();
            }
        }
    };

    /**
     * Builds one "Scan" analytics event from the barcode, the label mode, the filter and the
     * result flags. The label and filter switches have no default case, so an unmatched value
     * leaves modeName or filterName at its earlier value, or null before any match.
     */
    private void sendBarcodeToFirebase(String barcodeScanned, String productFound, String productDisplayed, int productHcDisplayed, String typeAccess) {

        int tllHsr = sessionManager.getLabelType();
        switch (tllHsr) {
            case Constants.LABEL_TRAFFIC_LIGHT:
                modeName = getResources().getString(R.string.traffic_light_labels);
                break;
            case Constants.LABEL_HEALTH_STAR_RATING:
                modeName = getResources().getString(R.string.mode_GA_health_star_ratings);
                break;
        }
        int filter = sessionManager.getFilter();
        switch (filter) {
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
        Bundle bundle = new Bundle();
        bundle.putString("barcode", barcodeScanned);
        bundle.putString("filter", filterName);
        bundle.putString("mode", modeName);
        bundle.putString("product_found", productFound);
        bundle.putString("product_displayed", productDisplayed);
        bundle.putString("type", typeAccess);
        bundle.putInt("product_hc_displayed", productHcDisplayed);
        // The environment flag is sent as the text "true" or "false".
        bundle.putString("is_prod", String.valueOf(getResources().getBoolean(R.bool.is_Prod_env)));


        // Only when the access code screen is enabled is an external id added: the saved
        // LOGIN_CODE, or a fixed default when none is saved.
        if (FoodSwitchApp.getAppContext().getResources().getBoolean(R.bool.access_code_screen)) {
            final String PREFS_NAME = "PREFS_NAME";
            final String LOGIN_CODE = "LOGIN_CODE";
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            bundle.putString("external_id", sharedPreferences.getString(LOGIN_CODE, "111-ASG-222"));
        }
        mFirebaseAnalytics.logEvent("Scan", bundle);

    }

    /**
     * Adds the product to the recent scans table off the UI thread. When the latest record's
     * barcode is empty, the row gets order 1. A repeat of the latest barcode is skipped. Any other
     * barcode gets the latest order plus one, so order 4 gives 5.
     */
    private class insertProductInScannedLabelsForRecents extends AsyncTask<ProductItem, Void, Void> {
        @Override
        protected Void doInBackground(ProductItem... params) {

            ProductItem productItem = params[0];

            ScannedLabelItem scannedLabelItem = BaseActionBar.getDatabaseHelperLocal(getActivity()).findLatestScannedProducts();

            if (scannedLabelItem.getBarcode().equals("")) {
                BaseActionBar.getDatabaseHelperLocal(getActivity()).insertScannedProduct(productItem.getBarcode(), productItem.name,
                        Utils.getCurrentTimestamp(),
                        productItem.getId_group(), 1);

            } else {
                if (scannedLabelItem.getBarcode().equals(
                        productItem.getBarcode())) {
                    // do not enter
                } else {
                    BaseActionBar.getDatabaseHelperLocal(getActivity()).insertScannedProduct(productItem.getBarcode(),
                            productItem.name, Utils
                                    .getCurrentTimestamp(),
                            productItem.getId_group(), scannedLabelItem.getOrd() + 1);

                }
            }
            return null;
        }
    }


    /**
     * Puts the product into the map under mbarcode and records it as both the earlier and the last
     * product. Duplicates are refused before lookup, so each call grows the map by exactly one.
     * Example: with nine products held, the tenth brings the size to 10 and shows the limit dialog
     * instead of the Scan/Done choice.
     */
    public void checkItem(ProductItem productItem) {
        // Size 0 occurs only when no product was preloaded from the intent. Only this case sets
        // type to 1 and offers Exit in place of Done.
        if (Constants.comapreproductsList.size() == 0) {
            isFirst = true;
            type = 1;
            lastScanProductItem = productItem;
            Constants.comapreproductsList.put(mbarcode, productItem);
            productScannedPrev = productItem;
            new insertProductInScannedLabelsForRecents().execute(productItem);
            showAlertForCompare(isFirst);
        } else {
            isFirst = false;
            lastScanProductItem = productItem;
            Constants.comapreproductsList.put(mbarcode, productItem);
            productScannedPrev = productItem;
            new insertProductInScannedLabelsForRecents().execute(productItem);
            if (Constants.comapreproductsList.size() == 10) {
                showCompareLimitReached();
            } else {
                showAlertForCompare(isFirst);
            }
        }
    }

    /**
     * Same rule as the inline checks in ScanTll: equal nip type and status, plus a four-character
     * food group prefix that matches ignoring case. Both codes need at least four characters, or
     * substring throws StringIndexOutOfBoundsException.
     */
    private boolean isBarcdoewithSameNipTypeAndStatus(ProductItem productItem) {

        return lastScanProductItem.getNip_type() == productItem.getNip_type()
                && lastScanProductItem.getStatus() == productItem.getStatus() && lastScanProductItem.getFood_group_code().substring(0, 4).equalsIgnoreCase(
                productItem.getFood_group_code().substring(0, 4));
    }

    public boolean isBarcodeAlreadyScanned(String mBarcode) {
        // A barcode mapped to null, as a failed preload leaves, counts as not scanned.
        return (Constants.comapreproductsList.get(mBarcode) != null);
    }

    /**
     * Returns the shared static map itself, not a copy, so changes by a caller affect every
     * reader.
     */
    public HashMap<String, ProductItem> getCompareProduct() {
        return Constants.comapreproductsList;
    }

    /**
     * The parameter is ignored; the text comes from the session label type, and any type other
     * than the two known ones returns null.
     */
    private String showMessage(int currentLabelToShow) {

        if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
            return getResources().getString(R.string.hsr_product_unable);
        } else if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
            return getResources().getString(R.string.tll_product_unable);
        }
        return null;
    }

    /**
     * Unlike setRefreshCamera, this starts the existing camera source at once, without rebuilding
     * it or waiting.
     */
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

    /**
     * coparePermissionTexttlayout is never assigned in this class, so this method would throw
     * NullPointerException if called. Filter 2 clears the list and disables comparison.
     */
    public void setDefault() {
        // onCreateView sets Constants.isScanmode to false, so unless it is set true elsewhere, the
        // else branch runs: it empties the map, hides the scan area and closes the gate.
        if (Constants.isScanmode) {
            if (sessionManager.getFilter() == Constants.FILTER_GLUTEN_SWITCH) {
                Constants.emptyList();
                coparePermissionTexttlayout.setVisibility(View.VISIBLE);
                scan_rel.setVisibility(View.INVISIBLE);
                comppare_enable = false;

            } else {
                coparePermissionTexttlayout.setVisibility(View.GONE);
                scan_rel.setVisibility(View.VISIBLE);
                comppare_enable = true;

            }
        } else {
            Constants.emptyList();
            coparePermissionTexttlayout.setVisibility(View.VISIBLE);
            scan_rel.setVisibility(View.INVISIBLE);
            comppare_enable = false;

        }
    }

    /**
     * Detaches the retriever before stopping the camera, so no reading arrives while another
     * screen opens; exceptions are printed and swallowed.
     */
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
     * Not cancelable and offers only Done, which opens the comparison screen and closes the gate;
     * the map is not changed here.
     */
    private void showCompareLimitReached() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getResources().getString(R.string.maximum_product_captured));
        alert.setCancelable(false);
        alert.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showCompareLabelCompare();
                comppare_enable = false;
            }

        });


        alert.create().show();

    }

    /**
     * Counts the negative per-100 values among sugars, saturated fat, fat, energy and sodium. It
     * returns true only when the count is zero, so a single negative sodium value gives 1 and
     * false.
     */
    private boolean checkAllNips(ProductItem productItem) {
        int count = 0;
        if (productItem.getSugars_100() < 0) {
            count++;
        }
        if (productItem.getSat_fat_100() < 0) {
            count++;
        }
        if (productItem.getFat_100() < 0) {
            count++;
        }
        if (productItem.getEnergy_100_kj() < 0) {
            count++;
        }
        if (productItem.getSodium_100() < 0) {
            count++;
        }
        return count == 0;
    }

    /**
     * Stops the camera before opening the single product details screen with parent 0 and the
     * barcode in the bundle.
     */
    private void showLabel(String barcode) {
        isShownDialog = false;
        removeOnResultListener();
        Intent labelIntent = new Intent(getActivity(),
                ScannedLabelDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("barcode", barcode);
        bundle.putInt("parent", 0);
        labelIntent.putExtras(bundle);
        startActivity(labelIntent);
    }

    /**
     * Resets type so the next session logs type "1" again, then opens the comparison screen with
     * CLEAR_TOP and finishes the host. The map is not cleared here. If starting fails, the camera
     * is restarted so the user can keep scanning.
     */
    private void showCompareLabelCompare() {
        type = 0;
        try {
            Intent compareIntent = new Intent(getActivity(), ScannedLabelDetailsCompareActivity.class);
            compareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            compareIntent.putExtra("parent", 1);
            compareIntent.putExtra("FROM_SCREEN", "compareScan");
            startActivity(compareIntent);
            getActivity().finish();

        } catch (Exception e) {
            e.printStackTrace();
            setRefreshCamera();
        }
    }

    /**
     * Nip types 2 and 4 share one message and type 3 has its own, in a health star and a traffic
     * light version; any other type falls back to the product variety string.
     */
    private String getNipSpecificMessage243(int nipType) {

        if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
            if (nipType == 2 || nipType == 4) {
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_HSR24;
            } else if (nipType == 3) {
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_HSR3;
            }
        } else {
            if (nipType == 2 || nipType == 4) {
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_TLL24;
            } else if (nipType == 3) {
                return Constants.MESSAGE_SPECIFIC_NIP_TYPE_TLL3;
            }
        }
        return getActivity().getResources().getString(R.string.tll_product_variety);

    }

    /**
     * Stores the barcode in vBarcode and shows the refusal alert, whose OK reopens scanning.
     */
    private void addProductsRoutines(String barcode) {
        vBarcode = barcode;
        Utils.showAlertOk(getActivity(), "", getActivity().getResources().getString(R.string.sorry_not_this_time_product_compare), dialogOnClickListenerOk);
    }

    /**
     * Sends the held barcode as "data" with status 0; the caller removes the result listener first
     * so the camera is stopped while the send screen is open.
     */
    private void startNewSendIntent(String barcode) {
        Intent intentSend = new Intent(getActivity(), SendNewActivity.class);
        intentSend.putExtra("data", barcode);
        intentSend.putExtra("status", 0);
        getActivity().startActivity(intentSend);
    }

    /**
     * Not cancelable, so one of its two buttons must be pressed; both run dialogOnClickListener.
     * It is kept in alertDialog so onPause can dismiss it. Buttons exist only after show, so their
     * color is set afterwards and each is null-checked.
     */
    private void showAlertYesSkip(String title, String msg) {
        final int myColor = Color.rgb(0, 122, 255);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false)
                .setPositiveButton(getActivity().getResources().getString(R.string.ok), dialogOnClickListener)
                .setNegativeButton(getActivity().getResources().getString(R.string.cancel), dialogOnClickListener);
        alertDialog = null;
        alertDialog = builder.create();
        alertDialog.show();
        Button negBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negBtn != null)
            negBtn.setTextColor(myColor);
        Button posBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (posBtn != null)
            posBtn.setTextColor(myColor);
    }

    /**
     * OK closes the gate before FilterActivity opens, so no reading is handled while the filter
     * screen is open.
     */
    private void showAlertIfFilterGluten() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(R.string.filter_gluten_msg);
        alert.setCancelable(false);
        alert.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                comppare_enable = false;
                dialog.cancel();
                final Intent intent = new Intent(getActivity(), FilterActivity.class);
                startActivity(intent);
            }
        });

        alert.create().show();
    }

    /**
     * The first product gets Exit with the exit text; later products get Done with the scan text.
     * Example: one preloaded product plus one scanned gives size 2, and isFirst is false because
     * the map was not empty, so Done opens the comparison screen.
     */
    private void showAlertForCompare(boolean isFirst) {
        if (!isFirst) {
            compareTxt = getResources().getString(R.string.scan);
            doneTxt = getResources().getString(R.string.done);
            msgBody = getResources().getString(R.string.scan_compare);
        } else {
            compareTxt = getResources().getString(R.string.scan);
            doneTxt = getResources().getString(R.string.exit);
            msgBody = getResources().getString(R.string.exit_compare);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getResources().getString(R.string.scan_compare_title));
        alert.setMessage(msgBody);
        alert.setCancelable(false);

        alert.setPositiveButton(doneTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // With exactly one product, nothing can be compared, so the map is emptied and the
                // host finishes; two or more open the comparison screen.
                if (Constants.comapreproductsList.size() == 1) {
                    Constants.emptyList();
                    getActivity().finish();
                } else {
                    dialog.dismiss();
                    comppare_enable = false;
                    showCompareLabelCompare();
                }
            }
        });

        // Scan opens the gate before onScanComplete restarts the camera, then cancels the dialog.
        alert.setNegativeButton(compareTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                comppare_enable = true;
                onScanComplete();
                dialog.cancel();
            }
        });


        alert.create().show();

    }

    /**
     * Shown when at least two products are held. Done closes the gate and opens the comparison
     * screen; Scan reopens the gate and restarts the camera.
     */
    private void showAlertForCompareAfterSecond(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(message);
        alert.setCancelable(false);

        alert.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                comppare_enable = false;
                showCompareLabelCompare();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.scan), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                comppare_enable = true;
                onScanComplete();
                dialog.cancel();
            }
        });


        alert.create().show();

    }

    /**
     * Keeps the dialog in alertDialog, unlike Utils.showAlertOk, so onPause can dismiss it; the
     * callback runs when OK is pressed.
     */
    private void showAlertOk(Context context, String title, String msg, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), callback);
        alertDialog = null;
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Counts the negative per-serve values among sugars, saturated fat, fat, energy, sodium and
     * salt. It returns true when at most one is negative, so only saturated fat negative passes,
     * while two negatives fail.
     */
    private boolean checkAllNipsForMesaage(ProductItem productItem) {
        int count = 0;
        if (productItem.getSugars_serve() < 0) {
            count++;
        }
        if (productItem.getSat_fat_serve() < 0) {
            count++;
        }
        if (productItem.getFat_serve() < 0) {
            count++;
        }
        if (productItem.getEnergy_serve_kj() < 0) {
            count++;
        }
        if (productItem.getSodium_serve() < 0) {
            count++;
        }
        if (productItem.getSalt_serve() < 0) {
            count++;
        }

        return count <= 1;
    }
}
