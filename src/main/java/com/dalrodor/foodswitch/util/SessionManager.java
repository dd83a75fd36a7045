/*
 * Stores the app's settings and one-time flags in a single private SharedPreferences file. The
 * constructor creates one editor, and every setter reuses it to write one key and commit at once.
 * Each getter reads its key and falls back to a default when the key is missing. For the label
 * type and filter, that fallback depends on the saved country through isHSRDefault and
 * isClassicFilterDefault. The search string is held only in memory on the instance and is never
 * written to the file.
 */
package com.dalrodor.foodswitch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.app.FoodSwitchApp;

public class SessionManager {

	/**
	 * Both are set once in the constructor; every setter commits through this one shared editor.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public static final String KEY_BARCODE_FIRST = "barcodeFirst";
	public static final String KEY_BARCODE = "barcode";

	/**
	 * These key strings are instance fields but act as preference keys; changing a value makes
	 * previously saved entries unreachable, so the getters return defaults.
	 */
	public String DEFAULT_APP_COUNTRY = "default_app_country";
	public String DEFAULT_APP_LANGUGAE = "default_app_language";


	public String CURRENT_APP_LANGUGAE_POSITION = "current_app_language_position";
	public String CURRENT_APP_COUNTRY_POSITION = "current_app_country_position";

	/**
	 * Every instance opens the file named here; a different name would start from an empty file,
	 * with all getters returning defaults.
	 */
	private static final String PREF_NAME = "com.bupa.foodswitch.app";
	private static final String KEY_TUTORIAL = "tutorialPass";
	private static final String KEY_POPUP = "popup";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_LABEL_TYPE = "labelType";
	private static final String KEY_UPDATE_DATA_GROUP = "update_data_group";
	private static final String KEY_UPDATE_DATA_SWITCH = "update_data_switch";
	private static final String KEY_UPDATE_DATA_PRODUCT = "update_data_product";
	public static final String DB_VERSION = "dbversion";
	private static final String COMPARE_ENABLED = "isCompareEnabled";
	private static final String COMPARE_ENABLED_NEW = "isCompareEnabledNew";
	private static final String IS_ALERT_SHOWN = "is_alert_shown";
	private static final String KEY_FILTER = "filter";
	/**
	 * Kept per instance only, so two SessionManager objects do not see each other's value and it
	 * is lost when the object goes away.
	 */
	private String serach;

	public String getSerach() {
		return serach;
	}

	public void setSerach(String serach) {
		this.serach = serach;
	}

	public SessionManager(Context context) {

		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * Only ever stores true; nothing in this class resets the flag.
	 */
	public void setPassTutorial() {
		editor.putBoolean(KEY_TUTORIAL, true);
		editor.commit();
	}

	public boolean getPassTutorial() {
		return pref.getBoolean(KEY_TUTORIAL, false);
	}

	public void setPopupShown() {
		editor.putBoolean(KEY_POPUP, true);
		editor.commit();
	}

	public boolean getPopupShown() {
		return pref.getBoolean(KEY_POPUP, false);
	}

	/**
	 * Reads the same key as getPassTutorial, so it stays true until setPassTutorial has run once.
	 */
	public boolean isFirstTime() {
		return !pref.getBoolean(KEY_TUTORIAL, false);
	}

	/**
	 * Sound counts as on until something has been stored.
	 */
	public boolean getSoundOnOff() {
		return pref.getBoolean(KEY_SOUND, true);
	}

	public void setSoundOnOff(boolean on_off) {
		editor.putBoolean(KEY_SOUND, on_off).commit();
	}

	/**
	 * The stored value always wins; the country only picks the fallback. For example, with no
	 * label saved and the country matching COUNTRY_NAME_AU, this returns LABEL_HEALTH_STAR_RATING
	 * if HSR_AU is true, else LABEL_TRAFFIC_LIGHT.
	 */
	public int getLabelType() {
		if (isHSRDefault())
			return pref.getInt(KEY_LABEL_TYPE, Constants.LABEL_HEALTH_STAR_RATING);
		else
			return pref.getInt(KEY_LABEL_TYPE, Constants.LABEL_TRAFFIC_LIGHT);
	}

	public void setLabelType(int labelType) {
		editor.putInt(KEY_LABEL_TYPE, labelType).commit();
	}

	/**
	 * Records the current moment as a string from Utils.getCurrentTimestampString.
	 */
	public void setUpdateGroupData() {
		editor.putString(KEY_UPDATE_DATA_GROUP, Utils.getCurrentTimestampString()).commit();
	}

	/**
	 * Returns the last timestamp saved by setUpdateGroupData, or Constants.app_install_time if it
	 * was never saved.
	 */
	public String getUpdateGroupData() {
		Context context = FoodSwitchApp.getAppContext();
		String defTime = context.getResources().getString(R.string.app_install_time);
		return pref.getString(KEY_UPDATE_DATA_GROUP, Constants.app_install_time);
	}

	public void setUpdateSwitchtData() {
		editor.putString(KEY_UPDATE_DATA_SWITCH, Utils.getCurrentTimestampString()).commit();
	}

	/**
	 * Same fallback as the group timestamp, but for the key written by setUpdateSwitchtData.
	 */
	public String getUpdateSwitchData() {
		Context context = FoodSwitchApp.getAppContext();
		String defTime = context.getResources().getString(R.string.app_install_time);
		return pref.getString(KEY_UPDATE_DATA_SWITCH, Constants.app_install_time);
	}

	/**
	 * Returns an empty string when no barcode has been saved.
	 */
	public String getKeyBarcodeFirst() {
		String tag = Constants.TAG_FIRST_BARCODE2;
		return pref.getString(KEY_BARCODE_FIRST, "");
	}

	public void setKeyBarcodeFirst(String barcode) {
		editor.putString(KEY_BARCODE_FIRST, barcode).commit();
	}

	public String getKeyBarcode() {
		String tag = Constants.TAG_FIRST_BARCODE1;
		return pref.getString(KEY_BARCODE, "");
	}

	public void setKeyBarcode(String barcode) {
		editor.putString(KEY_BARCODE, barcode).commit();
	}

	public void setUpdateProductData() {
		editor.putString(KEY_UPDATE_DATA_PRODUCT, Utils.getCurrentTimestampString()).commit();
	}

	/**
	 * Returns Constants.app_install_time until setUpdateProductData has been called.
	 */
	public String getUpdateProductData() {
		Context context = FoodSwitchApp.getAppContext();
		String defTime = context.getResources().getString(R.string.app_install_time);
		return pref.getString(KEY_UPDATE_DATA_PRODUCT, Constants.app_install_time);
	}

	public void setDbVersionNumber(int dbVersionNumber) {
		editor.putInt(DB_VERSION, dbVersionNumber).commit();
	}

	/**
	 * Returns 0 when no version was ever stored.
	 */
	public int getDbVersion() {
		return pref.getInt(DB_VERSION, 0);
	}

	public Boolean getCompareEnabled() {
		return pref.getBoolean(COMPARE_ENABLED, false);
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public void setCompareEnabled(Boolean value) {
		editor.putBoolean(COMPARE_ENABLED, value).commit();
	}
	
	public Boolean getCompareEnabledNew() {
		return pref.getBoolean(COMPARE_ENABLED_NEW, false);
	}

	public void setCompareEnabledNew(Boolean value) {
		editor.putBoolean(COMPARE_ENABLED_NEW, value).commit();
	}

	/**
	 * Same pattern as getLabelType: a stored filter is returned as is, and only without one does
	 * the country decide between classic mode and salt switch.
	 */
	public int getFilter() {
		if (isClassicFilterDefault())
			return pref.getInt(KEY_FILTER, Constants.FILTER_CLASSIC_MODE);
		else
			return pref.getInt(KEY_FILTER, Constants.FILTER_SALT_SWITCH);
	}

	public void setFilter(int filter) {
		editor.putInt(KEY_FILTER, filter).commit();
	}

	public int getAlertShown() {
		return pref.getInt(IS_ALERT_SHOWN, 0);
	}

	public void setAlertShown(int val) {
		editor.putInt(IS_ALERT_SHOWN, val).commit();
	}

	/**
	 * The key comes from the caller and lives in the same file, so a key equal to one of this
	 * class's keys would overwrite that setting.
	 */
	public void setPermissionStatus(String toggleState, int userSelected){
		editor.putInt(toggleState, userSelected).commit();
	}

	//Getting the permission status of the user
	public int getPermissionStatus(String toggleState){
		// Returns -1 for a key that was never stored, so callers can tell "no choice yet" apart
		// from any stored value.
		return pref.getInt(toggleState,-1);
	}

	public void setDefaluAppCountry(String country) {
		editor.putString(DEFAULT_APP_COUNTRY, country).commit();
	}

	/**
	 * Feeds isHSRDefault and isClassicFilterDefault, so changing the country can change what
	 * getLabelType and getFilter return when nothing was stored for them.
	 */
	public String getDefaluAppCountry() {

		return pref.getString(DEFAULT_APP_COUNTRY, Constants.DEFAULT_APP_COUNTRY);
	}

	public void setDefaluAppLanguage(String lang) {
		editor.putString(DEFAULT_APP_LANGUGAE, lang).commit();
	}

	public String getDefaluAppLanguage() {
		return pref.getString(DEFAULT_APP_LANGUGAE, Constants.LOCALE_ENGLISH);
	}

	public void setDefaluAppLanguagePosition(int position) {
		editor.putInt(CURRENT_APP_LANGUGAE_POSITION, position).commit();
	}

	/**
	 * Returns Constants.CURRENT_APP_LANGUGAE_POSITION until a position has been saved.
	 */
	public int getDefaluAppLanguagePosition() {
		return pref.getInt(CURRENT_APP_LANGUGAE_POSITION, Constants.CURRENT_APP_LANGUGAE_POSITION);

	}

	public void setDefaluAppCountrygePosition(int position) {
		editor.putInt(CURRENT_APP_COUNTRY_POSITION, position).commit();
	}

	public int getDefaluAppCountrygePosition() {
		return pref.getInt(CURRENT_APP_COUNTRY_POSITION, Constants.CURRENT_APP_COUNTRY_POSITION);

	}

	/**
	 * Checks eight country names in order, ignoring case, and returns the flag for the first
	 * match. A country that matches none of them gives true. Each branch reads the country from
	 * preferences again.
	 */
	private boolean isHSRDefault() {
		if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)) {
			return Constants.HSR_AU;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)) {
			return Constants.HSR_HK;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)) {
			return Constants.HSR_IN;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)) {
			return Constants.HSR_NZ;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)) {
			return Constants.HSR_ZA;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
			return Constants.HSR_UK;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)) {
			return Constants.HSR_USA;
		}else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)) {
			return Constants.HSR_FIJI;
		}

		return true;

	}

	/**
	 * Uses the same country order and case-insensitive matching as isHSRDefault, but returns the
	 * classic-filter flags; unmatched countries also give true.
	 */
	private boolean isClassicFilterDefault() {
		if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)) {
			return Constants.CLASSIC_FILTER_AU;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)) {
			return Constants.CLASSIC_FILTER_HK;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)) {
			return Constants.CLASSIC_FILTER_IN;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)) {
			return Constants.CLASSIC_FILTER_NZ;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)) {
			return Constants.CLASSIC_FILTER_ZA;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
			return Constants.CLASSIC_FILTER_UK;
		} else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)) {
			return Constants.CLASSIC_FILTER_USA;
		}else if (getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)) {
			return Constants.CLASSIC_FILTER_FIJI;
		}
		return true;

	}
}
