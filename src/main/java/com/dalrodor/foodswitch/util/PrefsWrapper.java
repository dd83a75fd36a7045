package com.dalrodor.foodswitch.util;

import android.content.Context;

import com.dalrodor.foodswitch.app.FoodSwitchApp;

/**
 * Reads and writes SessionManager's preferences file, so a value written here (e.g. a permission
 * status) is what SessionManager reads, and the other way round. with(context) binds the file for
 * the static getString/save calls that follow it.
 */
public class PrefsWrapper {

    private static PrefsWrapper bound;

    private final SessionManager sessionManager;

    public PrefsWrapper(Context context) {
        sessionManager = new SessionManager(context);
    }

    public static PrefsWrapper with(Context context) {
        bound = new PrefsWrapper(context);
        return bound;
    }

    public static String getString(String key, String def) {
        return bound.sessionManager.pref.getString(key, def);
    }

    public static void save(String key, String value) {
        bound.sessionManager.editor.putString(key, value).commit();
    }

    public static void save(String key, int value) {
        bound.sessionManager.editor.putInt(key, value).commit();
    }

    public void setPermissionStatus(String key, int status) {
        sessionManager.setPermissionStatus(key, status);
    }

    public int getPermissionStatus(String key) {
        return sessionManager.getPermissionStatus(key);
    }

    /**
     * The stored label type (SessionManager "labelType"); its callers bind no context first.
     */
    public static int getLabelType() {
        return new SessionManager(FoodSwitchApp.getAppContext()).getLabelType();
    }
}
