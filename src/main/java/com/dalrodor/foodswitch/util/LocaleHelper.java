/*
 * Maps a country display name, and for Hong Kong a language display name, to a language and
 * country Locale. The Locale is installed both as the JVM default and in the given context's
 * resource configuration, so string lookups through those resources follow it. Country matching
 * ignores case, and a name outside the listed countries changes nothing.
 */
package com.dalrodor.foodswitch.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the Locale of a country and language display name (Constants.COUNTRY_NAME_* and
 * Constants.LOCALE_*) to the given context's resources and as the JVM default.
 */
public class LocaleHelper {

    /**
     * countryName must be non-null because equalsIgnoreCase is called on it; languageName is read
     * only for Hong Kong, where it must then be non-null as well.
     */
    public static void setLocaleforCurrentCountry(Context context, String countryName, String languageName) {
        Locale myLocale = null;

        if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_AU)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_AUSTRALIA);
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_HK)) {
            // Hong Kong is the one country with two languages: English when languageName matches
            // LOCALE_ENGLISH, traditional Chinese for any other value.
            if (languageName.equalsIgnoreCase(Constants.LOCALE_ENGLISH)) {
                myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_HONGKONG);
            } else {
                myLocale = new Locale(Constants.LOCALE_CODE_TRDITIONAL_CHINESE, Constants.COUNTRY_CODE_HONGKONG);
            }
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_INDIA)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_INDIA);
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_NEW_ZEALAND)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_NEW_ZEALAND);
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_SOUTH_AFRICA)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_SOUTH_AFRICA);
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_UK);
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_USA)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_USA);
        } else if (countryName.equalsIgnoreCase(Constants.COUNTRY_NAME_FIJI)) {
            myLocale = new Locale(Constants.LOCALE_CODE_ENGLISH, Constants.COUNTRY_CODE_FIJI);
        }
        // An unlisted country keeps the current locale (Locale.setDefault rejects null).
        if (myLocale == null)
            return;

        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // setLocale exists only from API 17 (JELLY_BEAN_MR1), so older releases set the public
        // locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLocale(myLocale);
        else config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
