/*
 * Holds process-wide static state for the app: fixed keys and numeric codes, per-country feature
 * flags, localized strings copied from Android resources by initResources, and the set of products
 * picked for comparison. initResources must run with a Context before the message, label and
 * header fields are read, because they stay null until then. Compared products are kept by key in
 * comapreproductsList. getCompareList copies them into a list, one of the getCompareListOrderBy
 * methods sorts that list in place for the active filter, and setOrderCompareList stores the
 * result for getOrderCompareList. emptyList resets both collections together.
 */
package com.dalrodor.foodswitch.util;

import android.content.Context;
import android.graphics.Color;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.models.HCMessages;
import com.dalrodor.foodswitch.models.ProductItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so each value is shared by the whole process. Any field that is not
 * final can be reassigned from anywhere, and later readers see the new value.
 */
public class Constants {

    // API Constants
    public static final String ID_MEMBER = "id_member";

    public static final String PRODUCT_BARCODE = "product_barcode";
    public static final String PRODUCT_NAME = "product_name";
    public static final String DATE_SEND = "date_send";
    public static final String COMMENT = "comment";

    /******* GLUTEN COLOR STATUS **************/
    public static final int GLUTTEN_GREEN = 0;
    /**
     * With GLUTTEN_GREEN (0), these codes run from 0 to 5. initResources uses 0 to 4 as indexes
     * into Label_GLUTEN_MESS, and LABEL_COLOR_BAR has one slot for each of the six codes.
     */
    public static final int GLUTTEN_YELLOW = 1;
    public static final int GLUTTEN_RED = 2;
    public static final int GLUTTEN_GREEN4 = 3;
    public static final int UNKNOWN_GLUTTEN = 4;
    public static final int NO_GLUTTEN = 5;

    //permission
    public static final String KEY_STORAGE_PERMISSION_STATUS = "storagepermissionstatus";
    public static final String KEY_CAMERA_PERMISSION_STATUS = "camerapermissionstatus";
    public static final String KEY_PHONE_PERMISSION_STATUS = "phonepermissionstatus";

    // Status for permission
    public static final int PERMISSION_DENIED = 0;
    public static final int PERMISSION_GRANTED = 1;
    public static final int PERMISSION_NEVER_ASK_AGAIN = 2;

    //Fragment positions
    public static final int SCAN_FRAGEMNT = 0;
    /**
     * With SCAN_FRAGEMNT these positions run from 0 to 3. prevSelectedFragment starts at 0, the
     * same value as SCAN_FRAGEMNT.
     */
    public static final int LIST_FRAGEMNT = 1;
    public static final int RECENTS_FRAGEMNT = 2;
    public static final int MODE_FRAGEMNT = 3;

    /*******tags**********/
    public static final String TAG_SUM = "sum";
    public static final String TAG_SWITCH = "switch";
    public static final String TAG_GROUP = "group";
    public static final String TAG_DATA = "data";
    public static final String TAG_TITLE = "title";
    public static final String TAG_STATUS = "status";
    public static final String TAG_COMPARE_SCREEN = "TAG_COMPARE_SCREEN";
    public static final String TAG_PRODUCTS = "products";
    public static final String TAG_LAST_UPDATE = "TAG_LAST_UPDATE";
    public static final String TAG_BARCODE1 = "TAG_BARCODE1";
    public static final String TAG_BARCODE2 = "TAG_BARCODE2";
    public static final String TAG_BARCODE3 = "TAG_BARCODE3";
    public static final String TAG_BARCODE4 = "TAG_BARCODE4";
    public static final String TAG_SCREEN = "TAG_SCREEN";
    public static final String TAG_TLL_COMPARE_BUTTON = "TAG_TLL_COMPARE_BUTTON";
    public static final String TAG_TLL_COMPARE_ROW = "TAG_TLL_COMPARE_ROW";
    public static final String TAG_COMPARE_ROW = "TAG_COMPARE_ROW";
    public static final String TAG_COMPARE = "TAG_COMPARE";
    public static final String TAG_POSITION = "TAG_POSITION";
    public static final String TAG_RECENT = "TAG_RECENT";

    public static final Boolean showFilters = false;
    /**
     * Takes the value of showFilters when the class is initialized. Both fields are final, so both
     * stay false.
     */
    public static final Boolean convertToChinese = showFilters;

    /**
     * The Boolean fields here are boxed constants, so reading one in a condition unboxes it.
     */
    public static final Boolean comparescreen = true;


    /**
     * These codes are offset by one from the gluten codes. COLOR_GREEN is 1 while GLUTTEN_GREEN is
     * 0, so a value from one family cannot stand in for the other, for example when used as a key
     * in LABEL_QUERY_BY_COLOR.
     */
    public static final int COLOR_WHITE = 0;
    public static final int COLOR_GREEN = 1;
    public static final int COLOR_YELLOW = 2;
    public static final int COLOR_RED = 3;

    public static final String LABELS = "labels";
    public static final String IMAGE_URL = "image_url";

    public static final String TAG_STATUS_PAGE = "status";

    public static String TAG_FIRST_BARCODE = "TAG_FIRST_BARCODE";
    public static String TAG_FIRST_BARCODE1 = "TAG_FIRST_BARCODE1";
    public static String TAG_FIRST_BARCODE2 = "TAG_FIRST_BARCODE2";
    /**
     * This field and the string fields below it with no initializer stay null until initResources
     * assigns them from the string resources of the Context passed in.
     */
    public static String MESSAGE_NON_FOOD_ITEM;
    public static String MESSAGE_SPECIFIC_NIP_TYPE_TLL24;
    public static String MESSAGE_SPECIFIC_NIP_TYPE_TLL3;
    public static String MESSAGE_SPECIFIC_NIP_TYPE_HSR24;
    public static String MESSAGE_SPECIFIC_NIP_TYPE_HSR3;

    public static String MESSAGE_BELLOWTLL_NOCATEGORY_CLASSIC;
    public static String MESSAGE_BELLOWTLL_NOCATEGORY_SALT;
    public static String MESSAGE_BELLOWTLL_NOCATEGORY_GLUTEN;
    public static String MESSAGE_BELLOWTLL_NOCATEGORY_SATURATEDFAT;
    public static String MESSAGE_BELLOWTLL_NOCATEGORY_ENERGY;
    public static String MESSAGE_BELLOWTLL_NOCATEGORY_SUGAR;
    public static String PRODUCT_NOT_FOUND;
    public static String splash_mess_wifi;
    public static String per100;
    public static String g;
    public static String each_serve;
    public static String typical_gram;
    public static String typical_ml;
    public static String contains;
    public static String total_product_count;
    public static String product_update_download;
    public static String limit;
    public static String app_install_time;
    public static String splash_mess_dwl;
    /**
     * Starts false and is never set in this class. Any change comes from outside.
     */
    public static boolean is_db_donwload_required = false;


    public static String first_mess_message;
    public static String second_mess_message_first;
    public static String second_mess_message_second;
    public static String third_mess_message_first;
    public static String third_mess_message_second;
    public static String third_mess_message_third;
    /**
     * Holds six opaque colors built with Color.rgb, one for each gluten code from GLUTTEN_GREEN
     * (0) to NO_GLUTTEN (5). Entries 0 and 3 hold the same green. The array is not final, and its
     * elements can be replaced by any caller.
     */
    public static int[] LABEL_COLOR_BAR = {Color.rgb(0, 122, 61),
            Color.rgb(239, 137, 0), Color.rgb(216, 30, 5), Color.rgb(0, 122, 61), Color.rgb(140, 140, 140), Color.rgb(219, 219, 219)
    };
    /**
     * Has five slots, for the gluten codes 0 to 4, and initResources fills all of them. Codes 0
     * and 3 get the same GLUTEN_FREE text. Until that call every slot is null.
     */
    public static String[] Label_GLUTEN_MESS = new String[5];
    /**
     * Is indexed by the FILTER_* constants 0 to 5, and initResources fills all six slots with the
     * localized switch titles.
     */
    public static String[] FILTER_TITLE = new String[6];
    public static String SHARE_MESSAGE;
    public static final int GOOD = 0;
    public static final int NEUTRAL = 1;
    public static final int BAD = 2;
    /**
     * NOTYPE is -1, which lies outside the range 0 to 2 used by GOOD, NEUTRAL and BAD.
     */
    public static final int NOTYPE = -1;
    /*Api Constants*/
    public static final String PRODUCTS = "products";
    public static final String PARENT = "parent";
    /**
     * Matches a month of 1 to 12 with an optional leading zero, then a day of 1 to 31, then a
     * four-digit year starting with 19 or 20. Each separator is one of slash, dot or hyphen, and
     * it must have a single space on each side.
     */
    public static final String DATE_PATTERN = "(0?[1-9]|1[012]) [/.-] (0?[1-9]|[12][0-9]|3[01]) [/.-] ((19|20)\\d\\d)";
    public static final String DATE_SCANNED = "date_scanned";
    public static final String DATE_CREATED_LIST = "date_created_list";

    /*App Constants*/
    public static final int LABEL_TRAFFIC_LIGHT = 0;
    public static final int LABEL_HEALTH_STAR_RATING = 1;
    public static final int FILTER_CLASSIC_MODE = 0;
    public static final int FILTER_SALT_SWITCH = 1;
    public static final int FILTER_GLUTEN_SWITCH = 2;
    public static final int FILTER_FAT_SWITCH = 3;
    public static final int FILTER_ENERGY_SWITCH = 4;
    public static final int FILTER_SUGAR_SWITCH = 5;
    /**
     * Maps a color code to a comparison fragment that ends in a "?" placeholder. Green maps to
     * equality, yellow and red map to less-or-equal, and the key UNKNOWN_GLUTTEN (4) maps to
     * strict less-than. COLOR_WHITE has no entry, so get returns null for it. The double-brace
     * initializer creates an anonymous HashMap subclass filled when the class loads.
     */
    public static final HashMap<Integer, String> LABEL_QUERY_BY_COLOR = new HashMap<Integer, String>() {{
        put(COLOR_GREEN, "==?");
        put(COLOR_YELLOW, "<=?");
        put(COLOR_RED, "<=?");
        put(UNKNOWN_GLUTTEN, "<?");
    }};

    public static boolean isTutorailBackPressed = false;
    public static boolean isFromOptionalNote = false;
    public static boolean isScanmode = false;

    public static String COUNTRY_NAME_AU = "Australia";
    public static final String COUNTRY_NAME_HK = "Hong Kong";
    public static String COUNTRY_NAME_INDIA = "India";
    public static String COUNTRY_NAME_NEW_ZEALAND = "New Zealand";
    public static String COUNTRY_NAME_SOUTH_AFRICA = "South Africa";
    public static final String COUNTRY_NAME_UK = "UK";
    public static final String COUNTRY_NAME_USA = "USA";
    public static final String COUNTRY_NAME_AT = "Austria";
    public static final String COUNTRY_NAME_BE = "Belgium";
    public static final String COUNTRY_NAME_CH = "Switzerland";
    public static final String COUNTRY_NAME_DE = "Germany";
    public static final String COUNTRY_NAME_NL = "Netherlands";
    public static final String COUNTRY_NAME_ES = "Spain";

    public static String COUNTRY_NAME_FIJI = "Fiji";

    public static String LOCALE_CODE_ENGLISH = "en";
    public static String LOCALE_CODE_TRDITIONAL_CHINESE = "zh";

    public static String LOCALE_ENGLISH = "English";
    public static String LOCALE_TRDITIONAL_CHINESE = "Traditional Chinese";

    public static int CURRENT_APP_COUNTRY_POSITION = 0;
    /**
     * Starts at -1, outside any list index, while the country position starts at 0.
     */
    public static int CURRENT_APP_LANGUGAE_POSITION = -1;
    public static int DEFAULT_APP_LANGUGAE_POSITION_HK = 1;

    public static String COUNTRY_CODE_AUSTRALIA = "AU";
    public static String COUNTRY_CODE_INDIA = "IN";
    public static String COUNTRY_CODE_UK = "GB";
    public static String COUNTRY_CODE_NEW_ZEALAND = "NZ";
    public static String COUNTRY_CODE_USA = "US";
    public static String COUNTRY_CODE_SOUTH_AFRICA = "ZA";
    public static String COUNTRY_CODE_HONGKONG = "HK";
    public static String COUNTRY_CODE_CHINA = "CN";

    public static String COUNTRY_CODE_FIJI = "FJ";

    /**
     * The country and locale names and codes in this section are plain mutable statics, not final
     * constants, except for the names declared final.
     */
    public static boolean IS_APP_COUNTRY_SELECTION_DISABLED = true;


    /**
     * initResources reads this value and compares it case-insensitively with COUNTRY_NAME_UK to
     * choose the saturated-fat wording. With the default "UK", the UK branch is taken. Reassigning
     * it only affects later calls to initResources.
     */
    public static String DEFAULT_APP_COUNTRY = COUNTRY_NAME_UK;
    public static String DEFAULT_APP_LANGUGAE = LOCALE_ENGLISH;
    /**
     * Holds a country code ("AU"), unlike DEFAULT_APP_COUNTRY, which holds a country name.
     */
    public static String OLD_APP_COUNTRY = COUNTRY_CODE_AUSTRALIA;



    /**
     * Per-country switches follow, one flag for each country suffix. In this group AU, HK and ZA
     * start false, and the rest start true.
     */
    public static boolean SPONSER_AU = false;
    public static boolean SPONSER_HK = false;
    public static boolean SPONSER_UK = true;
    public static boolean SPONSER_USA = true;
    public static boolean SPONSER_IN = true;
    public static boolean SPONSER_ZA = false;

    public static boolean SPONSER_FIJI = true;

    public static boolean SPONSER_NZ = true;


    /**
     * In this group only UK and IN start false.
     */
    public static boolean HSR_AU = true;
    public static boolean HSR_HK = true;
    public static boolean HSR_UK = false;
    public static boolean HSR_USA = true;
    public static boolean HSR_IN = false;
    public static boolean HSR_ZA = true;

    public static boolean HSR_FIJI = true;

    public static boolean HSR_NZ = true;

    /**
     * Every flag in this group starts true.
     */
    public static boolean CLASSIC_FILTER_AU = true;
    public static boolean CLASSIC_FILTER_HK = true;
    public static boolean CLASSIC_FILTER_UK = true;
    public static boolean CLASSIC_FILTER_USA = true;
    public static boolean CLASSIC_FILTER_IN = true;
    public static boolean CLASSIC_FILTER_ZA = true;
    public static boolean CLASSIC_FILTER_FIJI = true;
    public static boolean isFirstTime = true;
    public static boolean CLASSIC_FILTER_NZ = true;

    public static int prevSelectedFragment = 0;



    /**
     * The false default is overwritten by initResources from the is_Prod_env boolean resource.
     */
    public static boolean is_production = false;

    public static int list_count=5;
    public static final String IMAGES = "images";


    public static final int SEND_NEW_PRODUCT = 0;
    public static final int REPORT_ISSUE = 1;


    public static final int SETTINGS_HOW_WORKS = 0;
    public static final int SETTINGS_DISCLAIMER = 1;

    /**
     * Holds the sorted comparison list stored by setOrderCompareList. emptyList replaces it with a
     * fresh empty list.
     */
    public static List<ProductItem> ordercompareList = new ArrayList<>();
    /**
     * Builds a new list from the values of comapreproductsList. The order is HashMap iteration
     * order, which the map does not define, so callers sort it with one of the methods below. An
     * empty map gives an empty list.
     */
    public static List<ProductItem> getCompareList() {
        List<ProductItem> list = new ArrayList<>();
        for(String key : comapreproductsList.keySet()) {
            // Each key comes from keySet, so get returns the item stored for that key. The added
            // element is null only if a null value was put under that key.
            list.add(comapreproductsList.get(key));
        }
        return list;
    }

    /**
     * This method and every sorting method below sort the given list in place with
     * Collections.sort, which is stable, and return the same list instance. A null list or a null
     * element makes the sort throw.
     */
    public static List<ProductItem> getCompareListOrderByFoodSwicthHSRSCORE(List<ProductItem> products,int pos) {
        Collections.sort(products, new Comparator<ProductItem>() {
            @Override
            public int compare(ProductItem o1, ProductItem o2) {
                // Sorts ascending by HSR score. For example, scores 3.5, 1.0 and 2.0 come out as
                // 1.0, 2.0, 3.5.
                return Double.compare(o1.getHsr_score(), o2.getHsr_score());
            }
        });
        return products;
    }
    public static List<ProductItem> getCompareListOrderByFoodSwicth(List<ProductItem> products,int pos) {
        Collections.sort(products, new Comparator<ProductItem>() {
            @Override
            public int compare(ProductItem o1, ProductItem o2) {
                // Sorts ascending by HSR points, so the item with the lowest points comes first.
                return Double.compare(o1.getHsr_points(), o2.getHsr_points());
            }
        });
        return products;
    }

    public static List<ProductItem> getCompareListOrderBySaltSwitch(List<ProductItem> products,int pos) {
        // When pos is 0 the list is ordered by salt color code. Any other pos orders it by sodium
        // per 100. For example, salt colors 3, 1 and 2 become 1, 2, 3, and items with equal colors
        // keep their relative order.
        if(pos==0) {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getSalt_color(), o2.getSalt_color());
                }
            });
        }
        else {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getSodium_100(), o2.getSodium_100());
                }
            });
        }
        return products;
    }

    public static List<ProductItem> getCompareListOrderByGlutenSwitch(List<ProductItem> products,int pos) {


            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    // Sorts ascending on the gluten status value. Double.compare widens the
                    // values, so integer codes compare exactly.
                    return Double.compare(o1.getGluten_status(), o2.getGluten_status());
                }
            });

        return products;
    }

    public static List<ProductItem> getCompareListOrderByFatSwitch(List<ProductItem> products,int pos) {
        // When pos is 0 the list is ordered by fat color code. Any other pos orders it by fat per
        // 100.
        if(pos==0) {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getFat_color(), o2.getFat_color());
                }
            });
        }
        else {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getFat_100(), o2.getFat_100());
                }
            });
        }
        return products;
    }

    public static List<ProductItem> getCompareListOrderByEnergySwitch(List<ProductItem> products,int pos) {
        // When pos is 0 this orders by HSR points, the same key used by
        // getCompareListOrderByFoodSwicth. Any other pos orders it by energy per 100 in kJ.
        if(pos==0) {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getHsr_points(), o2.getHsr_points());
                }
            });
        }
        else {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getEnergy_100_kj(), o2.getEnergy_100_kj());
                }
            });
        }

        return products;
    }
    public static List<ProductItem> getCompareListOrderBySugarSwitch(List<ProductItem> products,int pos) {
        // When pos is 0 the list is ordered by sugars color code. Any other pos orders it by
        // sugars per 100.
        if(pos==0) {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getSugars_color(), o2.getSugars_color());
                }
            });
        }
        else {
            Collections.sort(products, new Comparator<ProductItem>() {
                @Override
                public int compare(ProductItem o1, ProductItem o2) {
                    return Double.compare(o1.getSugars_100(), o2.getSugars_100());
                }
            });
        }
        return products;
    }
    /**
     * Assigns new instances instead of clearing the existing ones. Any code still holding a
     * reference to the old map or list keeps seeing its old contents.
     */
    public static void emptyList() {
        comapreproductsList = new HashMap<>();
        ordercompareList = new ArrayList<>();

    }
    /**
     * Keys compared products by a string, so putting a second product under the same key replaces
     * the first. It is declared after ordercompareList, but static methods only read it after
     * class initialization has finished.
     */
    public static HashMap<String, ProductItem> comapreproductsList = new HashMap<>();
    /**
     * Returns the live list, not a copy, so changes made by the caller are visible to every later
     * reader.
     */
    public static List<ProductItem> getOrderCompareList() {

        return ordercompareList;
    }

    /**
     * Stores the caller's reference as is, so later changes to that list show through
     * getOrderCompareList. A null argument is stored as null.
     */
    public static void setOrderCompareList(List<ProductItem> list) {
        ordercompareList = list;  }

    /**
     * Starts false and is not changed in this class.
     */
    public static boolean isHSRScreen = false;

    /**
     * The reference is final, but the map contents are not. initResources fills it with
     * FILTER_SUGAR_SWITCH, FILTER_FAT_SWITCH and FILTER_SALT_SWITCH. Until that call, get returns
     * null for every key.
     */
    public static final HashMap<Integer, HCMessages> HC_SAT_FAT_SUGAR_MESS = new HashMap<Integer, HCMessages>();
    /**
     * Has six slots indexed by the FILTER_* constants, and initResources fills all of them.
     */
    public static final String[] HCListHeaderText = new String[6];

    /**
     * Copies localized strings and one boolean from the Context's resources into the static
     * fields. The values therefore follow the resource configuration in effect at the time of the
     * call. A later call overwrites every field with fresh values. Each getString throws if a
     * resource id is missing.
     */
    public static void initResources(Context context) {


        // The array slots must line up with the FILTER_* values 0 to 5. A new filter constant
        // needs a larger array and a matching line here.
        FILTER_TITLE[FILTER_CLASSIC_MODE] = context.getResources().getString(R.string.foodswitch);
        FILTER_TITLE[FILTER_SALT_SWITCH] = context.getResources().getString(R.string.saltswitch);
        FILTER_TITLE[FILTER_GLUTEN_SWITCH] = context.getResources().getString(R.string.glutenswitch);
        FILTER_TITLE[FILTER_FAT_SWITCH] = context.getResources().getString(R.string.fatswitch);
        FILTER_TITLE[FILTER_ENERGY_SWITCH] = context.getResources().getString(R.string.EnergySwitch);
        FILTER_TITLE[FILTER_SUGAR_SWITCH] = context.getResources().getString(R.string.sugarswitch);

        // GLUTTEN_GREEN4 gets the same text as GLUTTEN_GREEN. NO_GLUTTEN (5) is not set here,
        // because the array has only five slots.
        Label_GLUTEN_MESS[GLUTTEN_GREEN] = context.getResources().getString(R.string.GLUTEN_FREE);
        Label_GLUTEN_MESS[GLUTTEN_YELLOW] = context.getResources().getString(R.string.LIKELY_GLUTEN_FREE);
        Label_GLUTEN_MESS[GLUTTEN_RED] = context.getResources().getString(R.string.CONTAINS_GLUTEN);
        Label_GLUTEN_MESS[GLUTTEN_GREEN4] = context.getResources().getString(R.string.GLUTEN_FREE);
        Label_GLUTEN_MESS[UNKNOWN_GLUTTEN] = context.getResources().getString(R.string.UNKNOWN);

        // Header texts use the same FILTER_* indexes as FILTER_TITLE.
        HCListHeaderText[FILTER_CLASSIC_MODE] = context.getResources().getString(R.string.healthier_choices);
        HCListHeaderText[FILTER_SALT_SWITCH] = context.getResources().getString(R.string.healthier_choices_with_salt);
        HCListHeaderText[FILTER_GLUTEN_SWITCH] = context.getResources().getString(R.string.gluten_free_choices);
        HCListHeaderText[FILTER_FAT_SWITCH]  = context.getResources().getString(R.string.healthier_choices_lower_in_saturated_fat);
        HCListHeaderText[FILTER_ENERGY_SWITCH]  = context.getResources().getString(R.string.healthier_choices_lower_in_energy);
        HCListHeaderText[FILTER_SUGAR_SWITCH]  = context.getResources().getString(R.string.healthier_choices_in_sugars);


        SHARE_MESSAGE = context.getResources().getString(R.string.SHARE_MESSAGE);

        MESSAGE_NON_FOOD_ITEM = context.getResources().getString(R.string.MESSAGE_NON_FOOD_ITEM);

        MESSAGE_SPECIFIC_NIP_TYPE_TLL24 = context.getResources().getString(R.string.MESSAGE_SPECIFIC_NIP_TYPE_TLL24);
        MESSAGE_SPECIFIC_NIP_TYPE_TLL3 = context.getResources().getString(R.string.MESSAGE_SPECIFIC_NIP_TYPE_TLL3);
        MESSAGE_SPECIFIC_NIP_TYPE_HSR24 = context.getResources().getString(R.string.MESSAGE_SPECIFIC_NIP_TYPE_HSR24);
        MESSAGE_SPECIFIC_NIP_TYPE_HSR3 = context.getResources().getString(R.string.MESSAGE_SPECIFIC_NIP_TYPE_HSR3);
        MESSAGE_BELLOWTLL_NOCATEGORY_CLASSIC = context.getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_CLASSIC);
        MESSAGE_BELLOWTLL_NOCATEGORY_SALT = context.getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_SALT);
        MESSAGE_BELLOWTLL_NOCATEGORY_GLUTEN = context.getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_GLUTEN);
        MESSAGE_BELLOWTLL_NOCATEGORY_SATURATEDFAT = context.getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_SATURATEDFAT);
        MESSAGE_BELLOWTLL_NOCATEGORY_ENERGY = context.getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_ENERGY);
        MESSAGE_BELLOWTLL_NOCATEGORY_SUGAR = context.getResources().getString(R.string.MESSAGE_BELLOWTLL_NOCATEGORY_SUGAR);
        PRODUCT_NOT_FOUND = context.getResources().getString(R.string.PRODUCT_NOT_FOUND);
        splash_mess_dwl = context.getResources().getString(R.string.splash_mess_dwl);
        splash_mess_wifi = context.getResources().getString(R.string.splash_mess_wifi);
        per100 = context.getResources().getString(R.string.per100);
        g = context.getResources().getString(R.string.g);
        each_serve = context.getResources().getString(R.string.each_serve);
        typical_gram = context.getResources().getString(R.string.typical_gram);
        typical_ml = context.getResources().getString(R.string.typical_ml);
        contains = context.getResources().getString(R.string.contains);
        first_mess_message = context.getResources().getString(R.string.first_mess_message);
        second_mess_message_first = context.getResources().getString(R.string.second_mess_message_first);
        second_mess_message_second = context.getResources().getString(R.string.second_mess_message_second);
        third_mess_message_first = context.getResources().getString(R.string.third_mess_message_first);
        third_mess_message_second = context.getResources().getString(R.string.third_mess_message_second);
        third_mess_message_third = context.getResources().getString(R.string.third_mess_message_third);
        total_product_count = context.getResources().getString(R.string.total_product_count);
        product_update_download = context.getResources().getString(R.string.product_update_download);
        limit = context.getResources().getString(R.string.limit);
        app_install_time = context.getResources().getString(R.string.app_install_time);
        // Replaces the false default of is_production with the value of the is_Prod_env boolean
        // resource.
        is_production = context.getResources().getBoolean(R.bool.is_Prod_env);

        // Reads DEFAULT_APP_COUNTRY at call time. The UK branch differs from the other branch only
        // in the label for the fat message, "saturates" against "saturated fat". The sugar entry
        // is the same in both branches.
        if(DEFAULT_APP_COUNTRY.equalsIgnoreCase(COUNTRY_NAME_UK)){
            HC_SAT_FAT_SUGAR_MESS.put(FILTER_SUGAR_SWITCH, new HCMessages("sugars", "sugar"));
            HC_SAT_FAT_SUGAR_MESS.put(FILTER_FAT_SWITCH, new HCMessages("sat_fat", "saturates"));
        } else {
            HC_SAT_FAT_SUGAR_MESS.put(FILTER_SUGAR_SWITCH, new HCMessages("sugars", "sugar"));
            HC_SAT_FAT_SUGAR_MESS.put(FILTER_FAT_SWITCH, new HCMessages("sat_fat", "saturated fat"));
        }
        // Since put replaces the value for an existing key, repeated calls keep three entries.
        HC_SAT_FAT_SUGAR_MESS.put(FILTER_SALT_SWITCH, new HCMessages("salt"));
    }
}
