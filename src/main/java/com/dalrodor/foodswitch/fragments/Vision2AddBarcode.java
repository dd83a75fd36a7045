/*
 * Runs a camera barcode scanner and, once two consecutive reads agree, looks the barcode up in a
 * cached product database. It then either adds the product to a group list or shows a dialog
 * saying why it can't. Camera and storage permissions must both be granted before reads are
 * accepted; their states are stored in preferences and shown in a permission layout. A background
 * lookup task hands its result to a decision routine that chooses between adding the item and
 * showing a dialog. Dialog buttons and the refresh broadcast restart the camera. Shared flags such
 * as list_scan_enable, isShownDialog and counter sequence each scan.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import com.dalrodor.foodswitch.activity.ScanAddItemActivity;
import com.dalrodor.foodswitch.activity.ScanCompareActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsCompareActivity;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.app.FoodSwitchApp;
import com.dalrodor.foodswitch.database.DatabaseHelperLocal;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.PrefsWrapper;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

/**
 * Registered as the retriever of the child BarcodeCapture fragment, so the scanner calls
 * onRetrieved, onRetrievedMultiple, onRetrievedFailed and onBitmapScanned on this object.
 */
public class Vision2AddBarcode extends BaseFragment
		implements BarcodeRetriever {

	/**
	 * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
	 * The last code received is kept in permission_request_code.
	 */
	public static final int MY_CAMERA_PERMISSION_CODE = 101;
	public static final int MY_STORAGE_PERMISSION_CODE = 103;
	public static final int MY_ALL_PERMISSION_CODE = 100;
	/**
	 * Passed to showMessage, which picks its text from the session's label type and not from this
	 * value.
	 */
	private static int currentLabelToShowVision;

	/**
	 * Static, so every instance shares the helper that getDatabaseHelperLocal creates on its first
	 * call.
	 */
	private static DatabaseHelperLocal databaseHelperLocal;

	private static final String TAG = "BarcodeMain";
	/**
	 * Set true by initPermission when a permission is missing. Before any onStop,
	 * updateUIFromBackground starts the camera only while this is true and both permissions are
	 * now granted.
	 */
	public static boolean camre_permissions_enable_flag = false;
	/**
	 * While true, onRetrieved ignores every read. It is set with the flag above and cleared once
	 * storage, or both permissions, are found granted.
	 */
	public boolean storage_permissions_enable_flag = false;
	public static boolean itemNotfound_flag = false;
	public boolean first_barcode = false;
	public static boolean stop_multiple_scan_flag = false;
	String message;

	public static boolean compare = false;

	AlertDialog alertDialog;
	int status;

	BarcodeCapture barcodeCapture;
	TextView barcode_value;
	boolean camera_permission;
	boolean storage_permission;
	TextView ask_permission;
	public static ProgressBar prbar_splash_dwl;
	private static int currentLabelToShow;
	RelativeLayout scan_rel,coparePermissionTexttlayout;
	static RelativeLayout product_notfound_layout;
	RelativeLayout overlay_layout, permission_layout;
	TextView permission_ttitle;
	int permission_request_code;
	private SessionManager sessionManager;
	MyReceiver receiver;
	SQLiteDatabase db;
	int niptype;

	/**
	 * Gate that admits one read at a time. onRetrieved clears it on accepting a read, and it is
	 * set again when the camera is re-armed or a result dialog is closed.
	 */
	boolean list_scan_enable = true;
	/**
	 * Set in onStop and reset only in onCreateView, so every later resume makes
	 * updateUIFromBackground recheck permissions and restart the camera.
	 */
	boolean flag = false;
	String barcode_compare = "";
	String modeName;
	String filterName;
	String msgBody;
	TextView txtOk;
	FirebaseAnalytics mFirebaseAnalytics;

	List<ScannedLabelItem> listData = new ArrayList<>();

	ProductItem lastScanProductItem = new ProductItem();
	boolean isFirst = false;
	ProductItem productScannedPrev = null;
	/**
	 * Step in the two-read check in onRetrieved: 0 means no read yet, 1 means waiting for a
	 * matching read, and 2 means a pair has matched.
	 */
	int counter = 0;

	String barcode_first = "";
	String barcode_second = "";
	String barcode_third = "";

	String final_barcode  = "";

	/**
	 * The accepted barcode with spaces removed. It is used for analytics, the duplicate check in
	 * addToListNewItem and the barcode sent to SendNewActivity.
	 */
	String barcode_scan = "", compareTxt, doneTxt;

	boolean isFragmentLoaded = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			if (!isFragmentLoaded)
			{
				// Set the first time the fragment becomes visible and never cleared by this class.
				isFragmentLoaded=true;
			}
		}
	}

	/**
	 * Lazily creates the helper with the first caller's context and returns that same instance on
	 * every later call.
	 */
	public static DatabaseHelperLocal getDatabaseHelperLocal(Context context) {
		if (databaseHelperLocal == null) {
			databaseHelperLocal = new DatabaseHelperLocal(context);
		}
		return databaseHelperLocal;
	}

	/**
	 * True while a result dialog is showing or being set up. onRetrieved drops an accepted read
	 * when this is set, and clears it so that the next read can pass.
	 */
	private boolean isShownDialog = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.compare_capture_vision,
				container, false);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

		// The layout must contain the BarcodeCapture fragment with this id, because setRetrieval
		// is called on it without a null check.
		barcodeCapture = (BarcodeCapture) getChildFragmentManager()
				.findFragmentById(R.id.barcode);
		scan_rel = (RelativeLayout) rootView.findViewById(R.id.scan_rel);
		barcode_value = (TextView) rootView.findViewById(R.id.barcode_value);
		barcodeCapture.setRetrieval(Vision2AddBarcode.this);
		sessionManager = new SessionManager(getActivity());
		setHasOptionsMenu(true);
		// Cleared so the first confirmed read of a fresh view is not dropped by the isShownDialog
		// check in onRetrieved.
		isShownDialog = false;
		prbar_splash_dwl = (ProgressBar) rootView
				.findViewById(R.id.prbar_splash_dwl);
		// The field is static so ScanTll can show it while a lookup runs. It stays hidden until
		// then.
		prbar_splash_dwl.setVisibility(View.GONE);
		product_notfound_layout = (RelativeLayout) rootView.findViewById(R.id.product_notfound_layout);
		overlay_layout = (RelativeLayout) rootView.findViewById(R.id.overlay_layout);
		permission_layout = (RelativeLayout) rootView.findViewById(R.id.permission_layout);
		permission_ttitle = (TextView) rootView.findViewById(R.id.permission_titleTxt);

		// Each typeface is loaded from an asset whose path comes from a string resource.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular_text));
		permission_ttitle.setTypeface(face);
		TextView title = (TextView) rootView.findViewById(R.id.titleTxt);
		TextView desctext = (TextView) rootView.findViewById(R.id.desctext);
		face = Typeface.createFromAsset(
				getActivity().getAssets(),
				getResources().getString(R.string.lato_bold_text));
		title.setTypeface(face);
		face = Typeface.createFromAsset(
				getActivity().getAssets(),
				getResources().getString(R.string.lato_regular_text));
		desctext.setTypeface(face);

		barcodeCapture.setShouldShowText(true);

		// Snapshots taken at view creation. Later decisions call PermissionsUtils again instead of
		// reading these.
		camera_permission = PermissionsUtils
				.cameraPermissionCheck(getActivity());
		storage_permission = PermissionsUtils
				.storagePermissionCheck(getActivity());

		ask_permission = (TextView) rootView.findViewById(R.id.ask_permission);
		face = Typeface.createFromAsset(getActivity().getAssets(), getResources()
				.getString(R.string.lato_regular_text));
		ask_permission.setTypeface(face);
		Constants.isScanmode = false;
		// Starting with flag false makes the first onResume take the camre_permissions_enable_flag
		// branch of updateUIFromBackground.
		flag = false;
		// Must run after permission_layout is found, because initPermission hides or keeps that
		// layout.
		initPermission();
		// Tapping the prompt requests the missing permissions again, or opens app settings if one
		// was permanently denied.
		ask_permission.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPermisssion();

			}
		});

		return rootView;
	}

	/**
	 * Granted permissions are written first, so a permission granted since the last check replaces
	 * any stored never-ask-again status before the branch below reads it.
	 */
	private void checkPermisssion() {

		if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);
        }
		if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }
		// Status 2 means the permission was permanently denied, so only the app settings can grant it
		if ((getUserSessionManager().getPermissionStatus("camerapermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN)
				|| (getUserSessionManager().getPermissionStatus("storagepermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN)) {
			// Opens this app's details page in system settings, because a permanently denied
			// permission can no longer be requested from the app.
			Intent settingsIntent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:" + getActivity().getPackageName()));
			settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(settingsIntent);
		} else {
			requestPermissions();
		}

	}

	/**
	 * Chooses the narrowest request. If only camera is missing it asks for camera, and if only
	 * storage is missing it asks for storage. Otherwise it asks for both, which covers both
	 * missing and both granted. For example, camera granted and storage denied sends
	 * MY_STORAGE_PERMISSION_CODE.
	 */
	private void requestPermissions() {

		if (!(PermissionsUtils
				.cameraPermissionCheck(getActivity()))
				&& PermissionsUtils
				.storagePermissionCheck(getActivity())) {
			checkNativePermissions(MY_CAMERA_PERMISSION_CODE);
		} else if (!(PermissionsUtils
				.storagePermissionCheck(getActivity())) && PermissionsUtils
				.cameraPermissionCheck(getActivity())) {
			checkNativePermissions(MY_STORAGE_PERMISSION_CODE);
		} else {
			checkNativePermissions(MY_ALL_PERMISSION_CODE);
		}

	}

	/**
	 * Maps a request code to its permission array and calls the fragment's requestPermissions, so
	 * the result comes back to this fragment's onRequestPermissionsResult. An unknown code
	 * requests nothing, and exceptions are only printed.
	 */
	private void checkNativePermissions(int permissionCode) {
		switch (permissionCode) {
			case MY_ALL_PERMISSION_CODE:
				try {
					requestPermissions(new String[]
							{ Manifest.permission.CAMERA,     Manifest.permission.WRITE_EXTERNAL_STORAGE}
							, MY_ALL_PERMISSION_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MY_CAMERA_PERMISSION_CODE:
				try {
					requestPermissions(new String[]
							{Manifest.permission.CAMERA}
							, MY_CAMERA_PERMISSION_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MY_STORAGE_PERMISSION_CODE:
				try {
					requestPermissions(new String[]
							{Manifest.permission.WRITE_EXTERNAL_STORAGE}
							, MY_STORAGE_PERMISSION_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Run after a request result. It sorts the outcome by asking the system again rather than
	 * reading grant results. A shown rationale means the permission was denied this time, and
	 * granted means it is now allowed. Neither one means it was permanently denied.
	 */
	private void setCameraPermissionStatus(String permission) {
		// Check if Permission was Denied
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
			PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_DENIED);
			updateUIBasedonPermission();
		} else {
			// Check if Permission was Granted
			if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
				PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_GRANTED);
				if(PermissionsUtils.storagePermissionCheck(getActivity())) {
					permission_layout.setVisibility(View.GONE);
					// The camera starts here only when storage was already granted. Otherwise the
					// layout explains what is still missing.
					setRefreshCamera();	
				}else {
					updateUIBasedonPermission();
				}
			} else {
				// Permission Permanently Denied
				PrefsWrapper.with(getActivity()).save("camerapermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
				// In a combined request the permission layout is left to the storage result, which
				// is handled after this one.
				if(permission_request_code == MY_CAMERA_PERMISSION_CODE) {
					updateUIBasedonPermission();
				}
			}
		}
	}

	/**
	 * Mirrors setCameraPermissionStatus for storage, but it always refreshes the layout when the
	 * permission is not granted. On a grant it also clears storage_permissions_enable_flag, which
	 * opens onRetrieved to reads.
	 */
	private void setStoragePermissionStatus(String permission) {
		// Check if Permission was Denied
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
			PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_DENIED);
			updateUIBasedonPermission();
		} else {
			// Check if Permission was Granted
			if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
				storage_permissions_enable_flag = false;
				PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_GRANTED);
				if(PermissionsUtils.cameraPermissionCheck(getActivity())) {
					permission_layout.setVisibility(View.GONE);
					setRefreshCamera();	
				}else {
					updateUIBasedonPermission();
				}
			} else {
				// Permission Permanently Denied
				PrefsWrapper.with(getActivity()).save("storagepermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
				updateUIBasedonPermission();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {

		case MY_CAMERA_PERMISSION_CODE:
			// Stored before dispatching because setCameraPermissionStatus reads
			// permission_request_code.
			permission_request_code = MY_CAMERA_PERMISSION_CODE;
			// Single-permission requests read only permissions[0]. An empty array, which Android
			// can deliver when a request is cancelled, changes nothing.
			if (grantResults.length > 0) {
				setCameraPermissionStatus(permissions[0]);
			}
			break;
		case MY_STORAGE_PERMISSION_CODE:
			permission_request_code = MY_STORAGE_PERMISSION_CODE;
			if (grantResults.length > 0) {
				setStoragePermissionStatus(permissions[0]);
			}
			break;
		case MY_ALL_PERMISSION_CODE:
			permission_request_code = MY_ALL_PERMISSION_CODE;
			if (grantResults.length > 0) {
				// Each returned permission is routed by name to its own status handler. Names not
				// matched here are ignored.
				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)) {
						setCameraPermissionStatus(permissions[i]);
					} else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						setStoragePermissionStatus(permissions[i]);
					}
				}
			}
			break;
		}
	}


	/**
	 * Shows the permission layout and picks its text. Both missing gives the general description,
	 * camera alone gives the camera text, and storage alone gives the storage text. If both are
	 * granted the layout is still made visible and keeps its previous text.
	 */
	public void updateUIBasedonPermission() {
		permission_layout.setVisibility(View.VISIBLE);

		if (!(PermissionsUtils
				.cameraPermissionCheck(getActivity()))) {
			if (!(PermissionsUtils
					.storagePermissionCheck(getActivity()))) {
				permission_ttitle
				.setText(com.dalrodor.foodswitch.R.string.permission_description);
			}else {
				permission_ttitle
				.setText(com.dalrodor.foodswitch.R.string.camera_permission_description);
			}
		} else if(!(PermissionsUtils
				.storagePermissionCheck(getActivity()))){
			permission_ttitle
			.setText(com.dalrodor.foodswitch.R.string.storage_permission_description);
		}

	}

	/**
	 * Records granted permissions first. When both are granted it hides the layout and clears both
	 * flags. Otherwise it sets both flags, which blocks reads in onRetrieved, and starts a
	 * request.
	 */
	private void initPermission() {
		if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);
        }
		if (PermissionsUtils.storagePermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("storagepermissionstatus", Constants.PERMISSION_GRANTED);
        }
		if (PermissionsUtils.cameraPermissionCheck(getActivity())
				&& PermissionsUtils
						.storagePermissionCheck(getActivity())) {
			camre_permissions_enable_flag = false;
			storage_permissions_enable_flag = false;
			permission_layout.setVisibility(View.GONE);
		} else {
			storage_permissions_enable_flag = true;
			camre_permissions_enable_flag = true;
			requestPermissions();
		}

	}

	/**
	 * Sets the host activity's action bar title and icon. If the cast or any call throws, the
	 * catch leaves the bar as it was.
	 */
	@Override
	public void initActionBar() {
		try
		{
			if (((ScanCompareActivity) getActivity()).getSupportActionBar() != null) {
				((ScanCompareActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.compare));
				((ScanCompareActivity) getActivity()).getSupportActionBar().setIcon(
						R.drawable.compare_icon_new);

				((ScanCompareActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);

				getActivity().invalidateOptionsMenu();

			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears every item already in the menu, including any the host activity added, so this
		// screen shows no options items.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reached through MyReceiver on a TAG_REFRESH broadcast. With both permissions granted it
	 * hides the not-found layout and restarts the camera. Otherwise it shows the permission text.
	 */
	public void refresh() {

		if (PermissionsUtils
				.cameraPermissionCheck(getActivity())
				&& PermissionsUtils
						.storagePermissionCheck(getActivity())) {
			product_notfound_layout.setVisibility(View.GONE);
			setRefreshCamera();
		} else {
			refreshUpdateUi();
		}
	}

	/**
	 * Re-registers this object as retriever and builds a camera source, then starts it 500 ms
	 * later through a Handler. Exceptions from the delayed start happen outside this try block.
	 */
	public void setRefreshCamera() {
		if (barcodeCapture != null)
		{
			try {
				barcodeCapture.setRetrieval(this);
				barcodeCapture.startCreateCameraSource();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run()
					{
						barcodeCapture.startCameraSource();
					}
				},500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same layout and text rules as updateUIBasedonPermission, used by refresh.
	 */
	public void refreshUpdateUi() {
		permission_layout.setVisibility(View.VISIBLE);

		if (!(PermissionsUtils
				.cameraPermissionCheck(getActivity()))) {
			if (!(PermissionsUtils
					.storagePermissionCheck(getActivity()))) {
				permission_ttitle
						.setText(com.dalrodor.foodswitch.R.string.permission_description);
			} else {
				permission_ttitle
						.setText(com.dalrodor.foodswitch.R.string.camera_permission_description);
			}
		} else if (!(PermissionsUtils
				.storagePermissionCheck(getActivity()))) {
			permission_ttitle
					.setText(com.dalrodor.foodswitch.R.string.storage_permission_description);
		}

	}


	@Override
	public void onRetrieved(final Barcode barcode) {

		// The scanner may call back off the main thread, so all field and view work is posted to
		// the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// A read is handled only once storage is allowed and no other read is in progress.
				if (!storage_permissions_enable_flag && list_scan_enable) {

					// Closed at once so further callbacks are ignored until this read's outcome
					// re-arms scanning.
					list_scan_enable = false;

					// The counter is not reset anywhere in this class. Once a pair has matched and
					// it reached 2, every later read takes this branch, and that one read is
					// accepted without being compared.
					if(counter == 2)
					{
						// All three comparisons lead to the same value, the third read with spaces
						// removed. For example, "12 34" becomes "1234".
						barcode_third = barcode.rawValue;


						if(barcode_third.equals(barcode_first)){

							barcode_scan = barcode_third.replace(" ", "");
						}else if(barcode_third.equals(barcode_second))
						{

							barcode_scan = barcode_third.replace(" ", "");
						}
						else
						{
							barcode_scan = barcode_third.replace(" ", "");
						}

						System.out.print("Techlet---Counter- " + counter + "barcode - " + barcode_scan);

					Log.v("TAG",barcode.rawValue);
					Log.v("TAG",barcode.displayValue);

						// replace never returns null, so this check acts on a detached fragment or
						// a dialog already up. In that case the read is dropped and
						// list_scan_enable stays false.
						if (barcode_scan == null || getActivity() == null || isShownDialog) {
							isShownDialog = false;
							return;
						}
						vBarcode = barcode_scan;
						// The product lookup runs in ScanTll's background thread, and its result
						// returns on the UI thread.
						new ScanTll(barcode_scan).execute();
					}
					else
					{
						// Rescan until two consecutive reads give the same barcode
						if(counter==0)
						{

							// After the first read the gate is reopened. After 100 ms the camera
							// source is recreated and a tap is passed to onTap at fixed
							// coordinates so that a second read can arrive.
							Handler handler = new Handler();
							list_scan_enable = true;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									barcodeCapture.createCameraSource(true, false);
									barcodeCapture.onTap(356, 785);
								}
							}, 100);


							barcode_first = barcode.rawValue;
							Log.d("barcode_first", barcode_first);
							System.out.print("barcode..---Counter- " + counter + "barcode - " + barcode_scan);

						}
						else
						{
							// Example with reads A, B, B. A is stored and counter becomes 1. B
							// mismatches and becomes the first read, and counter stays 1. The next
							// B matches, so ScanTll starts and counter becomes 2.
							barcode_second =  barcode.rawValue;

							// Only a matching pair starts a lookup. A mismatch re-arms the camera
							// and waits for a read that matches the latest one.
							if(barcode_first.equals(barcode_second))
							{
								final_barcode = barcode_first;

								// Spaces are removed only after the pair matches, so the
								// comparison uses the raw values.
								barcode_scan = final_barcode.replace(" ", "");
								if (barcode_scan == null || getActivity() == null || isShownDialog)
								{
									isShownDialog = false;
									return;
								}

								vBarcode = barcode_scan;
								new ScanTll(barcode_scan).execute();

							}
							else
							{
								// The second read becomes the first one and the counter stays
								// at 1, so the next read is compared with it.
								barcode_first = barcode_second;
								counter--;
								list_scan_enable = true;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										barcodeCapture.createCameraSource(true, false);
										barcodeCapture.onTap(356, 785);
									}
								}, 100);
							}
						}
						// Incremented for the first read and for a matching second read, so the
						// read after a matching pair reaches the counter == 2 branch.
						counter++;
					}


				}
			}
		});
	}

	/**
	 * Shows a non-cancelable dialog with one OK button. It is kept in alertDialog so onPause can
	 * dismiss it. Callers pass an empty title when they want none.
	 */
	private void showAlertOk(Context context, String title, String msg,
                             DialogInterface.OnClickListener dialogPositiveListner) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.ok), dialogPositiveListner);

		alertDialog = null;
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Maps the session's label type and filter to display names and logs a "Scan" event. A label
	 * type or filter not listed keeps the name left from an earlier call, or null on the first.
	 * For example, a product found but not shown is logged as "TRUE", "FALSE", 0.
	 */
	private void sendBarcodeToFirebase(String barcodeScanned, String productFound, String productDisplayed,
									   int productHcDisplayed) {

		switch (sessionManager.getLabelType()) {
			case Constants.LABEL_TRAFFIC_LIGHT:
				modeName = getResources().getString(R.string.traffic_light_labels);
				break;

			case Constants.LABEL_HEALTH_STAR_RATING:
				modeName = getResources().getString(R.string.mode_GA_health_star_ratings);
				break;
		}
		switch (sessionManager.getFilter())
		{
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
		bundle.putString("type", "3");

		// The caller's value is sent only while the application context exists. Otherwise 0 is
		// sent.
		if (FoodSwitchApp.getAppContext() != null) {
			bundle.putInt("product_hc_displayed", productHcDisplayed);
		} else {
			bundle.putInt("product_hc_displayed", 0);
		}
		bundle.putString("is_prod", String.valueOf(FoodSwitchApp.getAppContext()
				.getResources().getBoolean(R.bool.is_Prod_env)));
		// Only when the access-code resource flag is on, the stored login code, or its default, is
		// added as external_id.
		if (FoodSwitchApp.getAppContext().getResources().getBoolean(R.bool.access_code_screen))
		{
			SharedPreferences prefs = getContext().getSharedPreferences(
					"PREFS_NAME", Context.MODE_PRIVATE);
			String codeDefault = prefs.getString("LOGIN_CODE", "111-ASG-222");
			bundle.putString("external_id", codeDefault);
		}
		mFirebaseAnalytics.logEvent("Scan", bundle);
	}

	/**
	 * Re-registers this object and starts the existing camera source without rebuilding it.
	 * onScanComplete uses it to resume scanning.
	 */
	public void setOnResultListener() {
		if (barcodeCapture != null)
		{
			try {
				barcodeCapture.setRetrieval(this);
				barcodeCapture.startCameraSource();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregisters this object and stops retrieval so no reads arrive while a result is being
	 * handled.
	 */
	public void removeOnResultListener() {
		if (barcodeCapture != null)
		{
			try {
				barcodeCapture.setRetrieval(null);
				barcodeCapture.stopCameraRetrival();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Looks up one barcode in the background. The barcode comes from the constructor, and the
	 * execute parameters are ignored.
	 */
	public class ScanTll extends AsyncTask<String, String, ProductItem> {

		String barcode;

		public ScanTll(String barcode) {
			this.barcode = barcode;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				prbar_splash_dwl.setVisibility(View.VISIBLE);
			} catch (Exception er) {
				er.printStackTrace();
			}
		}

		@Override
		protected ProductItem doInBackground(String... params) {
			try {
				removeOnResultListener();

				// The result is also stored in the outer productItem, which addToListNewItem later
				// inserts. If the lookup throws, whatever productItem already held is returned.
				productItem = ((ScanAddItemActivity) getActivity())
						.getDatabaseHelperCached().findProductsForBarcode(barcode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return productItem;
		}

		@Override
		protected void onPostExecute(final ProductItem product) {
			super.onPostExecute(product);
			// The progress bar is hidden before either outcome. A missing product is logged as not
			// found, and the not-found dialog opens unless another dialog is already up.
			prbar_splash_dwl.setVisibility(View.GONE);

			if (product != null) {
				updateScannedLabelView(product);
			} else {

				sendBarcodeToFirebase(barcode_scan, "FALSE", "FALSE", 0);

				if (!isShownDialog) {
					isShownDialog = true;
					Log.i(TAG, "product doesn't exist in cached ");

					addProductsRoutines(barcode);
				}
			}


		}

	}

	private int type = 0;

	ProductItem productItem = null;

	/**
	 * Routes a found product. Status 3 goes through the nip-type and nutrient checks for the
	 * current label type. Status 7 shows the non-food message, and any other status takes the
	 * not-found dialog path. Every branch that does not add the item logs analytics and sets
	 * isShownDialog.
	 */
	public void updateScannedLabelView(final ProductItem product) {

		// Retrieval is stopped first, so no read arrives while the dialog or popup decided below
		// is open.
		this.removeOnResultListener();

		if (product.getStatus() == 3) {

			if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {

				// For health star rating, nip types 0, 1, 4, 5, 6 and 7 go on to the nutrient
				// check. All other types get the nip-specific message in the branch below.
				if (product.getNip_type() == 1
						|| product.getNip_type() == 5
						|| product.getNip_type() == 0
						|| product.getNip_type() == 4
						|| product.getNip_type() == 6
						|| product.getNip_type() == 7) {
					if (checkAllNips(product)) {
						// Evaluates as (hsr score < 0 && status 3 && group > 0) || serving unit <
						// 0. For example, hsr -1, group 0 and serving unit 100 gives false, and
						// the item is added. Serving unit -1 gives true whatever the other values
						// are.
						if (product.getHsr_score() < 0
								&& product.getStatus() == 3
								&& product.getId_group() > 0
								|| product.getServing_unit() < 0) {
							isShownDialog = true;
							sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);
							showAlertOk(getActivity(), getResources().getString(R.string.product_search), showMessage(currentLabelToShowVision), dialogOnClickListenerOk);
						} else {
							isShownDialog = true;

							try {
								addItemtoList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// With too many missing nutrient values, the dialog chosen depends on
						// label type and the crowd-funding resource flag. The yes-or-skip
						// variant's OK button sends barcode_scan to SendNewActivity.
						vBarcode = product.getBarcode();
						isShownDialog = true;
						sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);

						if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
							if (!getActivity().getResources().getBoolean(R.bool.crowd_funding_enable)) {
								showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_tll), dialogOnClickListenerOk);
							} else {
								showAlertYesSkip(getString(R.string.help_us_out),
										getString(R.string.tll_missing_nutrients_products));
							}
						} else if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
							if (!getActivity().getResources().getBoolean(R.bool.crowd_funding_enable)) {
								showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_hsr), dialogOnClickListenerOk);
							} else {
								showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.hsr_missing_nutrients_products));
							}
						}
					}

				} else if (product.getNip_type() != 1
						&& product.getNip_type() != 5
						&& product.getNip_type() != 0
						&& product.getNip_type() != 4
						&& product.getNip_type() != 6
						&& product.getNip_type() != 7) {
					isShownDialog = true;
					sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);
					showAlertOk(getActivity(), getResources().getString(R.string.product_search), getNipSpecificMessage243(product.getNip_type()), dialogOnClickListenerOk);
				}
			} else {
				// For other label types, a nip type outside the accepted set shows the
				// nip-specific message. Type 3 gets a title, and the others get an empty one.
				if (product.getNip_type() != 1
						&& product.getNip_type() != 5
						&& product.getNip_type() != 0
						&& product.getNip_type() != 4
						&& product.getNip_type() != 6
						&& product.getNip_type() != 7) {
					sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);
					if (product.getNip_type() == 3) {
						showAlertOk(getActivity(), getResources().getString(R.string.product_search), getNipSpecificMessage243(product.getNip_type()), dialogOnClickListenerOk);
					} else {
						showAlertOk(getActivity(), "", getNipSpecificMessage243(product.getNip_type()), dialogOnClickListenerOk);
					}
					isShownDialog = true;
				} else if (checkAllNips(product)) {
					// The nutrients are sufficient, but a negative serving unit still blocks
					// adding and shows the unable message.
					if (product.getServing_unit() < 0) {
						sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);
						isShownDialog = true;
						showAlertOk(getActivity(), "", showMessage(currentLabelToShowVision), dialogOnClickListenerOk);
					} else {
						isShownDialog = true;
						try {
							addItemtoList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					vBarcode = product.getBarcode();
					isShownDialog = true;
					sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);

					if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
						if (!getActivity().getResources().getBoolean(R.bool.crowd_funding_enable)) {
							showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_tll), dialogOnClickListenerOk);
						} else {
							showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.tll_missing_nutrients_products));
						}
					} else if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
						if (!getActivity().getResources().getBoolean(R.bool.crowd_funding_enable)) {
							showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.help_us_out_hsr), dialogOnClickListenerOk);
						} else {
							showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.hsr_missing_nutrients_products));
						}

					}
				}
			}
		} else {
			// Every non-3 status is logged as found but not displayed before its dialog is shown.
			sendBarcodeToFirebase(barcode_scan, "TRUE", "FALSE", 0);
			if (product.getStatus() == 7) {
				showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.non_food), dialogOnClickListenerOk);
				isShownDialog = true;
			} else {
				try {
					addProductsRoutines(product.getBarcode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				isShownDialog = true;
			}
		}
	}

	/**
	 * Returns true when fewer than 3 of the 5 per-100 values are negative. For example, sugars and
	 * sodium missing gives count = 2, so true; adding fat as well gives count = 3, so false.
	 */
	private boolean checkAllNips(ProductItem product) {
		int count = 0;
		if (product.getSugars_100() < 0) {
			count = count + 1;
		}
		if (product.getSat_fat_100() < 0) {
			count = count + 1;
		}
		if (product.getFat_100() < 0) {
			count = count + 1;
		}
		if (product.getEnergy_100_kj() < 0) {
			count = count + 1;
		}
		if (product.getSodium_100() < 0) {
			count = count + 1;
		}

		return count < 3;
	}

	private void showCompareLabelCompare() {
		// Reset before leaving. The compare details screen is opened with the top of the stack
		// cleared and the host finishes. If this throws, the camera is restarted instead.
		type = 0;
		try {
			Intent mIntent = new Intent(getActivity(),
					ScannedLabelDetailsCompareActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("parent", 1);
			mIntent.putExtra("FROM_SCREEN",  "compareScan");
			startActivity(mIntent);
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
			setRefreshCamera();
		}
	}

	/**
	 * OK on single-button dialogs. It reopens both gates, and onScanComplete restarts camera
	 * retrieval.
	 */
	DialogInterface.OnClickListener dialogOnClickListenerOk = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			isShownDialog = false;
			list_scan_enable = true;
			onScanComplete();
		}
	};
	
		/**
		 * Shared by both buttons of showAlertYesSkip and told apart by which. Cancel re-arms
		 * scanning like the OK-only dialog. OK stops retrieval and hands barcode_scan to
		 * SendNewActivity when it is non-empty.
		 */
		DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
					isShownDialog = false;
					list_scan_enable = true;
					onScanComplete();
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					isShownDialog = false;
					if (!barcode_scan.equalsIgnoreCase("")) {
						removeOnResultListener();
						startNewSendIntent(barcode_scan);
					}
					dialog.cancel();
				}
			}
		};

	/**
	 * Opens the send screen with the barcode and status 0, then finishes the host so that going
	 * back does not return to this scanner.
	 */
	private void startNewSendIntent(String barcode) {
		Intent intent = new Intent(getActivity(), SendNewActivity.class);
		intent.putExtra("FROM_SCREEN", "list");
		intent.putExtra("data", barcode);
		intent.putExtra("status", 0);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Two-button dialog whose buttons both use dialogOnClickListener. The buttons are colored
	 * after show(), because getButton only returns them once the dialog exists, which is also why
	 * they are null-checked.
	 */
	private void showAlertYesSkip(String title, String msg) {

		int myColor = Color.rgb(0, 122, 255);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(
						getActivity().getResources().getString(R.string.ok),
						dialogOnClickListener)
				.setNegativeButton(
						getActivity().getResources().getString(R.string.cancel),
						dialogOnClickListener);

		alertDialog = null;
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

		final Button negBtn = alertDialog
				.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (negBtn != null) {
			negBtn.setTextColor(myColor);
		}
		final Button posBtn = alertDialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		if (posBtn != null) {
			posBtn.setTextColor(myColor);
		}

	}
	
	/**
	 * Chooses a message by label type and nip type: 3 gives the "3" constant, and 2 or 4 gives the
	 * "24" constant. Any other type falls back to the product-variety string for either label
	 * type. For example, health star rating with nip type 2 returns
	 * MESSAGE_SPECIFIC_NIP_TYPE_HSR24.
	 */
	private String getNipSpecificMessage243(int nipType) {
		
		if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
			if (nipType == 3) {
				return Constants.MESSAGE_SPECIFIC_NIP_TYPE_HSR3;
			} else if (nipType == 2 || nipType == 4) {
				return Constants.MESSAGE_SPECIFIC_NIP_TYPE_HSR24;
			}
		} else {
			if (nipType == 3) {
				return Constants.MESSAGE_SPECIFIC_NIP_TYPE_TLL3;
			} else if (nipType == 2 || nipType == 4) {
				return Constants.MESSAGE_SPECIFIC_NIP_TYPE_TLL24;
			}
		}
		
		return getActivity().getResources().getString(R.string.tll_product_variety);
	}

	private String vBarcode = "";

	/**
	 * On the UI thread, builds a text naming the barcode nearest the tap, then each barcode in the
	 * frame on its own line, numbered from 1.
	 */
	@Override
	public void onRetrievedMultiple(final Barcode closetToClick,
			final List<BarcodeGraphic> barcodeGraphics) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = getActivity().getResources().getString(R.string.code_selected)
						+ closetToClick.displayValue + getActivity().getResources().getString(R.string.other)
						+ getActivity().getResources().getString(R.string.code_in_frame);
				for (int index = 0; index < barcodeGraphics.size(); index++) {
					Barcode barcode = barcodeGraphics.get(index).getBarcode();
					message += (index + 1) + ". " + barcode.displayValue
							+ "\n";
				}

			}
		});

	}


	/**
	 * Shown as a long toast. Scanning flags are not changed here.
	 */
	@Override
	public void onRetrievedFailed(String reason) {
		Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.barcode_not_found),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

	}

	/**
	 * Sets the analytics screen name, registers the refresh receiver if needed and updates the
	 * permission UI. It clears isShownDialog so the next confirmed read is not dropped.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mFirebaseAnalytics.setCurrentScreen(getActivity(), getResources().getString(R.string.screen_scan), getResources().getString(R.string.screen_scan));

		currentLabelToShow = sessionManager.getLabelType();

		// The receiver is registered once, on the first resume or completed scan, and unregistered
		// in onDestroy.
		if (receiver == null) {
			receiver = new MyReceiver();
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
					new IntentFilter("TAG_REFRESH"));
		}
		updateUIFromBackground();
		isShownDialog = false;
	}

	/**
	 * Called when a dialog or popup closes. It does the same as onResume and also restarts camera
	 * retrieval with setOnResultListener.
	 */
	public void onScanComplete() {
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
		// Marks that the fragment has stopped, switching updateUIFromBackground to a full
		// permission recheck.
		flag = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try {
			// A result dialog dismissed here lets reads through again, as its buttons would.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
				list_scan_enable = true;
			}
		} catch (Exception er) {
			er.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Registered through LocalBroadcastManager, so it receives only in-process TAG_REFRESH
	 * broadcasts, and each one calls refresh.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver, then stops the scanner so it makes no more callbacks into this
		// fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		stopScanning();
	}

	/**
	 * After any onStop, every call rechecks both permissions, restarting the camera or showing the
	 * missing-permission text. Before that, it acts only when initPermission found something
	 * missing and both are now granted, and then it clears both flags so the start happens once.
	 */
	private void updateUIFromBackground() {
		if (flag) {
			if ((PermissionsUtils
					.cameraPermissionCheck(getActivity()))
					&& PermissionsUtils
							.storagePermissionCheck(getActivity())) {
				storage_permissions_enable_flag = false;
				setRefreshCamera();
				permission_layout.setVisibility(View.GONE);
			} else {
				permission_layout.setVisibility(View.VISIBLE);
				if (!(PermissionsUtils
						.cameraPermissionCheck(getActivity()))) {
					if (!(PermissionsUtils
							.storagePermissionCheck(getActivity()))) {
						permission_ttitle
								.setText(com.dalrodor.foodswitch.R.string.permission_description);
					} else {
						permission_ttitle
								.setText(com.dalrodor.foodswitch.R.string.camera_permission_description);
					}
				} else if (!(PermissionsUtils
						.storagePermissionCheck(getActivity()))) {
					permission_ttitle
							.setText(com.dalrodor.foodswitch.R.string.storage_permission_description);
				}
			}
		} else if (camre_permissions_enable_flag) {
			if (PermissionsUtils
					.cameraPermissionCheck(getActivity())
					&& PermissionsUtils
							.storagePermissionCheck(getActivity())) {
				storage_permissions_enable_flag = false;
				camre_permissions_enable_flag = false;
				setRefreshCamera();
				permission_layout.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Like removeOnResultListener, but it also turns off multiple-barcode scanning.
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

	private void addItemtoList() {
		// Uses the group id held in ScanAddItemActivity's static field.
		addToListNewItem(ScanAddItemActivity.id_group);
	}

	/**
	 * The argument is ignored. The text depends only on the session label type, and null is
	 * returned for any type other than the two listed.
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
	 * Rejects a barcode already in the group. Otherwise it inserts the productItem from the latest
	 * lookup, shows the added popup and records the product in recents on a background task.
	 */
	private void addToListNewItem(int id_group) {
		if (BaseActionBar.getDatabaseHelperLocal(getActivity())
				.isItemaAlreadyAddedToGroup(id_group,barcode_scan)) {
			showPopup(getResources().getString(R.string.product_already_added));

		} else {

			BaseActionBar.getDatabaseHelperLocal(getActivity())
					.insertProductInLists(productItem, id_group);
			showPopup(getResources().getString(R.string.product_added));
			new insertProductInScannedLabelsForRecents()
					.execute(productItem);
		}
	}

	/**
	 * Done closes scanning and finishes the host. Add another reopens the gates and calls
	 * onScanComplete to scan again.
	 */
	private void showPopup(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle(message);
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.done),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								list_scan_enable = false;								
								getActivity().finish();
							}
						})
		.setNegativeButton(getResources().getString(R.string.add_another),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								list_scan_enable = true;
								isShownDialog = false;
								onScanComplete();
							}
						});
		AlertDialog barcodeProductAddedPopup = alertDialogBuilder.create();

		barcodeProductAddedPopup.show();

	}

	/**
	 * Adds the product to recents unless it matches the most recent entry. The ord value starts at
	 * 1 and otherwise follows the latest. For example, with the latest entry X at ord 4, scanning
	 * Y inserts ord 5, while scanning X again inserts nothing.
	 */
	private class insertProductInScannedLabelsForRecents extends
			AsyncTask<ProductItem, Void, Void> {

		@Override
		protected Void doInBackground(ProductItem... params) {
			ProductItem product = params[0];
			ScannedLabelItem item = BaseActionBar.getDatabaseHelperLocal(
					getActivity()).findLatestScannedProducts();
			if (item.getBarcode().equals("")) {
				// database is empty, insert new item
				BaseActionBar.getDatabaseHelperLocal(getActivity())
						.insertScannedProduct(product.getBarcode(),
								product.name, Utils.getCurrentTimestamp(),
								product.getId_group(), 1);
			} else {
				// compare with last item, if same, ignore else, insert
				if (item.getBarcode().equals(product.getBarcode())) {
					// same item present
				} else {
					// different item
					BaseActionBar.getDatabaseHelperLocal(getActivity())
							.insertScannedProduct(product.getBarcode(),
									product.name, Utils.getCurrentTimestamp(),
									product.getId_group(), item.getOrd() + 1);
				}
			}

			return null;
		}
	}

	/**
	 * Records the barcode, then shows either an OK-only not-found dialog or the help-us dialog,
	 * depending on the crowd-funding resource flag.
	 */
	private void addProductsRoutines(String vBarcode) {
		this.vBarcode = vBarcode;

		if (!getActivity().getResources().getBoolean(R.bool.crowd_funding_enable)) {
			showAlertOk(getActivity(), getResources().getString(R.string.product_search), getResources().getString(R.string.this_product_not_found), dialogOnClickListenerOk);
		} else {
			showAlertYesSkip(getResources().getString(R.string.help_us_out), getResources().getString(R.string.message_barcode_not_found));
		}

	}

}
