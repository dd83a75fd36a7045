/*
 * Reports whether the device has a connected wifi or mobile network, using the platform
 * ConnectivityManager. checkNow queries both network types and keeps their NetworkInfo in static
 * fields. stateWifiConnection and stateMobileConnection read those fields, so they report the
 * snapshot from the latest checkNow and give false until it has run.
 */
package com.dalrodor.foodswitch.net.type;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

/**
 * Checks wifi and mobile connectivity.
 * Needs the ACCESS_NETWORK_STATE permission.
 */
public class NetWorkCheck {

    static ConnectivityManager connectivityManager;
    static NetworkInfo wifiInfo, mobileInfo;

    public static boolean checkNow(Context context) {

        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception is logged to Crashlytics, printed, and ends the check as false. This
            // includes a network type with no info, whose null NetworkInfo throws on isConnected.
            Crashlytics.logException(e);
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }

        return false;
    }

    public static boolean stateWifiConnection() {
        return wifiInfo != null ? wifiInfo.isConnected() : false;
    }

    public static boolean stateMobileConnection() {
        return mobileInfo != null ? mobileInfo.isConnected() : false;
    }
}
