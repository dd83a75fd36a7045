/*
 * Wraps the support-library permission calls for camera, external storage writes and phone calls.
 * The check methods report whether a permission is already granted. The request methods start the
 * system request, whose answer reaches the activity under the matching request code.
 */
package com.dalrodor.foodswitch.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests. The request codes are the ones the callers'
 * onRequestPermissionsResult handle: 100 camera + storage, 101 camera, 102 phone, 103 storage.
 */
public class PermissionsUtils {

    private static final int ALL_PERMISSION_CODE = 100;
    private static final int CAMERA_PERMISSION_CODE = 101;
    private static final int PHONE_PERMISSION_CODE = 102;
    private static final int STORAGE_PERMISSION_CODE = 103;

    public static boolean cameraPermissionCheck(Activity activity) {
        return isGranted(activity, Manifest.permission.CAMERA);
    }

    public static boolean storagePermissionCheck(Activity activity) {
        return isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean phonePermissionCheck(Activity activity) {
        return isGranted(activity, Manifest.permission.CALL_PHONE);
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
    }

    public static void requestPhonePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSION_CODE);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Asks for camera and storage in one request, so the result callback receives both answers
     * together under code 100 instead of in two separate callbacks.
     */
    public static void requestallPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALL_PERMISSION_CODE);
    }

    /**
     * Only PERMISSION_GRANTED counts as granted; any other answer yields false.
     */
    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
