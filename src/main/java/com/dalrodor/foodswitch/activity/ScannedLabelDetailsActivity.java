/*
 * Shows what is known about one scanned barcode: a nutrition label (traffic light or health star
 * rating) and a list of healthier alternatives narrowed by the user's chosen switch mode. onResume
 * reads the label type and filter from the session, then takes the barcode from the intent extras
 * or from saved state and starts ScanTll, which queries the cached database off the main thread.
 * Its result goes through checkItem, which either shows an alert or runs the TLL or HSR flow,
 * depending on product status, nip type and how many nutrients are missing. Each flow adds rows to
 * the single AlternativesListMainAdapter, may record the scan in the recents table, and may start
 * RequestTllHcTask or RequestHsrHcTask, whose onPostExecute fills the alternatives list and logs a
 * Scan event to Firebase Analytics. The static fields currentFilter, currentLabelToShow and
 * parentFragment carry the session state between these steps.
 */
package com.dalrodor.foodswitch.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.adapter.AlternativesListMainAdapter;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.beans.Tll;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ProductGroupSwitchItem;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.models.SwitchStatesMask;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.ProductChainedComparator;
import com.dalrodor.foodswitch.util.ProductEnergy_100_kjComparator;
import com.dalrodor.foodswitch.util.ProductFat_100Comparator;
import com.dalrodor.foodswitch.util.ProductHSRPointsComparator;
import com.dalrodor.foodswitch.util.ProductNameComparator;
import com.dalrodor.foodswitch.util.ProductSodium_100Comparator;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.ui.HeaderListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * getUserSessionManager, getDatabaseHelperCached and getDatabaseHelperLocal are not declared here
 * and come from the BaseActionBar superclass; every lookup and message below goes through them.
 */
public class ScannedLabelDetailsActivity extends BaseActionBar {

	/**
	 * Tag passed to every Log.d call in this class and its inner tasks.
	 */
	private static final String TAG = "com.george.foodswitch.fragments.ScannedLabelDetailsFragment";
	/**
	 * Key of the intent extra that holds the barcode; onResume reads it whenever the intent
	 * carries extras.
	 */
	public static final String ARG_BARCODE = "barcode";
	/**
	 * Same key that onResume reads with the literal "parent"; the value ends up in parentFragment
	 * and decides whether a shown label is written to recents.
	 */
	public static final String PARENT_FRAGMENT = "parent";
	private AlternativesListMainAdapter alternativesListAdapter;
	/**
	 * Written by every checkAllNips call, including the ones HCClassicFilter makes for candidate
	 * products on a background thread. The HC tasks therefore copy it in their constructors, right
	 * after the scanned product has been checked.
	 */
	public int missingNutrientCount = 0;
	/**
	 * Barcode currently shown. An empty value means there is nothing to restore in onResume. It is
	 * saved in onSaveInstanceState and sent to SendNewActivity and to the analytics event.
	 */
	String mCurrentBarcode = "";
	/**
	 * Listener for showAlertYesSkip. The negative button closes this screen; the positive button
	 * opens SendNewActivity, which also closes this screen.
	 */
	DialogInterface.OnClickListener dialogOnClickListenerHelp = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
				finish();
			}
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
				startNewSendIntent();
			}
		}
	};
	/**
	 * Whatever button is pressed, returns to HostActivity and finishes this screen. Used when
	 * there is no product, or no group, to show.
	 */
	DialogInterface.OnClickListener dialogOnClickListenerHome = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent(ScannedLabelDetailsActivity.this, HostActivity.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Any button simply closes this screen, so the user goes back to wherever the scan was
	 * started.
	 */
	DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	ProgressDialog dialog;
	private ProgressBar prbar_splash_dwl;
	/**
	 * Static copy of the cached database helper, set in onCreate. The HC tasks' background filter
	 * methods query it directly.
	 */
	private static DatabaseHelperCached db;

	private Tll tllDb = null;
	private Hsr hsrDb = null;
	/**
	 * Index into Constants.FILTER_TITLE and HCListHeaderText, refreshed from the session in
	 * onResume. initActionBarLayout reads it earlier, during onCreate. On a first launch it then
	 * holds the static default 0, or else the value an earlier instance left; onResume sets the
	 * title again.
	 */
	private static int currentFilter;
	/**
	 * Label type read from the session in onResume. checkItem, checkAllNips and
	 * getNipSpecificMessage243 compare it with LABEL_TRAFFIC_LIGHT or LABEL_HEALTH_STAR_RATING.
	 */
	private static int currentLabelToShow;
	private SessionManager sessionManager;
	FirebaseAnalytics mFirebaseAnalytics;
	String filterName;
	String modeName;
	/**
	 * Set by checkAllNips. The TLL and HSR flows read it when no HC task runs, to choose between
	 * the unable-to-find message and the missing-choice message.
	 */
	private boolean allRequiredNutrientsPresent = false;
	/**
	 * Status code that getLabelMessageForGluten leaves behind; the flows pass it to addLabelMess
	 * together with the message.
	 */
	int glutenStatusLabel;
	/**
	 * Taken from the "parent" extra. When it is 0, showTLL and showHSR add the product to the
	 * recents table.
	 */
	private static int parentFragment;
	private HeaderListView list_scanned_label_details;
	/**
	 * Taken from the FROM_SCREEN extra. It stays empty when there are no extras and becomes null
	 * when the extra is missing. It picks the analytics screen name and the not-found message.
	 */
	private String screenName = "";

	/**
	 * Formats epoch milliseconds as day/month/year with a 24-hour time in the device time zone;
	 * for example, 0 in a UTC zone gives 01/01/1970 00:00:00.
	 */
	public static String getDate(long milliSeconds) {
		// Create a DateFormatter object for displaying date in specified format.
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTimeInMillis(milliSeconds);
		return DateFormat.format("dd/MM/yyyy HH:mm:ss", calendar).toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps that follow depend on their order: sessionManager and db must be set before
		// onResume runs, initActionBarLayout must run before the title can be set, and initUI must
		// create the adapter before onResume uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_scanned_label_details);
		LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
			// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		sessionManager = getUserSessionManager();
		prbar_splash_dwl = (ProgressBar) findViewById(R.id.prbar_splash_dwl);
		db = getDatabaseHelperCached();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, screenName keeps its initial empty value, so onResume falls through to
		// no specific analytics screen.
		if (bundle != null) {
			screenName = bundle.getString("FROM_SCREEN");
		}
		initActionBarLayout();
		// A barcode restored after recreation is used by onResume only when the intent has no
		// extras.
		if (savedInstanceState != null) {
			mCurrentBarcode = savedInstanceState.getString("barcode");
		}
		initUI();
	}

	/**
	 * Creates the one adapter that collects every label, message row and healthier-choice row. It
	 * is tied to screenName, so it must exist before onResume and before any async task posts
	 * results.
	 */
	private void initUI() {
		
		list_scanned_label_details = (HeaderListView) findViewById(R.id.list);
		alternativesListAdapter = new AlternativesListMainAdapter(this,
				screenName);
		list_scanned_label_details.setAdapter(alternativesListAdapter);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both compare flags in the session are switched off every time this screen comes to the
		// front.
		sessionManager.setCompareEnabled(false);
		sessionManager.setCompareEnabledNew(false);

		// Label type and filter are read again on each resume, so a change made on another screen
		// takes effect when the user comes back.
		currentLabelToShow = sessionManager.getLabelType();
		currentFilter = sessionManager.getFilter();
		alternativesListAdapter.setCurrentFilter(currentFilter);
		getSupportActionBar().setTitle(Constants.FILTER_TITLE[currentFilter]);

		// A null screenName is reported as the scan results screen. A non-null value other than
		// scan, list or recents sets no screen name.
		if (screenName != null) {
			if (screenName.equals("scan")) {
				mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_scan_results), getResources().getString(R.string.screen_scan_results));
			} else if (screenName.equals("list")) {
				mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_lists_item), getResources().getString(R.string.screen_lists_item));
			} else if (screenName.equals("recents")) {
				mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_recent_results), getResources().getString(R.string.screen_recent_results));
			}
		} else {
			mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_scan_results), getResources().getString(R.string.screen_scan_results));
		}
		 // Intent extras take priority. With extras, the barcode in ARG_BARCODE is looked up and
		 // also stored in the session. Only without extras is the saved mCurrentBarcode reused,
		 // and only when it is not empty.
		 Bundle bundle = getIntent().getExtras();
		 // Any exception while starting the lookup is printed and swallowed, so the screen stays
		 // with an empty list.
		 try {
		 if (bundle != null) {
		 parentFragment = bundle.getInt("parent");
		 updateScannedLabelView(bundle.getString(ARG_BARCODE));
			sessionManager.setKeyBarcode(bundle.getString(ARG_BARCODE));
		 } else {
			 if (!mCurrentBarcode.equalsIgnoreCase("")) {
				 updateScannedLabelView(mCurrentBarcode);
			 }
		 }
		 }catch (Exception e){
		 	e.printStackTrace();
		 }

	}


	/**
	 * The menu is cleared first so that repeated calls do not duplicate items. The screen-specific
	 * menu is inflated before the common one, which sets the order of the items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		getMenuInflater().inflate(R.menu.scanned_label_detail_menu, menu);
		getMenuInflater().inflate(R.menu.common_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle the Home/Up button; everything else goes to the base class.
		int id = item.getItemId();

		// Only the Up arrow is handled here; it closes the screen instead of navigating to a
		// parent.
		switch (id) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Installs the layout toolbar as the support action bar and removes the start inset next to
	 * the navigation icon.
	 */
	private void initActionBarLayout() {
		Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setContentInsetStartWithNavigation(0);



		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The title comes from the static currentFilter, which may not be set yet (see that
		// field); onResume sets it again.
		getSupportActionBar().setTitle(Constants.FILTER_TITLE[currentFilter]);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setIcon(R.drawable.img_barcode_icon_nav_);
		// The Up indicator is replaced by a spacer drawable, so the gap next to the barcode icon
		// comes from this resource.
		Drawable icon = getResources().getDrawable(
				R.drawable.actionbar_space_between_icon_and_title);
		getSupportActionBar().setHomeAsUpIndicator(icon);


	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Starts the lookup and records the barcode. ScanTll's onPostExecute is posted to the main
	 * thread, so it cannot run before this method returns; the flows that read mCurrentBarcode
	 * therefore always see the new value.
	 */
	public void updateScannedLabelView(String barCode) {

		new ScanTll(barCode).execute();
		mCurrentBarcode = barCode;
	}

	/**
	 * Only status 3 leads to a label. Within status 3, nip types 0, 1, 4, 5, 6 and 7 go on to the
	 * nutrient check, and any other nip type gets a message from getNipSpecificMessage243. Status
	 * 7 gets the non-food message, and any other status is handled as not found.
	 */
	public void checkItem(ProductItem item) {

		if (item.getStatus() == 3) {

			if (item.getNip_type() == 1 || item.getNip_type() == 5 || item.getNip_type() == 0 || item.getNip_type() == 4 || item.getNip_type() == 6 || item.getNip_type() == 7)

			{
				// At most two missing nutrients are tolerated. For example, if sugars and sodium
				// are missing, the count is 2 and the flow goes on; with three missing values, the
				// help-us-out alert is shown instead.
				if (checkAllNips(item)) {

					// Any label type other than traffic light goes to the HSR flow.
					if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT)

						showTLLFlow(item);
					else
						showHSRFlow(item);

				} else {

					// Here the session's label type is tested against both constants, so a value
					// that matches neither shows no alert at all.
					if (sessionManager.getLabelType() == Constants.LABEL_TRAFFIC_LIGHT) {
						// When the crowd_funding_enable resource is false, a plain OK alert closes
						// the screen. When it is true, the user is offered the chance to submit
						// the product's data.
						if (!this.getResources().getBoolean(R.bool.crowd_funding_enable))
							Utils.showAlertOk(this, getResources().getString(R.string.product_search), getString(R.string.help_us_out_tll), dialogOnClickListener);
						else
							showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.tll_missing_nutrients_products));
					} else if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
						if (!this.getResources().getBoolean(R.bool.crowd_funding_enable))
							Utils.showAlertOk(this, getResources().getString(R.string.product_search), getString(R.string.help_us_out_hsr), dialogOnClickListener);
						else
							showAlertYesSkip(getString(R.string.help_us_out), getString(R.string.hsr_missing_nutrients_products));
					}
				}
			} else {
				Utils.showAlertOk(this, getResources().getString(R.string.product_search), getNipSpecificMessage243(item.getNip_type()), dialogOnClickListener);
			}

		} else if (item.getStatus() == 7) {
			Utils.showAlertOk(this, "", Constants.MESSAGE_NON_FOOD_ITEM, dialogOnClickListener);

		} else {


			// Every status other than 3 and 7 lands here. The resource flag again chooses between
			// closing the screen and offering to add the product.
			if (!this.getResources().getBoolean(R.bool.crowd_funding_enable))
				Utils.showAlertOk(this, getResources().getString(R.string.product_search), getResources().getString(R.string.this_product_not_found), dialogOnClickListener);
			else
				addProductsRoutines(getResources().getString(R.string.message_barcode_not_found));

		}

	}

	/**
	 * Non-cancelable dialog, so the user must pick OK or Cancel. Both buttons go to
	 * dialogOnClickListenerHelp.
	 */
	private void showAlertYesSkip(String title, String msg) {
		int color = Color.rgb(0, 122, 255);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.ok), dialogOnClickListenerHelp)
				.setNegativeButton(getResources().getString(R.string.cancel), dialogOnClickListenerHelp);

		AlertDialog alert = builder.create();
		// The dialog is shown before its buttons are recoloured, because AlertDialog only creates
		// its buttons when it is shown; the null checks guard the case where a button does not
		// exist.
		alert.show();
		Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (btnNegative != null)
			btnNegative.setTextColor(color);
		Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		if (btnPositive != null)
			btnPositive.setTextColor(color);

	}

	/**
	 * Yes opens SendNewActivity and skip closes the screen, so either choice leaves this activity.
	 */
	private void addProductsRoutines(String messg) {
		Utils.showAlertYesSkip(this, getResources().getString(R.string.help_us_out), messg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				startNewSendIntent();
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
				dialog.dismiss();
			}
		});

	}

	/**
	 * Hands the current barcode to SendNewActivity under "data", with fixed FROM_SCREEN and status
	 * extras. It then finishes, so Back from the new screen does not come back here.
	 */
	private void startNewSendIntent() {
		Intent intent = new Intent(this, SendNewActivity.class);
		intent.putExtra("data", mCurrentBarcode);
		intent.putExtra("FROM_SCREEN", "huo");
		intent.putExtra("status", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * Nip type 2 or 3 picks a label-specific text. Any other value, in either mode, falls through
	 * to tll_product_unable. For example, HSR with nip 3 gives hsr_product_variety, and HSR with
	 * nip 8 gives tll_product_unable.
	 */
	private String getNipSpecificMessage243(int nip_type) {
		if (currentLabelToShow == Constants.LABEL_HEALTH_STAR_RATING) {
			if (nip_type == 2)
				return getResources().getString(R.string.hsr_product_unable);
			else if ((nip_type == 3))
				return getResources().getString(R.string.hsr_product_variety);
		} else {

			if (nip_type == 2)
				return getResources().getString(R.string.tll_product_unable);
			else if ((nip_type == 3))
				return getResources().getString(R.string.tll_product_variety);
		}
		return getResources().getString(R.string.tll_product_unable);
	}

	/**
	 * A negative nutrient value counts as missing. Fat is counted only in traffic-light mode, so
	 * TLL checks five fields and HSR checks four. For example, in TLL with fat and saturated fat
	 * negative, the count is 2, the method returns true, allRequiredNutrientsPresent becomes false
	 * and missingNutrientCount becomes 2.
	 */
	private boolean checkAllNips(ProductItem item) {
		int count = 0;
		if (item.getSugars_100() < 0)
			count++;

		if (item.getSat_fat_100() < 0)
			count++;

		if (currentLabelToShow == Constants.LABEL_TRAFFIC_LIGHT && item.getFat_100() < 0)
			count++;


		if (item.getEnergy_100_kj() < 0)
			count++;

		if (item.getSodium_100() < 0)
			count++;

		// allRequiredNutrientsPresent is set anew on every call, so it describes the product
		// checked last.
		allRequiredNutrientsPresent = count == 0;

		// The count is stored in the activity field before returning; the HC tasks copy it in
		// their constructors.
		missingNutrientCount = count;

		if (count < 3)
			return true;
		else
			return false;
	}

	/**
	 * Needs a positive group id. If the group has no switch row, the label is shown without any
	 * alternatives. Otherwise SwitchStatesMask decides separately whether the label and the
	 * healthier-choices section appear for the current filter.
	 */
	private void showHSRFlow(ProductItem item) {

		Log.d(TAG, "showHSRFlow");
		if (item.getId_group() > 0) {
			Log.d(TAG, "yes group exist");
			ProductGroupSwitchItem productGroupSwitchItem = getDatabaseHelperCached().getProductGroupSwitch(item.getId_group());
			if (productGroupSwitchItem != null) {
				// SwitchStatesMask.showHSR returning false is the case that displays the label;
				// true leads to the unable-to-rate alert.
				if (!SwitchStatesMask.showHSR(currentFilter, productGroupSwitchItem.getState())) {
					Log.d(TAG, "yes donotshow hsr false");
					// show hsr label
					if (item.getHsr_score()<0) {
						sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "FALSE", 0);
						Log.d(TAG, "!!! NO donotshow hsr true");
						Utils.showAlertOk(this, getResources().getString(R.string.product_search), getResources().getString(R.string.unable_hsr_rating), dialogOnClickListener);
					} else {
						showHSR(item);
					}
					// show hc

					if (!SwitchStatesMask.showHC(currentFilter, productGroupSwitchItem.getState())) {
						Log.d(TAG, "yes donotshow hc false");
						try {
							// The task gets the missing count as it stands now, before its own
							// filtering can overwrite the activity field.
							RequestHsrHcTask hsrHCTask = new RequestHsrHcTask(missingNutrientCount);
							hsrHCTask.execute(item);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "TRUE", 0);
						Log.d(TAG, "!!! NO donotshow hsr true");
						// The gluten label message is added only when the current filter's title
						// is exactly "GlutenSwitch".
						if (Constants.FILTER_TITLE[currentFilter].equals("GlutenSwitch")) {
							String labelMess = getLabelMessageForGluten(item);
							if (labelMess != null)
								alternativesListAdapter.addLabelMess(labelMess, glutenStatusLabel);
						}// show hc false
						// With every nutrient present, the default text is
						// unable_to_find_similar_healthier_profile; otherwise it is
						// missing_choice_message2. In both cases a doc message that
						// Utils.chkString accepts replaces the default.
						if (allRequiredNutrientsPresent) {
							prbar_splash_dwl.setVisibility(View.GONE);
							alternativesListAdapter.addHeaderItem(Constants.HCListHeaderText[currentFilter]);
							alternativesListAdapter.clearHC();
							if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(item.getId_group(), currentLabelToShow, currentFilter)))
								alternativesListAdapter.addMessageRow(getResources().getString(R.string.unable_to_find_similar_healthier_profile), 5);
							else
								alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(item.getId_group(), currentLabelToShow, currentFilter), 5);
						} else {
							prbar_splash_dwl.setVisibility(View.GONE);
							alternativesListAdapter.addHeaderItem(Constants.HCListHeaderText[currentFilter]);
							alternativesListAdapter.clearHC();
							if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(item.getId_group(), currentLabelToShow, currentFilter)))
								alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message2), 5);
							else
								alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(item.getId_group(), currentLabelToShow, currentFilter), 5);

						}
					}
				} else {
					sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "FALSE", 0);
					Log.d(TAG, "!!! NO donotshow hsr true");
					Utils.showAlertOk(this, getResources().getString(R.string.product_search), getResources().getString(R.string.unable_hsr_rating), dialogOnClickListener);
				}
			} else {
				showHSR(item);
			}

		} else {
			// A product without a group gets no label in HSR mode; the alert sends the user back
			// to HostActivity.
			Log.d(TAG, "!!! NO id group asssigned");
			Utils.showAlertOk(this, "", getResources().getString(R.string.below_hsr_nocategory), dialogOnClickListenerHome);
		}
	}

	/**
	 * Follows the same shape as showHSRFlow, except for three points. The TLL label is shown
	 * before the HC decision. A missing switch row gives an alert instead of a label. A product
	 * without a group still gets its label, plus a filter-specific no-category message.
	 */
	private void showTLLFlow(ProductItem productItem) {

		Log.d(TAG, "showTLLFlow");
		if (productItem.getId_group() > 0) {
			Log.d(TAG, "yes group exist " + productItem.getId_group());
			ProductGroupSwitchItem productGroupSwitchItem = getDatabaseHelperCached().getProductGroupSwitch(productItem.getId_group());
			if (productGroupSwitchItem != null) {
				// tll
				if (!(SwitchStatesMask.showTLL(currentFilter, productGroupSwitchItem.getState()))) {
					Log.d(TAG, "yes donotshow tll false");
					// show tll
					showTLL(productItem);
					// Same HC decision as in the HSR flow, but it starts the traffic-light task.
					if (!(SwitchStatesMask.showHC(currentFilter, productGroupSwitchItem.getState()))) {
						Log.d(TAG, "yes donotshow hc false");
						try {
							RequestTllHcTask tllHCTask = new RequestTllHcTask(missingNutrientCount);
							tllHCTask.execute(productItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
                        sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "TRUE", 0);
                        Log.d(TAG, "!!! NO donotshow hc true*****************");

						if (Constants.FILTER_TITLE[currentFilter].equals("GlutenSwitch")) {
							String labelMess = getLabelMessageForGluten(productItem);
							if (labelMess != null)
								alternativesListAdapter.addLabelMess(labelMess, glutenStatusLabel);
						}
						// Same fallback choice as in the HSR flow: the doc message if
						// Utils.chkString accepts it, otherwise a text that depends on whether
						// every nutrient is present.
						if (allRequiredNutrientsPresent) {
							prbar_splash_dwl.setVisibility(View.GONE);
							alternativesListAdapter.addHeaderItem(Constants.HCListHeaderText[currentFilter]);
							alternativesListAdapter.clearHC();
							if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(productItem.getId_group(), currentLabelToShow, currentFilter)))
								alternativesListAdapter.addMessageRow(getResources().getString(R.string.unable_to_find_similar_healthier_profile), 5);
							else
								alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(productItem.getId_group(), currentLabelToShow, currentFilter), 5);
						} else {
							prbar_splash_dwl.setVisibility(View.GONE);
							alternativesListAdapter.addHeaderItem(Constants.HCListHeaderText[currentFilter]);
							alternativesListAdapter.clearHC();
							if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(productItem.getId_group(), currentLabelToShow, currentFilter)))
								alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message2), 5);
							else
								alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(productItem.getId_group(), currentLabelToShow, currentFilter), 5);
						}
					}

				} else {
					sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "FALSE", 0);
					Log.d(TAG, "!!! NO donotshow tll true");
					Utils.showAlertOk(this, getResources().getString(R.string.product_search), getResources().getString(R.string.tll_product_unable), dialogOnClickListener);
				}
			} else {
				Utils.showAlertOk(this, getResources().getString(R.string.product_search), getResources().getString(R.string.tll_product_unable), dialogOnClickListener);

			}

		} else {
			// Without a group, no HC query runs. The section gets the healthier_choices header and
			// the message from getMessNoGroupAssigned.
			Log.d(TAG, "!!! NO id group asssigned");
			showTLL(productItem);
			prbar_splash_dwl.setVisibility(View.GONE);
			alternativesListAdapter.clearHC();
			alternativesListAdapter.addHeaderItem(getString(R.string.healthier_choices));
			alternativesListAdapter.addMessageRow(getMessNoGroupAssigned(), 5);
		}
	}

	private void showCategoryMessage(int id_ripe, int labelType, int filterType) {
		String mess = getDatabaseHelperCached().getMessFromDoc(id_ripe, labelType, filterType);
		if (!mess.toLowerCase().equals("null")) {
			alternativesListAdapter.addMessageRow(mess, 5);
		} else {
			alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message2), 5);
		}
	}

	/**
	 * Records the scan in recents only when opened with parent 0, then adds the traffic-light row.
	 * In gluten mode every branch passes gluten_status minus one (for example, 4 gives 3) and a
	 * vegetarian flag of 0. Otherwise it passes 5 and the product's vegetarian flag.
	 */
	private void showTLL(ProductItem productItem) {
		Log.d(TAG, "showTLL");
		if (parentFragment == 0)
			new insertProductInScannedLabelsForRecents().execute(productItem);
		tllDb = new Tll(productItem);
		if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
			if(productItem.getGluten_status() == 1)
				alternativesListAdapter.addTLLLabel(productItem, 0,0);
			else if(productItem.getGluten_status() == 2)
				alternativesListAdapter.addTLLLabel(productItem, 1,0);
			else
				alternativesListAdapter.addTLLLabel(productItem, productItem.getGluten_status()-1,0);

		}
		else
			alternativesListAdapter.addTLLLabel(productItem, 5,productItem.getIsVegetarian());
	}

	/**
	 * Mirrors showTLL for the health star rating row, with the same recents rule and the same
	 * gluten status mapping.
	 */
	private void showHSR(ProductItem productItem) {

		if (parentFragment == 0)
			new insertProductInScannedLabelsForRecents().execute(productItem);
		hsrDb = new Hsr(productItem);
		if (currentFilter == Constants.FILTER_GLUTEN_SWITCH) {
			if(productItem.getGluten_status() == 1)
				alternativesListAdapter.addHSRLabel(productItem, 0,0);
			else if(productItem.getGluten_status() == 2)
				alternativesListAdapter.addHSRLabel(productItem, 1,0);
			else
				alternativesListAdapter.addHSRLabel(productItem, productItem.getGluten_status()-1,0);

		}
		else
			alternativesListAdapter.addHSRLabel(productItem, 5,productItem.getIsVegetarian());

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same "barcode" key that onCreate reads back after recreation.
		outState.putString("barcode", mCurrentBarcode);
	}

	/**
	 * Runs on a background thread and appends the product to the recents table unless it is the
	 * same barcode as the latest entry. Each new row's order is one past the latest row's order,
	 * and the first row gets 1. For example, if the latest row has order 4 and a different
	 * barcode, the new row gets 5. Scanning the same product twice in a row stores it once.
	 */
	private class insertProductInScannedLabelsForRecents extends
			AsyncTask<ProductItem, Void, Void> {

		@Override
		protected Void doInBackground(ProductItem... params) {
			ProductItem productItem = params[0];
			ScannedLabelItem scannedLabelItem = getDatabaseHelperLocal(ScannedLabelDetailsActivity.this)
					.findLatestScannedProducts();
			// An empty barcode on the latest row is taken to mean the table has no earlier scan,
			// so the order starts at 1.
			if (scannedLabelItem.getBarcode().equals("")) {
				getDatabaseHelperLocal(ScannedLabelDetailsActivity.this)
						.insertScannedProduct(productItem.getBarcode(),
								productItem.name,
								Utils.getCurrentTimestamp(), productItem.getId_group(),1);
			} else {
				if (scannedLabelItem.getBarcode().equals(
						productItem.getBarcode())) {
					// do nothing
				} else {
					getDatabaseHelperLocal(ScannedLabelDetailsActivity.this)
							.insertScannedProduct(productItem.getBarcode(),
									productItem.name,
									Utils.getCurrentTimestamp(), productItem.getId_group(),scannedLabelItem.getOrd()+1);
				}
			}

			return null;
		}


	}

	/**
	 * Looks up a single barcode in the cached database on a background thread and turns the result
	 * into the next UI step on the main thread.
	 */
	public class ScanTll extends AsyncTask<String, String, ProductItem>
	{
		String barcode = "";

		public ScanTll(String barcode)
		{
			this.barcode = barcode;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		@Override
		protected ProductItem doInBackground(String... params)
		{
			// Clears any label objects from an earlier lookup before the new query.
			tllDb = null;
			hsrDb = null;

			ProductItem productItem = null;
			// A failing query is printed and handled as null, so the user sees the not-found alert
			// instead of a crash.
			try {
				productItem = getDatabaseHelperCached().findProductsForBarcode(barcode);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return productItem;
		}

		@Override
		protected void onPostExecute(ProductItem productItem)
		{
			super.onPostExecute(productItem);

			if (productItem != null) {

				Log.d(TAG, "Barcode found");

				// In HSR mode, a product with a negative score, status 3 and a group is rejected
				// here with the unable-to-rate alert, before checkItem can start a flow.
				if (sessionManager.getLabelType() == Constants.LABEL_HEALTH_STAR_RATING) {
					if (productItem.getHsr_score()<0 && productItem.getStatus() == 3 && productItem.getId_group()>0) {
						Utils.showAlertOk(ScannedLabelDetailsActivity.this, getResources().getString(R.string.product_search), getResources().getString(R.string.unable_hsr_rating), dialogOnClickListener);
					}
					else
						checkItem(productItem);
				} else {
					checkItem(productItem);
				}
			} else {
				// A missing product opened from recents or a list gets the no-longer-available
				// text; any other source, including a null screenName, gets PRODUCT_NOT_FOUND.
				// Each alert returns the user to HostActivity.
				if ("recents".equals(screenName)) {
					Utils.showAlertOk(ScannedLabelDetailsActivity.this, "", getResources().getString(R.string.product_no_longer_available), dialogOnClickListenerHome);
				}else
					if ("list".equals(screenName)) {
						Utils.showAlertOk(ScannedLabelDetailsActivity.this, "", getString(R.string.product_no_longer_available), dialogOnClickListenerHome);
					}
					else
						Utils.showAlertOk(ScannedLabelDetailsActivity.this, "", Constants.PRODUCT_NOT_FOUND, dialogOnClickListenerHome);
				}
		}
	}

	/**
	 * Fetches traffic-light alternatives for one scanned product. onPreExecute resets the per-run
	 * message fields. doInBackground sends the product to one filter method chosen by
	 * currentFilter; that method returns a list or null and sets choicesMessages, labelMessage and
	 * glutenStatus. onPostExecute then builds the rows from all of these.
	 */
	private class RequestTllHcTask extends AsyncTask<ProductItem, Void, List<ProductItem>> {

		String choicesMessages = null;
		String labelMessage = null;
		int glutenStatus;
		boolean showChoices = false;
		int productGroupId;
		/**
		 * A per-task copy that hides the activity field, so candidate checks in HCClassicFilter do
		 * not change the count used when choosing the message rows.
		 */
		int missingNutrientCount = 0;
		ProductItem Scanneditem = null;


		public RequestTllHcTask(int missingNutrientCount) {
			this.missingNutrientCount = missingNutrientCount;
		}

		@Override
		protected void onPreExecute() {
			prbar_splash_dwl.setVisibility(View.VISIBLE);
			// 5 means that no gluten status has been chosen; the gluten filter replaces it with 0,
			// 1, 2 or 4.
			glutenStatus = 5;
			choicesMessages = null;
			labelMessage = null;
			showChoices = false;

		}

		@Override
		protected List<ProductItem> doInBackground(ProductItem... arg0) {

			ProductItem item = arg0[0];
			productGroupId = item.getId_group();
			Scanneditem = item;

			// A filter value other than the six handled cases returns null, which onPostExecute
			// treats like an empty result.
			switch (currentFilter) {
				case Constants.FILTER_CLASSIC_MODE:
					return HCClassicFilter(item);
				case Constants.FILTER_SALT_SWITCH:
					// Salt uses message category 1 and fat uses category 3; the sugar path below
					// uses category 5.
					return HCSaltFilter(1, item.getName(), item.getId_group(), item.getNip_type(), item.getHsr_points(), item.getSodium_100(), item.getSalt_color(),item.getIsVegetarian(),item);
				case Constants.FILTER_GLUTEN_SWITCH:
					return HCGlutenFilter(item);
				case Constants.FILTER_FAT_SWITCH:
					return HCFatFilter(3, item.getName(), item.getId_group(), item.getNip_type(), item.getHsr_points(), item.getSat_fat_100(), item.getSat_fat_color(),item.getIsVegetarian(),item);
				case Constants.FILTER_ENERGY_SWITCH:
					return HCCEnergyFilter(item);
				case Constants.FILTER_SUGAR_SWITCH:
					return HCSugarFilter(item);
			}
			return null;

		}

		/**
		 * Asks the shared TLL query for candidates on the sodium column, whose name comes from a
		 * string resource. For an empty or null result it stores the category's first message and
		 * returns null.
		 */
		private List<ProductItem> HCSaltFilter(int categoryNumber, String scanedItemName, int scanedItemId_group, int scanedItemNiptype, int scanedItemHsrpoints, Double items100, int items_color, int isVegetarian, ProductItem scaneditem) {
			String colom_name = getString(R.string.sodium_column_name);

			List<ProductItem> item = db.getHC_CommonFilterTLL(scaneditem, colom_name, currentFilter);
			if (item == null || item.size() == 0) {
				
				Log.d(TAG, "show message specific to HC green No ");
				showChoices = true;
				choicesMessages = Constants.HC_SAT_FAT_SUGAR_MESS.get(categoryNumber).getFirst_mess();
				return null;
			} else {
				showChoices = true;
				int size=0;
				if (item != null)
					size = item.size();
				return item;
			}
		}

		/**
		 * The category number chooses the column: 5 gives sugars, 3 gives sat_fat and anything
		 * else gives an empty column name. It is called with 3 here. An empty result stores the
		 * category's first message and returns null.
		 */
		private List<ProductItem> HCFatFilter(int categoryNumber, String scanedItemName, int scanedItemId_group, int scanedItemNiptype, int scanedItemHsrpoints, Double items100, int items_color, int isVegetarian, ProductItem scaneditem) {
			String colom_name;
			if (categoryNumber == 5)
				colom_name = "sugars";
			else if (categoryNumber == 3)
				colom_name = "sat_fat";
			else
				colom_name = "";

			List<ProductItem> item = db.getHC_CommonFilterTLL(scaneditem, colom_name, currentFilter);
			if (item == null || item.size() == 0) {
				
				Log.d(TAG, "show message specific to HC green No ");
			
				showChoices = true;
				choicesMessages = Constants.HC_SAT_FAT_SUGAR_MESS.get(categoryNumber).getFirst_mess();
				return null;
			} else {
				showChoices = true;
				int size=0;
				if (item != null)
					size = item.size();
				return item;
			}
		}

		/**
		 * Chooses the column the same way as HCFatFilter and is reached with 5, so it uses sugars.
		 * When the group's sugar flag is 1 or more, the sugar-content message replaces the
		 * category message. In that case an empty list is returned as it is, so onPostExecute
		 * takes its non-null path with zero alternatives.
		 */
		private List<ProductItem> HCSugarsFilter(int categoryNumber, String scanedItemName, int scanedItemId_group, int scanedItemNiptype, int scanedItemHsrpoints, Double items100, int items_color, ProductItem scaneditem) {
			String colom_name;
			if (categoryNumber == 5)
				colom_name = "sugars";
			else if (categoryNumber == 3)
				colom_name = "sat_fat";
			else
				colom_name = "";

			List<ProductItem> item = db.getHC_CommonFilterTLL(scaneditem, colom_name, currentFilter);
			if (item == null || item.size() == 0) {
				
				Log.d(TAG, "show message specific to HC green No ");
            	showChoices = true;
				if (db.checkSugarFlag(scaneditem.getId_group()) >= 1) {
					choicesMessages = getResources().getString(R.string.label_message_sugar_content);
					return item;
				}
				choicesMessages = Constants.HC_SAT_FAT_SUGAR_MESS.get(categoryNumber).getFirst_mess();
				return null;
			} else {
				showChoices = true;
				if (item != null && item.size() > 0) {
					Log.d("abcdd","abcffdfsdagsf");
					if (db.checkSugarFlag(scaneditem.getId_group()) >= 1) {
						Log.d(TAG, "Show sugar HC messsage");
						choicesMessages = getResources().getString(R.string.label_message_sugar_content);
					}
				}
				return item;
			}
		}

		/**
		 * Queries with no column and keeps only candidates that pass checkAllNips, that is, with
		 * fewer than three missing nutrients. Each of those calls also rewrites the activity's
		 * missingNutrientCount and allRequiredNutrientsPresent, which this task no longer reads.
		 */
		private List<ProductItem> HCClassicFilter(ProductItem scaneditem) {
			List<ProductItem> items_final = new ArrayList<ProductItem>();
			String colom_name = "";
			List<ProductItem> items = db.getHC_CommonFilterTLL(scaneditem, colom_name, currentFilter);
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (checkAllNips(items.get(i)))
						items_final.add(items.get(i));
				}
			}
			
			// When no candidate passes the nutrient check, unable_healthier_profile is stored and
			// null is returned.
			if (items_final.size() == 0) {
				Log.d(TAG, "show message specific to HC classic ");
				showChoices = true;
				choicesMessages = getResources().getString(R.string.unable_healthier_profile);
				return null;
			} else {
				Log.d(TAG, "show hc + count" + items_final.size());
				showChoices = true;
				int size=0;
				if (items_final != null)
					size = items_final.size();
				
				return items_final;
			}

		}

		/**
		 * Queries candidates on the energy_100_kj column. An empty result stores the low-energy
		 * message and returns null.
		 */
		private List<ProductItem> HCCEnergyFilter(ProductItem scaneditem) {
			showChoices = true;
			String colom_name = "energy_100_kj";

			List<ProductItem> item = db.getHC_CommonFilterTLL(scaneditem, colom_name, currentFilter);
			if (item == null || item.size() == 0) {
				choicesMessages = getResources().getString(R.string.hsr_product_unable_low_energy);
				return null;
			} else {
				int size=0;
				if (item != null)
					size = item.size();
				return item;
			}
		}

		/**
		 * Passes the scanned product's sugar values to HCSugarsFilter with category 5 and returns
		 * its result unchanged, null included.
		 */
		private List<ProductItem> HCSugarFilter(ProductItem item) {

			int categoryNumber;
			List<ProductItem> items_final = null;
			categoryNumber = 5;

			items_final = HCSugarsFilter(categoryNumber, item.getName(), item.getId_group(), item.getNip_type(), item.getHsr_points(), item.getSugars_100(), item.getSugars_color(),item);
			showChoices = true;
			int size=0;
			if (items_final != null)
				size = items_final.size();
			return items_final;
		}

		private List<ProductItem> HCFatFilterUpdated(ProductItem item) {
			showChoices = true;
			List<ProductItem> items = getDatabaseHelperCached().getFatFilter(item);
			if (items == null || items.size() == 0) {
				choicesMessages = getResources().getString(R.string.chocies_message_saturated_fat);
				return null;
			} else {
				int size=0;
				if (items != null)
					size = items.size();
				return items;
			}

		}

		private List<ProductItem> HCSaltFilterUpdated(ProductItem item) {
			showChoices = true;
			List<ProductItem> items = getDatabaseHelperCached().getSaltFilter(item);
			if (items == null || items.size() == 0) {
				choicesMessages = getResources().getString(R.string.chocies_message_salt);
				return null;
			} else {
				int size=0;
				if (items != null)
					size = items.size();
				return items;
			}

		}

		private List<ProductItem> HCSugarFilterUpdated(ProductItem item) {
			showChoices = true;
			List<ProductItem> items = getDatabaseHelperCached().getSugarFilter(item);
			if (items == null || items.size() == 0) {
				choicesMessages = getResources().getString(R.string.chocies_message_suger);
				return null;
			} else {
				int size=0;
				if (items != null)
					size = items.size();
				return items;
			}
		}

		/**
		 * Counts gluten-mode candidates, then sets the label message and status code from the
		 * product's gluten status: 1 gives 0, 2 gives 1, 3 gives 2 with no label text, 4 gives 0,
		 * and 5 gives 4. With no candidates, statuses 1, 2, 3 and 5 also set
		 * choice_message_gluten; status 4 sets no choice text. Statuses outside 1 to 5 skip the
		 * switch.
		 */
		private List<ProductItem> HCGlutenFilter(ProductItem scaneditem) {
			String columns = "";
			List<ProductItem> item = db.getHC_CommonFilterTLLGluten(scaneditem, columns, currentFilter);
			int count = 0;
			if (item != null)
				count = item.size();


			switch (scaneditem.getGluten_status()) {
				case 1:
					if (count <= 0) {
						showChoices = true;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						labelMessage = getResources().getString(R.string.label_message);
						glutenStatus = 0;
						return null;
					} else {
						labelMessage = getResources().getString(R.string.label_message);
						glutenStatus = 0;
					}
					break;
				case 2:
					if (count <= 0) {
						showChoices = true;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						labelMessage = getResources().getString(R.string.label_meesage_one);
						glutenStatus = 1;

						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_meesage_one);
						glutenStatus = 1;

					}
					break;
				case 3:
					if (count <= 0) {
						glutenStatus = 2;

						showChoices = true;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						return null;
					} else {
						showChoices = true;
						glutenStatus = 2;

					}
					break;
				case 4:
					if (count <= 0) {
						labelMessage = getResources().getString(R.string.label_meesage_two);
						showChoices = true;
						glutenStatus = 0;
						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_meesage_two);
						glutenStatus = 0;

					}
					break;
				case 5:

					if (count <= 0) {
						labelMessage = getResources().getString(R.string.label_meesage_third);
						showChoices = true;
						glutenStatus = 4;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_meesage_third);
						glutenStatus = 4;

					}
					break;

			}

			// With candidates, the same query runs a second time and its result is returned;
			// otherwise null is returned.
			showChoices = true;
			if (count > 0)
				return db.getHC_CommonFilterTLLGluten(scaneditem, "", currentFilter);

			return null;


		}

		/**
		 * Hides the progress bar and marks the adapter as traffic light. It then adds the gluten
		 * label message, resets the alternatives under an HC header, and adds one message row
		 * chosen by whether there were results, whether nutrients are missing and whether a doc
		 * message exists.
		 */
		@Override
		protected void onPostExecute(List<ProductItem> result) {
			Log.d(TAG, "onPostExecute...");
			prbar_splash_dwl.setVisibility(View.GONE);
			alternativesListAdapter.setCurrentLabel(Constants.LABEL_TRAFFIC_LIGHT);
			// The label message is added only when it differs from the choices message and from
			// the group's doc message (ignoring case), so the same text does not appear twice.
			if(labelMessage!=null && !labelMessage.equals(choicesMessages) && !labelMessage.equalsIgnoreCase(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
				alternativesListAdapter.addLabelMess(labelMessage,glutenStatus);
			alternativesListAdapter.clearHC();
			alternativesListAdapter.addHCHeaderItem(Constants.HCListHeaderText[currentFilter]);
			// The analytics count is the raw result size, taken before the two removal passes
			// below. For example, 6 candidates are logged as 6 even if 2 of them are later
			// dropped.
			if (result != null) {
				int productHcDisplayed=result.size();
				sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "TRUE",productHcDisplayed);
				// Missing nutrients give missing_choice_message1 unless a doc message exists. With
				// nothing missing, the filter's choice message is used only when showChoices is
				// set and the text is not empty.
				if (missingNutrientCount > 0) {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
						alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message1), 5);
					else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);

				}else {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter))) {
						if (showChoices && choicesMessages != null && !choicesMessages.equals(""))
							alternativesListAdapter.addMessageRow(choicesMessages, 5);
					}
					else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);
					prbar_splash_dwl.setVisibility(View.GONE);
				}

			} else {
				// A null result is still logged as displayed, with zero alternatives. The missing
				// case falls back to missing_choice_message2, and the complete case to
				// unable_to_find_similar_healthier_profile.
				sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "TRUE",0);
				if (missingNutrientCount > 0) {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
						alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message2), 5);
					else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);

				} else {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter))) {
						if (choicesMessages != null && !choicesMessages.equals(""))
							alternativesListAdapter.addMessageRow(choicesMessages, 5);
                    		else
                        alternativesListAdapter.addMessageRow(getResources().getString(R.string.unable_to_find_similar_healthier_profile), 5);
					}
					else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);

				}
			}
			// Both passes build new lists. If either throws, the list from the step before is kept
			// and still shown.
			if (result!=null) {

				try {
					result = GetREMOVE(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result = GetREMOVEMissingFromHC(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				alternativesListAdapter.setHealthierChoise(result);
				alternativesListAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Same shape as RequestTllHcTask for health star rating mode, but with different queries: most
	 * filters sort their candidates with a chained comparator that uses the filter's nutrient
	 * first and the product name second.
	 */
	private class RequestHsrHcTask extends AsyncTask<ProductItem, Void, List<ProductItem>> {

		String choicesMessages = null;
		String labelMessage = null;
		boolean showChoices = false;
		int glutenStatus;
		int productGroupId;
		int missingNutrientCount = 0;
		ProductItem Scanneditem = null;


		public RequestHsrHcTask(int missingNutrientCount) {
			this.missingNutrientCount = missingNutrientCount;
		}

		@Override
		protected void onPreExecute() {
			prbar_splash_dwl.setVisibility(View.VISIBLE);
			choicesMessages = null;
			labelMessage = null;
			showChoices = false;
			// 5 marks "no gluten status"; onPostExecute then skips setLabelGlutenSstatus.
			glutenStatus = 5;

		}

		@Override
		protected List<ProductItem> doInBackground(ProductItem... arg0) {
			ProductItem item = arg0[0];
			productGroupId = item.getId_group();
			Scanneditem = item;
			switch (currentFilter) {
				case Constants.FILTER_CLASSIC_MODE:
					return HsrHCClassicFilter(item);
				case Constants.FILTER_SALT_SWITCH:
					return HsrHCSaltFilter(item);
				case Constants.FILTER_GLUTEN_SWITCH:
					return HCGlutenFilter(item);
				case Constants.FILTER_FAT_SWITCH:
					return HsrHCFatFilter(item);
				case Constants.FILTER_ENERGY_SWITCH:
					return HsrHCCEnergyFilter(item);
				case Constants.FILTER_SUGAR_SWITCH:
					return HsrHCSugarFilter(item);
			}
			return null;
		}

		/**
		 * Gets candidates from db.isLessScore and sorts them by HSR points, then by name. An empty
		 * or null result stores unable_healthier_profile and returns null.
		 */
		private List<ProductItem> HsrHCClassicFilter(ProductItem item) {
			List<ProductItem> itemList = db.isLessScore(item);
			showChoices = true;
			if (itemList != null && itemList.size() != 0) {
				Collections.sort(itemList, new ProductChainedComparator(new ProductHSRPointsComparator(), new ProductNameComparator()));
				Log.d(TAG, "show hsr hc + count" + itemList.size());
				return itemList;
			} else {
				Log.d(TAG, "show message specific to HSR HC classic ");
				choicesMessages = getResources().getString(R.string.unable_healthier_profile);
				return null;
			}
		}

		/**
		 * The column name and the fallback message both come from the HC_SAT_FAT_SUGAR_MESS entry
		 * at FILTER_FAT_SWITCH. Results are sorted by fat per 100, then by name.
		 */
		private List<ProductItem> HsrHCFatFilter(ProductItem item) {
			List<ProductItem> itemList;
			showChoices = true;
			itemList = db.isLessHSRScore(item, Constants.HC_SAT_FAT_SUGAR_MESS.get(Constants.FILTER_FAT_SWITCH).getColumn_name(), currentFilter);
			if (itemList != null && itemList.size() != 0) {
				if(itemList.size()>0)
					Collections.sort(itemList, new ProductChainedComparator(new ProductFat_100Comparator(), new ProductNameComparator()));
				Log.d(TAG, "show hsr hc + count" + itemList.size());
				return itemList;
			} else {
				Log.d(TAG, "show message specific to HSR HC classic ");
				choicesMessages = Constants.HC_SAT_FAT_SUGAR_MESS.get(Constants.FILTER_FAT_SWITCH).getFirst_mess();
				return null;
			}

		}

		/**
		 * No sorting here. A sugar flag of 1 or more on the group gives label_meesage_four; if the
		 * list is empty and there is no flag, chocies_message_suger is used. The list is returned
		 * as it is in both branches, so an empty list reaches onPostExecute as non-null.
		 */
		private List<ProductItem> HsrHCSugarFilter(ProductItem item) {
			List<ProductItem> itemList;
			Log.d(TAG, "HSR HC sugars filter ");
			itemList = db.isLessHSRScore(item, "sugars", currentFilter);
			if (itemList != null && itemList.size() != 0) {
				Log.d(TAG, "items are not null = " + itemList.size());
				showChoices = true;
				if (db.checkSugarFlag(item.getId_group()) >= 1) {
					Log.d(TAG, "show message specific to HSR HC sugars ");
					choicesMessages = getResources().getString(R.string.label_meesage_four);
				}
				return itemList;
			} else {
				Log.d(TAG, "HSR HC sugars filter items null ");
				showChoices = true;
				if (db.checkSugarFlag(item.getId_group()) >= 1) {
					Log.d(TAG, "show message specific to HSR HC sugars ");
					choicesMessages = getResources().getString(R.string.label_meesage_four);
				}
				else
					choicesMessages = getResources().getString(R.string.chocies_message_suger);

				return itemList;
			}

		}

		/**
		 * Queries the sodium column and sorts by sodium per 100, then by name. An empty result
		 * takes the message from the HC_SAT_FAT_SUGAR_MESS entry at FILTER_SALT_SWITCH.
		 */
		private List<ProductItem> HsrHCSaltFilter(ProductItem item) {
			List<ProductItem> itemList;
			showChoices = true;

			itemList = db.isLessHSRScore(item, "sodium", currentFilter);
			if (itemList != null && itemList.size() != 0) {
				if(itemList.size()>0)
					Collections.sort(itemList, new ProductChainedComparator(new ProductSodium_100Comparator(), new ProductNameComparator()));
				Log.d(TAG, "show hsr hc + count" + itemList.size());
				return itemList;
			} else {
				Log.d(TAG, "show message specific to HSR HC classic ");
				choicesMessages = Constants.HC_SAT_FAT_SUGAR_MESS.get(Constants.FILTER_SALT_SWITCH).getFirst_mess();
				return null;
			}

		}

		/**
		 * Uses db.isLessEnergyScore and sorts by energy per 100 kJ, then by name. An empty result
		 * stores the low-energy message.
		 */
		private List<ProductItem> HsrHCCEnergyFilter(ProductItem item) {

			List<ProductItem> itemList;
			showChoices = true;
			itemList = db.isLessEnergyScore(item);
			if (itemList != null && itemList.size() != 0) {
				if(itemList.size()>0)
					Collections.sort(itemList, new ProductChainedComparator(new ProductEnergy_100_kjComparator(), new ProductNameComparator()));
				Log.d(TAG, "show hsr hc + count" + itemList.size());
				return itemList;
			} else {
				Log.d(TAG, "show message specific to HSR HC classic ");
				choicesMessages = getResources().getString(R.string.hsr_product_unable_low_energy);
				return null;
			}
		}

		/**
		 * Same status mapping as the TLL version, with three exceptions. Status 4 without
		 * candidates clears showChoices. Status 5 without candidates uses unable_gluten_free for
		 * both the label and choices text, so onPostExecute skips the label message because the
		 * two are equal. With candidates, the list comes from getGlutenFreeChoices instead.
		 */
		private List<ProductItem> HCGlutenFilter(ProductItem scaneditem) {
			List<ProductItem> item = db.getHC_CommonFilterHSRGluten(scaneditem, "", currentFilter);
			int count = 0;
			if (item != null)
				count = item.size();


			switch (scaneditem.getGluten_status()) {
				case 1:
					if (count <= 0) {
						showChoices = true;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						labelMessage = getResources().getString(R.string.label_message);
						glutenStatus = 0;
						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_message);
						glutenStatus = 0;
					}
					break;
				case 2:
					if (count <= 0) {
						showChoices = true;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						labelMessage = getResources().getString(R.string.label_meesage_one);
						glutenStatus = 1;
						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_meesage_one);
						glutenStatus = 1;

					}
					break;
				case 3:
					if (count <= 0) {
						glutenStatus = 2;

						showChoices = true;
						choicesMessages = getResources().getString(R.string.choice_message_gluten);
						return null;
					} else {
						showChoices = true;
						glutenStatus = 2;

					}
					break;
				case 4:
					if (count <= 0) {
						showChoices = false;
						labelMessage = getResources().getString(R.string.label_meesage_two);
						glutenStatus = 0;
						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_meesage_two);
						glutenStatus = 0;

					}
					break;
				case 5:

					if (count <= 0) {
						labelMessage = getResources().getString(R.string.unable_gluten_free);
						showChoices = true;
						glutenStatus = 4;
						choicesMessages = getResources().getString(R.string.unable_gluten_free);
						return null;
					} else {
						showChoices = true;
						labelMessage = getResources().getString(R.string.label_meesage_third);
						glutenStatus = 4;

					}
					break;

			}

			if (count > 0) {
				// Collections.sort needs a non-null list here. The candidates are ordered by HSR
				// points, then by name.
				List<ProductItem> glutenFreeChoices = db.getGlutenFreeChoices(scaneditem);
				Collections.sort(glutenFreeChoices, new ProductChainedComparator(new ProductHSRPointsComparator(), new ProductNameComparator()));

				return glutenFreeChoices;
			}
			return null;

		}

		/**
		 * Like the TLL onPostExecute, but it marks the adapter as HSR, passes any gluten status
		 * that was set, and uses addHeaderItem. Also, with results and no missing nutrients, it
		 * adds the choices text without checking showChoices.
		 */
		@Override
		protected void onPostExecute(List<ProductItem> result) {

			prbar_splash_dwl.setVisibility(View.GONE);
			alternativesListAdapter.setCurrentLabel(Constants.LABEL_HEALTH_STAR_RATING);
			// Only a status set by HCGlutenFilter (0, 1, 2 or 4) is passed on; the 5 set in
			// onPreExecute leaves the adapter unchanged.
			if (glutenStatus != 5)
				alternativesListAdapter.setLabelGlutenSstatus(glutenStatus);
			if(labelMessage!=null && !labelMessage.equals(choicesMessages) && !labelMessage.equalsIgnoreCase(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
				alternativesListAdapter.addLabelMess(labelMessage,glutenStatus);
			alternativesListAdapter.clearHC();
			alternativesListAdapter.addHeaderItem(Constants.HCListHeaderText[currentFilter]);
			if (result != null) {
				int productHcDisplayed=result.size();
				// As in the TLL task, the analytics count is the size before the removal passes.
				sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "TRUE",productHcDisplayed);
				if (missingNutrientCount > 0) {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
						alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message1), 5);
					else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);
				} else {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
					{
						if (choicesMessages != null && !choicesMessages.equals(""))
							alternativesListAdapter.addMessageRow(choicesMessages, 5);
					}
					else
					{
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);

					}
					prbar_splash_dwl.setVisibility(View.GONE);
				}
			} else {
				sendBarcodeToFirebase(mCurrentBarcode, "TRUE", "TRUE",0);
				if (missingNutrientCount > 0) {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter)))
						alternativesListAdapter.addMessageRow(getResources().getString(R.string.missing_choice_message2), 5);
					else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);
				} else {
					if (!Utils.chkString(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter))) {
						if (choicesMessages != null && !choicesMessages.equals(""))
							alternativesListAdapter.addMessageRow(choicesMessages, 5);
						else
							alternativesListAdapter.addMessageRow(getResources().getString(R.string.unable_to_find_similar_healthier_profile), 5);

					} else
						alternativesListAdapter.addMessageRow(getDatabaseHelperCached().getMessFromDoc(Scanneditem.getId_group(), currentLabelToShow, currentFilter), 5);
				}
			}

			// Trims the candidates exactly as the TLL task does before handing them to the
			// adapter.
			if (result!=null) {

				try {
					result = GetREMOVE(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result = GetREMOVEMissingFromHC(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

				alternativesListAdapter.setHealthierChoise(result);
				alternativesListAdapter.notifyDataSetChanged();
			}
			if (!showChoices) {

			}
		}

	}

	/**
	 * Keeps only products whose five nutrient values are all zero or above. Fat counts here in
	 * both modes, so this is stricter than checkAllNips. For example, a candidate with sodium -1
	 * is dropped. The input list is not changed, and an empty input gives an empty list.
	 */
	private List<ProductItem> GetREMOVEMissingFromHC(List<ProductItem> items) {
		int count;
		List<ProductItem> items_final = new ArrayList<ProductItem>();
		for (int i = 0; (items.size() > i); i++) {
			count = 0;
			if (items.get(i).getSugars_100() >= 0)
				count++;

			if (items.get(i).getSat_fat_100() >= 0)
				count++;

			if (items.get(i).getFat_100() >= 0)
				count++;

			if (items.get(i).getEnergy_100_kj() >= 0)
				count++;

			if (items.get(i).getSodium_100() >= 0)
				count++;

			if (count == 5)
				items_final.add(items.get(i));
		}
		return items_final;
	}

	/**
	 * Keeps only products with both an HSR score and a serving unit of zero or above, whatever the
	 * label mode. For example, a candidate with hsr_score -1 is dropped.
	 */
	private List<ProductItem> GetREMOVE(List<ProductItem> items) {
		int count;
		List<ProductItem> items_final = new ArrayList<ProductItem>();
		for (int i = 0; (items.size() > i); i++) {
			count = 0;
			if (items.get(i).getHsr_score() >= 0)
				count++;
			if (items.get(i).getServing_unit() >= 0)
				count++;
			if (count == 2)
				items_final.add(items.get(i));
		}
		return items_final;
	}

	/**
	 * Builds and logs one Scan analytics event. The mode and filter display names come from the
	 * session's current values. For values the switches do not list, modeName and filterName keep
	 * whatever an earlier call stored, or null.
	 */
	private void sendBarcodeToFirebase(String barcode, String productFound, String productDisplayed, int productHcDisplayed) {

        switch (sessionManager.getLabelType()) {
            case Constants.LABEL_TRAFFIC_LIGHT:
                modeName = getResources().getString(R.string.traffic_light_labels);
                break;
            case Constants.LABEL_HEALTH_STAR_RATING:
                modeName = getResources().getString(R.string.mode_GA_health_star_ratings);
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



        // Log the scan event to Firebase
		Bundle bundle = new Bundle();
		bundle.putString("barcode", barcode);
		bundle.putString("filter", filterName);
		bundle.putString("mode", modeName);
		bundle.putString("product_found", productFound);
		bundle.putString("product_displayed", productDisplayed);
		bundle.putString("type", "0");
		bundle.putInt("product_hc_displayed", productHcDisplayed);
		bundle.putString("is_prod", String.valueOf(getResources().getBoolean(R.bool.is_Prod_env)));
		// When the access-code screen is enabled, the stored login code is added as external_id,
		// read from the PREFS_NAME shared preferences.
		if (getResources().getBoolean(R.bool.access_code_screen)) {
			final SharedPreferences sharedPreferences = getSharedPreferences("PREFS_NAME", 0);
			bundle.putString("external_id", sharedPreferences.getString("LOGIN_CODE", "111-ASG-222"));
		}
		mFirebaseAnalytics.logEvent("Scan", bundle);
	}

	/**
	 * Returns the filter-specific no-category message that the TLL flow shows for a product
	 * without a group; a filter outside the six cases gives an empty string.
	 */
	public String getMessNoGroupAssigned() {
		switch (currentFilter) {
			case Constants.FILTER_CLASSIC_MODE:
				return getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_CLASSIC);
			case Constants.FILTER_SALT_SWITCH:
				return getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_SALT);
			case Constants.FILTER_GLUTEN_SWITCH:
				return getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_GLUTEN);
			case Constants.FILTER_FAT_SWITCH:
				return getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_SATURATEDFAT);
			case Constants.FILTER_ENERGY_SWITCH:
				return getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_ENERGY);
			case Constants.FILTER_SUGAR_SWITCH:
				return getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_SUGAR);
		}
		return "";
	}

	/**
	 * Returns the label text for the product's gluten status and also sets glutenStatusLabel,
	 * using the same codes as the HC tasks. Status 3 returns null, so callers skip the message.
	 * Any status outside 1 to 5 returns an empty string and leaves glutenStatusLabel unchanged.
	 */
	public String getLabelMessageForGluten(ProductItem item) {
		String gluten_show_labelString = "";
		switch (item.getGluten_status()) {
			case 1:
				gluten_show_labelString = getResources().getString(R.string.label_message);
				glutenStatusLabel = 0;
				break;
			case 2:
				gluten_show_labelString = getResources().getString(R.string.label_meesage_one);
				glutenStatusLabel = 1;
				break;
			case 3:
				gluten_show_labelString = null;
				glutenStatusLabel = 2;
				break;
			case 4:
				gluten_show_labelString = getResources().getString(R.string.label_meesage_two);
				glutenStatusLabel = 0;
				break;
			case 5:
				gluten_show_labelString = getResources().getString(R.string.label_meesage_third);
				glutenStatusLabel = 4;
				break;
		}
		return gluten_show_labelString;
	}

}
