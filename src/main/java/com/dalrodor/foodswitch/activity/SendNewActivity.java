/*
 * Drives a four-shot photo capture for a product whose barcode arrives in the launching intent.
 * The static phase index picks the action bar title and instruction text for each shot. It is also
 * the slot under which each accepted photo is stored in the local database. Clicks switch the
 * screen between a shooting state, where only the shot button shows, and a confirming state, where
 * use, retake and cancel show and the camera fragment is stopped. Once the phase 3 photo is used,
 * the barcode, origin screen and status go to OptionalNoteActivity, the camera is released and
 * this activity finishes.
 */
package com.dalrodor.foodswitch.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.fragments.TakePictureFragmentCommon;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.ui.CustomTextViewRobotoRegular;

public class SendNewActivity extends BaseActionBar {

    private static final String TAG = "CameraSendNewActivity";

    /**
     * Camera fragment from the layout; it takes and holds the photo, runs the preview, and is
     * released via releaseCamera before going back or on to the note screen.
     */
    TakePictureFragmentCommon takePictureFragmentCommon;

    /*
    * Buttons: Shot, Retake, Use, cancel
    */
    ImageButton btnCameraShot, btnCameraRetake, btnCameraUse, btnCameraCancel;

    CustomTextViewRobotoRegular txtInstructionCameraSendNew;

    /*
    * Retake Button:
    * True means, the retake button restarts the preview to take the current photo again.
    * False means, the retake button leaves the activity.
    */
    boolean isBtnRetake;

    /*
    * Texts
    * Getting from the string resources
    */
    private static String CONFIRM_PHOTO, INSTRUCTION[], ACTION_BAR_TITLE[];
    /*
    * Case
    * Nothing else but an index, with value from 0 to 3 while taking 4 photos
    */

    private static int phase;
    /**
     * Barcode from the "data" extra; it is only forwarded to OptionalNoteActivity, and stays null
     * when the intent has no extras.
     */
    String barcode;

    /**
     * Read from the "status" extra; it decides which status value is forwarded once the last photo
     * is used.
     */
    int status;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Origin screen from the "FROM_SCREEN" extra; it starts as "" but Bundle.getString returns
     * null for a missing key, which is why onResume checks for null.
     */
    private String screenName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // These static arrays are indexed by phase in setViewText, so each needs at least four
        // entries for phases 0 to 3.
        INSTRUCTION = getResources().getStringArray(R.array.instrustion_messages);
        ACTION_BAR_TITLE = getResources().getStringArray(R.array.action_bar_messages);
        CONFIRM_PHOTO = getResources().getString(R.string.confirmation_message);
        initViews();

    }

    public void initViews() {

        Log.d(TAG, "on create");
        // phase is static and would otherwise keep the value left by an earlier instance;
        // resetting it here makes every capture start at the first shot.
        phase = 0;
        takePictureFragmentCommon = (TakePictureFragmentCommon) getSupportFragmentManager().findFragmentById(
                R.id.cameraSendNew);
        // get barcode
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            barcode = bundle.getString("data");
            screenName = bundle.getString("FROM_SCREEN");
            // getInt returns 0 for a missing key, so a missing status is treated like any value
            // other than 1.
            status = bundle.getInt("status");
        }
        Log.d(TAG, "Barcode =" + barcode);
        Log.d(TAG, "status =" + status);
        isBtnRetake = false;
        btnCameraUse = (ImageButton) findViewById(R.id.btnCameraUse);
        btnCameraUse.setVisibility(View.GONE);
        btnCameraShot = (ImageButton) findViewById(R.id.btnCameraShot);
        btnCameraRetake = (ImageButton) findViewById(R.id.btnCameraRetake);
        btnCameraCancel = (ImageButton) findViewById(R.id.btnCameraCancel);
        txtInstructionCameraSendNew = (CustomTextViewRobotoRegular) findViewById(R.id.txtInstructionCameraSendNew);
        // Only the shot button starts visible; retake, use and cancel appear once a photo has been
        // taken.
        btnCameraUse.setVisibility(View.GONE);
        btnCameraRetake.setVisibility(View.GONE);
        btnCameraCancel.setVisibility(View.GONE);
        btnCameraShot.setOnClickListener(onClickListener);
        btnCameraRetake.setOnClickListener(onClickListener);
        btnCameraUse.setOnClickListener(onClickListener);
        btnCameraCancel.setOnClickListener(onClickListener);
        setViewText(phase);
    }



    /**
     * Set views text according to phase index.
     *
     * @param phase index into the action bar titles and instruction messages
     */

    private void setViewText(int phase) {
        // An index past the array ends throws ArrayIndexOutOfBoundsException; the click handler
        // never lets phase go beyond 3.
        getSupportActionBar().setTitle(ACTION_BAR_TITLE[phase]);
        txtInstructionCameraSendNew.setText(INSTRUCTION[phase]);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnCameraShot:
                    // Hidden while the fragment captures, so another capture cannot be started
                    // before the callback switches to the confirming state.
                    btnCameraShot.setVisibility(View.GONE);
                    takePictureFragmentCommon.takePhoto(new OnPhotoTakedListener() {
                        @Override
                        public void photoTaked() {
                            Log.e("TAG", "photoTaked()");
                            Utils.shootSound(SendNewActivity.this);
                            // The phase instruction gives way to the confirmation prompt; retake
                            // and use both restore the phase text through setViewText.
                            txtInstructionCameraSendNew.setText(CONFIRM_PHOTO);
                            btnCameraUse.setVisibility(View.VISIBLE);
                            btnCameraRetake.setVisibility(View.VISIBLE);
                            btnCameraCancel.setVisibility(View.VISIBLE);
                            // The camera stays stopped while the user judges the photo; retake and
                            // use both restart the preview.
                            takePictureFragmentCommon.stopCamera();
                            isBtnRetake = true;
                        }
                    });
                    break;
                case R.id.btnCameraRetake:
                    /*
                     * btnRetake == true: restart the preview to take the current photo again;
                     * else: go back from activity
                     */
                    if (isBtnRetake) {
                        // Back to the shooting state for the same phase; nothing has been stored
                        // yet, since a photo is only written to the database on use.
                        takePictureFragmentCommon.startCameraPreview();
                        btnCameraUse.setVisibility(View.GONE);
                        btnCameraRetake.setVisibility(View.GONE);
                        btnCameraCancel.setVisibility(View.GONE);
                        setViewText(phase);
                        btnCameraShot.setVisibility(View.VISIBLE);
                        isBtnRetake = false;

                    } else {
                        onBackPressed();
                    }
                    break;
                case R.id.btnCameraCancel:
                    onBackPressed();
                    break;
                case R.id.btnCameraUse:

                    takePictureFragmentCommon.startCameraPreview();
                    btnCameraUse.setVisibility(View.GONE);
                    btnCameraRetake.setVisibility(View.GONE);
                    btnCameraCancel.setVisibility(View.GONE);
                    // The accepted photo is stored as a string under the current phase, so phases
                    // 0 to 3 give four images for the product.
                    getDatabaseHelperLocal(SendNewActivity.this).insertNewProductImage(phase,
                            Utils.bitMapToString(takePictureFragmentCommon.getTakedPhoto()));
                    // Both branches open the same screen at phase 3 and differ only in the last
                    // status extra; the second putExtra for "status" overwrites the first, so the
                    // next screen gets 1 when status is 1 and 0 otherwise, e.g. status 2 is
                    // forwarded as 0.
                    if (status == 1) {
                        if (phase == 3) {
                            Intent intent = new Intent(SendNewActivity.this, OptionalNoteActivity.class);
                            intent.putExtra("data", barcode);
                            intent.putExtra("status", status);
                            intent.putExtra("FROM_SCREEN", screenName);
                            intent.putExtra("status", 1);
                            startActivity(intent);
                            // The camera is released before finishing, as onBackPressed does on
                            // the other way out; return skips the phase advance below.
                            releaseCamera();
                            finish();
                            return;
                        }
                    } else {
                        if (phase == 3) {
                            Intent intent = new Intent(SendNewActivity.this, OptionalNoteActivity.class);
                            intent.putExtra("data", barcode);
                            intent.putExtra("status", status);
                            intent.putExtra("FROM_SCREEN", screenName);
                            intent.putExtra("status", 0);
                            startActivity(intent);
                            releaseCamera();
                            finish();
                            return;
                        }

                    }
                    btnCameraShot.setVisibility(View.VISIBLE);

                    // Moves to the next shot; e.g. after using the phase 1 photo, the title and
                    // instruction at index 2 are shown.
                    phase++;

                    setViewText(phase);

                    // The retake button is hidden at this point and only reappears through
                    // photoTaked, which sets this flag itself.
                    isBtnRetake = true;
                    break;
            }

        }
    };

    /**
     * Callback passed to the fragment's takePhoto; on it the activity switches to its confirming
     * state.
     */
    public interface OnPhotoTakedListener {
        void photoTaked();
    }

    @Override
    public void onResume() {
        Log.e("TAG", "CameraSendNewActivity protected void onResume() ");
        super.onResume();

        // Maps the origin screen to an analytics screen name; a null or unrecognised value sets no
        // screen here.
        if (screenName != null) {
            if (screenName.equals("scan")) {
                mFirebaseAnalytics.setCurrentScreen(this,
                        getResources().getString(R.string.screen_scan_results_report),
                        getResources().getString(R.string.screen_scan_results_report));
            } else if (screenName.equals("list")) {
                mFirebaseAnalytics.setCurrentScreen(this,
                        getResources().getString(R.string.screen_list_scan_results_report),
                        getResources().getString(R.string.screen_list_scan_results_report));
            } else if (screenName.equals("recents")) {
                mFirebaseAnalytics.setCurrentScreen(this,
                        getResources().getString(R.string.screen_recents_scan_results_report),
                        getResources().getString(R.string.screen_recents_scan_results_report));
            } else if (screenName.equals("huo")) {
                mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_scan_results_huo),
                        getResources().getString(R.string.screen_scan_results_huo));
            } else if (screenName.equals("compareScan")) {
                mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_compare_results_report),
                        getResources().getString(R.string.screen_compare_results_report));
            }
        }
    }

    @Override
    protected void onPause() {
        Log.e("TAG", "CameraSendNewActivity protected void onPause()");

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG", "protected void onDestroy() ");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The camera is released before the default back handling finishes the activity; the
        // cancel button and the retake fallback both pass through here.
        releaseCamera();
        super.onBackPressed();
    }

    public void releaseCamera() {
        // release the camera
        takePictureFragmentCommon.releaseCamera();
    }

    /**
     * When the camera permission is held the views are set up again; otherwise a request is made,
     * whose answer is handled in onRequestPermissionsResult.
     */
    private void checkNativePermissions() {

        if (PermissionsUtils.cameraPermissionCheck(this)) {
            initViews();
        } else {
            PermissionsUtils.requestCameraPermission(this);

        }

    }

    /**
     * Sorts the outcome of a camera permission request into three stored states, after resetting
     * the alert-shown count to 0.
     */
    private void setcameraPermissionStatus(String permission) {
        getUserSessionManager().setAlertShown(0);

        // A rationale is still allowed after a plain denial, so this case stores DENIED and closes
        // the screen.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

            getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_DENIED);

            Log.i("SEND NEW PERMISSION", " Denied " + permission);
            finish();

        } else {

            // Never ask checkbox is checked or permission is granted.
            if (ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                //Permission is granted
                Log.i("SEND NEW PERMISSION", " allowed " + permission);

                getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);

                // With the permission granted, the fragment sets up its own views so the camera
                // can run.
                takePictureFragmentCommon.initViews();

            } else {
                // No rationale and no grant means further requests are blocked; that is stored and
                // the screen closes.
                getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);

                com.dalrodor.foodswitch.util.Log.i(" SEND NEW PERMISSION", "set to never ask again " + permission);

                finish();
            }

        }
    }

    /**
     * Only request code 101 is handled, and only the first permission in the result is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // camera permission request; a cancelled one delivers empty arrays and changes nothing
        if (requestCode == 101 && grantResults.length > 0) {
            //getting response for permission requested.

            setcameraPermissionStatus(permissions[0]);

        }

    }


}
