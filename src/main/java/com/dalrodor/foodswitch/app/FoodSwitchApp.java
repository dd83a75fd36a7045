package com.dalrodor.foodswitch.app;

import android.app.Application;
import android.content.Context;

import com.dalrodor.foodswitch.util.Constants;

/**
 * The Application: keeps the application context for static callers and fills the resource-backed
 * Constants before any screen reads them.
 */
public class FoodSwitchApp extends Application {

    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Constants.DEFAULT_APP_COUNTRY keeps its built-in value, so it is set before this call.
        Constants.initResources(this);
    }
}
