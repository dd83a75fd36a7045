package com.dalrodor.foodswitch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Button;

import com.dalrodor.foodswitch.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shared helpers: timestamps, checksums, common dialogs and small intents.
 */
public class Utils {

    /**
     * Seconds since the epoch; getCurrentTimestampString gives the same value as digits.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getCurrentTimestampString() {
        return Long.toString(getCurrentTimestamp());
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of s.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True for text worth showing: not null, not blank and not the literal "null".
     */
    public static boolean chkString(String s) {
        return s != null && !s.trim().isEmpty() && !s.equalsIgnoreCase("null");
    }

    public static void showAlertOk(Context context, String title, String message, DialogInterface.OnClickListener dialogOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), dialogOnClickListener);
        builder.create().show();
    }

    /**
     * Non-cancelable OK/Cancel dialog; the button colours can only be set after show().
     */
    public static void showAlertYesSkip(Context context, String title, String msg,
                                        DialogInterface.OnClickListener yesListener,
                                        DialogInterface.OnClickListener skipListener) {
        int color = Color.rgb(0, 122, 255);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok), yesListener)
                .setNegativeButton(context.getResources().getString(R.string.cancel), skipListener);
        AlertDialog alert = builder.create();
        alert.show();
        Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (btnNegative != null)
            btnNegative.setTextColor(color);
        Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        if (btnPositive != null)
            btnPositive.setTextColor(color);
    }

    /**
     * For a permission the system will no longer ask for: explains that it is off and offers the
     * app's system settings page, where it can be switched on.
     */
    public static void checkNeverAskPermissions(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.permission_never_ask_message));
        builder.setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Closes this task's activities and ends the process.
     */
    public static void endApp(Activity activity) {
        activity.finishAffinity();
        System.exit(0);
    }

    /**
     * Camera shutter sound, unless sound is switched off in the session settings.
     */
    public static void shootSound(Context context) {
        if (new SessionManager(context).getSoundOnOff())
            new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Base64 text (one line) of the bitmap compressed as JPEG.
     */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public static void showShareDialog(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_MESSAGE);
        context.startActivity(Intent.createChooser(shareIntent, null));
    }
}
