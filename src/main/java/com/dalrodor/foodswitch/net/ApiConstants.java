/*
 * Holds per-country URL, app ID and salt constants together with a long list of key strings, and
 * picks the URL, salt or app ID that applies to the current user. Each lookup method reads the
 * default country from a SessionManager. It compares that country, ignoring case, against the
 * Constants country names in a fixed order: AU, HK, India, New Zealand, South Africa, UK, USA,
 * Fiji. All lookups except the app ID one also branch on Constants.is_production to choose between
 * production and staging values. The SessionManager is created on the first lookup and cached in a
 * static field, so every later call shares it, and a country matching none of the names makes each
 * lookup return an empty string.
 */
package com.dalrodor.foodswitch.net;

import android.content.Context;

import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

/**
 * Static-only holder; its one piece of mutable state is the cached SessionManager, which every
 * lookup method reaches through getUserSessionManager.
 */
public class ApiConstants {

    public static final String kFSUploadToken = "API_SALT_PLACEHOLDER";
    /**
     * Per-country app IDs read by getAPPID; unlike the salts and URLs there is no staging and
     * production split.
     */
    public static final String AU_APP_ID = "AU_APP_ID_PLACEHOLDER";
    public static final String UK_APP_ID = "UK_APP_ID_PLACEHOLDER";
    public static final String HK_APP_ID = "";
    public static final String IN_APP_ID = "";
    public static final String ZA_APP_ID = "";
    public static final String NZ_APP_ID = "";
    public static final String USA_APP_ID = "";
    public static final String FIJI_APP_ID = "";

    /**
     * Staging salts; getSalt returns the AU and UK entries when Constants.is_production is false,
     * and API_SALT for the other matched countries.
     */
    public static final String AU_KEY_SALT_STAGING = "AU_STAGING_SALT_PLACEHOLDER";
    public static final String UK_KEY_SALT_STAGING = "UK_STAGING_SALT_PLACEHOLDER";
    public static final String HK_KEY_SALT_STAGING ="";
    public static final String IN_KEY_SALT_STAGING = "";
    public static final String ZA_KEY_SALT_STAGING = "";
    public static final String NZ_KEY_SALT_STAGING = "";
    public static final String USA_KEY_SALT_STAGING = "";
    public static final String FIJI_KEY_SALT_STAGING = "";

    /**
     * Production salts, chosen by getSalt when Constants.is_production is true; as in staging,
     * only the AU and UK entries are ever returned.
     */
    public static final String AU_KEY_SALT_PRODUCTION ="AU_PRODUCTION_SALT_PLACEHOLDER";
    public static final String UK_KEY_SALT_PRODUCTION = "UK_PRODUCTION_SALT_PLACEHOLDER";
    public static final String HK_KEY_SALT_PRODUCTION ="";
    public static final String IN_KEY_SALT_PRODUCTION = "";
    public static final String ZA_KEY_SALT_PRODUCTION = "";
    public static final String NZ_KEY_SALT_PRODUCTION = "";
    public static final String USA_KEY_SALT_PRODUCTION = "";
    public static final String FIJI_KEY_SALT_PRODUCTION = "";

    /**
     * Shared salt that getSalt returns for HK, India, New Zealand, South Africa, USA and Fiji in
     * both staging and production.
     */
    public static final String API_SALT = "API_SALT_PLACEHOLDER";

    /**
     * Staging sync base URLs, one per country, returned by getProductUpdateURL when
     * Constants.is_production is false and by getProductUploadURL for every matched country except
     * AU and UK.
     */
    public static final String AU_PRODUCT_SYNC_URL_STAGING = "https://au-sync-staging.example";
    public static final String UK_PRODUCT_SYNC_URL_STAGING = "https://uk-sync-staging.example";
    public static final String HK_PRODUCT_SYNC_URL_STAGING = "https://hk-sync-staging.example";
    public static final String IN_PRODUCT_SYNC_URL_STAGING = "https://in-sync-staging.example";
    public static final String ZA_PRODUCT_SYNC_URL_STAGING = "https://za-sync-staging.example";
    public static final String NZ_PRODUCT_SYNC_URL_STAGING = "https://nz-sync-staging.example";
    public static final String USA_PRODUCT_SYNC_URL_STAGING = "https://usa-sync-staging.example";
    public static final String FIJI_PRODUCT_SYNC_URL_STAGING = "https://fj-sync-staging.example";

    /**
     * Production counterparts of the staging sync URLs, used the same way by getProductUpdateURL
     * and getProductUploadURL when Constants.is_production is true.
     */
    public static final String AU_PRODUCT_SYNC_URL_PRODUCTION = "https://au-sync.example";
    public static final String UK_PRODUCT_SYNC_URL_PRODUCTION = "https://uk-sync.example";
    public static final String HK_PRODUCT_SYNC_URL_PRODUCTION = "https://regional-sync.example/api_hk";
    public static final String IN_PRODUCT_SYNC_URL_PRODUCTION = "https://in-sync.example/api_in";
    public static final String ZA_PRODUCT_SYNC_URL_PRODUCTION = "https://sa-sync.example/api_za";
    public static final String NZ_PRODUCT_SYNC_URL_PRODUCTION = "https://nz-sync.example/api_nz";
    public static final String USA_PRODUCT_SYNC_URL_PRODUCTION = "https://usa-sync.example/api_usa";
    public static final String FIJI_PRODUCT_SYNC_URL_PRODUCTION = "https://fj-sync.example/api_fj";

    /**
     * Upload base URLs that getProductUploadURL assigns only for AU and UK users, the production
     * one when Constants.is_production is true and the staging one otherwise.
     */
    public static final String GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_PRODUCTION = "https://upload.example";
    public static final String GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_STAGING = "https://upload-staging.example";

    /**
     * Lazily built by getUserSessionManager and never reset, so it stays bound to the Context
     * passed in on the first lookup.
     */
    private static SessionManager userSessionManager;

    /**
     * Relative paths, each starting with a slash; they are kept apart from the base URLs that the
     * lookup methods below choose per country.
     */
    public static final String PRODUCT_UPDATE_URL = "/products/pull";
    public static final String GROUP_UPDATE_URL = "/productGroups/pull";
    public static final String SWITCH_UPDATE_URL = "/switch/pull";
    public static final String ADD_NEW_PRODUCT = "/api/newProducts";

    /**
     * Key strings for identifiers, grouping, images and the hcm and ocm switch flags; the nutrient
     * keys follow in the next block.
     */
    public static final String TAG_TOTALCOUNT = "totalCount";
    public static final String TAG_APP_ID = "app_id";
    public static final String TAG_APP_VERSION = "app_ver";
    public static final String TAG_ID = "id";
    public static final String TAG_ID_GROUP = "id_group";
    public static final String TAG_PRODUCT_GROUP = "id_product_group";
    public static final String TAG_TYPE = "type";
    public static final String TAG_NAME = "name";
    public static final String TAG_COMMENT = "comment";
    public static final String TAG_ID_PRODUCT = "id_product";
    public static final String TAG_GTIN = "gtin";
    public static final String TAG_PULL = "pull";
    public static final String TAG_DATA = "data";
    public static final String TAG_STATE = "state";
    public static final String TAG_ID_PARENT = "id_parent";
    public static final String TAG_STATUS = "status";
    public static final String TAG_SERVING_UNIT = "serving_unit";
    public static final String TAG_ID_MANUFACTURER = "id_manufacturer";
    public static final String TAG_ID_RETAILERS = "id_retailers";
    public static final String TAG_BAR_CODE = "bar_code";
    public static final String TAG_DATE = "date";
    public static final String TAG_URL = "url";
    public static final String TAG_IS_CONCENTRATE = "is_concentrate";
    public static final String TAG_HCM_HSR_FAT_SWITCH = "hcm_hsr_fat_switch";
    public static final String TAG_HCM_HSR_ENERGY_SWITCH = "hcm_hsr_energy_switch";
    public static final String TAG_HCM_HSR_CLASSIC_MODE = "hcm_hsr_classic_mode";
    public static final String TAG_HCM_HSR_SALT_SWITCH = "hcm_hsr_salt_switch";
    public static final String TAG_HCM_HSR_SUGAR_SWITCH = "hcm_hsr_sugar_switch";
    public static final String TAG_HCM_TL_FAT_SWITCH = "hcm_tl_fat_switch";
    public static final String TAG_HCM_TL_ENERGY_SWITCH = "hcm_tl_energy_switch";
    public static final String TAG_HCM_TL_CLASSIC_MODE = "hcm_tl_classic_mode";
    public static final String TAG_HCM_TL_SALT_SWITCH = "hcm_tl_salt_switch";
    public static final String TAG_HCM_TL_SUGAR_SWITCH = "hcm_tl_sugar_switch";
    public static final String TAG_OCM_HSR_GLUTEN_SWITCH = "ocm_hsr_gluten_switch";
    public static final String TAG_OCM_TL_GLUTEN_SWITCH = "ocm_tl_gluten_switch";
    public static final String TAG_SHOW_IN_HC = "show_in_hc";
    public static final String TAG_MAPPED_GROUP_SWITCH = "mapped_group";
    public static final String TAG_ID_ROOT = "id_root";
    public static final String TAG_IS_VEGETARIAN = "presence_vegetarian";
    public static final String TAG_IMAGES = "images";
    public static final String TAG_FOOD_GROUP_CODE = "food_group_code";
    public static final String TAG_HSR_SCORE = "hsr_score";
    public static final String TAG_SERVING_SIZE = "serving_size";
    public static final String TAG_IS_DRINK = "is_drink";

    /**
     * Nutrient keys, mostly pairs of a per-100 value and a per-serve value, plus daily-percent and
     * colour keys; energy appears in both kJ and kcal forms.
     */
    public static final String TAG_ENERGY_VALUE_KJ = "energy_valueKJ";
    public static final String TAG_ENERGY_100_KJ = "energy_100_kj";
    public static final String TAG_ENERGY_100_KCAL = "energy_100_kcal";
    public static final String TAG_ENERGY_SERVE_KCAL = "energy_serve_kcal";
    public static final String TAG_ENERGY_SERVE_KJ = "energy_serve_kj";
    public static final String TAG_ENERGY_DAILY_PERCENT = "energy_daily_percent";
    public static final String TAG_FAT_100 = "fat_100";
    public static final String TAG_FAT_SERVE = "fat_serve";
    public static final String TAG_FAT_DAILY_PERCENT = "fat_daily_percent";
    public static final String TAG_SAT_FAT_100 = "sat_fat_100";
    public static final String TAG_SAT_FAT_DAILY_PERCENT = "sat_fat_daily_percent";
    public static final String TAG_SUGARS_100 = "sugars_100";
    public static final String TAG_SUGAR_DAILY_PERCENT = "sugar_daily_percent";
    public static final String TAG_SUGARS_SERVE = "sugars_serve";
    public static final String TAG_SODIUM_100 = "sodium_100";
    public static final String TAG_SODIUM_SERVE = "sodium_serve";
    public static final String TAG_SALT_100 = "salt_100";
    public static final String TAG_SALT_DAILY_PERCENT = "salt_daily_percent";
    public static final String TAG_SALT_SERVE = "salt_serve";
    public static final String TAG_SAT_FAT_SERVE = "sat_fat_serve";
    public static final String TAG_SUGARS_COLOR = "sugars_color";
    public static final String TAG_SALT_COLOR = "salt_color";
    public static final String TAG_FAT_COLOR = "fat_color";
    public static final String TAG_SAT_FAT_COLOR = "sat_fat_color";
    public static final String TAG_HSR_POINTS = "hsr_points";
    public static final String TAG_IS_LIQUID = "is_liquid";
    public static final String TAG_NIP_TYPE = "nip_type";
    public static final String TAG_IS_ADDED_SUGAR = "is_added_sugar";
    public static final String TAG_GLUTEN_STATUS = "gluten_status";

    /**
     * Two more key strings kept apart from the product and nutrient keys above.
     */
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_CAPACITY= "capacity";

    /**
     * Returns the sync base URL for the user's default country: production constants when
     * Constants.is_production is true, staging constants otherwise. Each else-if calls
     * getUserSessionManager and getDefaluAppCountry again, so the country is read once per
     * comparison and the first match wins. Example: with is_production false and a country equal,
     * ignoring case, to COUNTRY_NAME_NEW_ZEALAND, the AU, HK and India tests fail and
     * NZ_PRODUCT_SYNC_URL_STAGING is returned.
     */
    public static String getProductUpdateURL(Context context){
        // The environment is decided first, so the two country chains below test the countries in
        // the same order and differ only in which set of constants they return.
        if(Constants.is_production){
            if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
                return AU_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
                return HK_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
                return IN_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
                return NZ_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
                return ZA_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
                return UK_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
                return USA_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
                return FIJI_PRODUCT_SYNC_URL_PRODUCTION;
            }else{
                // No country name matched, so the caller gets an empty string rather than null.
                return "";
            }
        }else{
            if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
                return AU_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
                return HK_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
                return IN_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
                return NZ_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
                return ZA_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
                return UK_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
                return USA_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
                return FIJI_PRODUCT_SYNC_URL_STAGING;
            }else{
                // Same empty-string result as the production branch when the staging chain finds
                // no matching country.
                return "";
            }
        }
    }

    // Countries without their own salt fall back to the shared API salt.
    public static String getSalt(Context context){
        // Only AU and UK have distinct staging and production salts, so for those two countries
        // is_production decides the result. Example: a UK user gets UK_KEY_SALT_PRODUCTION in
        // production and UK_KEY_SALT_STAGING otherwise, while an HK user gets API_SALT either way.
        if(Constants.is_production){
            if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
                return AU_KEY_SALT_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
                return UK_KEY_SALT_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
                return API_SALT;
            }else{
                // An unmatched country yields an empty string here, not API_SALT; the shared salt
                // applies only to the six countries listed in each chain.
                return "";
            }
        }else{
            if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
                return AU_KEY_SALT_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
                return UK_KEY_SALT_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
                return API_SALT;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
                return API_SALT;
            }else{
                return "";
            }
        }
    }

    /**
     * The result depends only on the country; Constants.is_production is not consulted, so staging
     * and production return the same ID for a given country.
     */
    public static String getAPPID(Context context){
        if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
            return AU_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
            return HK_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
            return IN_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
            return NZ_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
            return ZA_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
            return UK_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
            return USA_APP_ID;
        }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
            return FIJI_APP_ID;
        }
        // Reached only when none of the eight country names matched.
        return "";
    }

    /**
     * The country branches exit in two ways. AU and UK assign url and fall through to the final
     * return, while every other matched country returns its own sync URL constant at once.
     * Example: in production with country AU, url becomes
     * GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_PRODUCTION and is returned at the end; in production
     * with country India, IN_PRODUCT_SYNC_URL_PRODUCTION is returned straight from its branch.
     */
    public static String getProductUploadURL(Context context){
        // Starting value kept when no country matches in either branch, so an unmatched country
        // returns an empty string just as the other lookups do.
        String url = "";
        if(Constants.is_production){
            if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
                url = GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
                // From here on, each matched country other than UK returns the same production
                // constant that getProductUpdateURL gives it.
                return HK_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
                return IN_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
                return NZ_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
                return ZA_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
                // UK gets the same production upload URL as AU, and both leave through the single
                // return at the end.
                url = GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
                return USA_PRODUCT_SYNC_URL_PRODUCTION;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
                return FIJI_PRODUCT_SYNC_URL_PRODUCTION;
            }
        }else{
            if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_AU)){
                // The staging branch mirrors the production one: AU and UK share
                // GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_STAGING, and the others return their
                // staging sync URLs.
                url = GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_HK)){
                return HK_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)){
                return IN_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)){
                return NZ_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)){
                return ZA_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_UK)){
                url = GLOBEL_FOODSWITCH_PRODUCT_UPLOAD_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_USA)){
                return USA_PRODUCT_SYNC_URL_STAGING;
            }else if(getUserSessionManager(context).getDefaluAppCountry().equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)){
                return FIJI_PRODUCT_SYNC_URL_STAGING;
            }
        }
        // Reached only for AU, UK or an unmatched country, because every other matched branch has
        // already returned.
        return url;
    }

    /**
     * Each lookup method goes through here. The first call builds the SessionManager from its
     * Context, and later calls reuse that instance and ignore their own context argument.
     */
    public static SessionManager getUserSessionManager(Context context){
        if (userSessionManager == null){
            initUserSessionManager(context);
        }
        // Non-null after the first call, as long as the SessionManager constructor returns
        // normally.
        return userSessionManager;
    }

    /**
     * Repeats the null test, so calling it when an instance already exists leaves that instance in
     * place instead of replacing it.
     */
    private static void initUserSessionManager(Context context){
        if (userSessionManager == null){
            userSessionManager = new SessionManager(context);
        }
    }
}
