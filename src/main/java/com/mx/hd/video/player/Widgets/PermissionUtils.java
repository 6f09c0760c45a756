/*
 * Checks and requests Android runtime permissions through the AndroidX compat helpers.
 */
package com.mx.hd.video.player.Widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    /**
     * Stops at the first permission that is not granted; an empty list returns true.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE.
     */
    public static boolean isDeviceInfoGranted(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public static void requestPermissions(Object object, int requestCode, String... permissions) {
        // Objects that are not an Activity are ignored. An Activity that is not an
        // AppCompatActivity fails the cast below with ClassCastException.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions(((AppCompatActivity) object), permissions, requestCode);
        }


    }

}
