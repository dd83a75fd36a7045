// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), which cannot be had here:
// logException writes the throwable to the log instead of reporting it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
