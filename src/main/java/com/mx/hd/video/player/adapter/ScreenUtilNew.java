/*
 * Reads the default display's metrics through the WindowManager and returns, for one axis, either
 * the physical dots per inch or the size in pixels, chosen by a type string.
 */
package com.mx.hd.video.player.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtilNew {
    public static final String DPI = "dpi";
    public static final String PIXEL = "pixel";

    public static float getDeviceWidth(Context context, String type) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Type must equal DPI or PIXEL; any other string returns -1, and a null type throws
        // NullPointerException from the string switch.
        switch (type) {
            case DPI:
                return displayMetrics.xdpi;
            case PIXEL:
                return displayMetrics.widthPixels;
            default: return -1;
        }
    }

    /**
     * Mirrors getDeviceWidth for the vertical axis, returning ydpi or heightPixels.
     */
    public static float getDeviceHeight(Context context, String type) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        switch (type) {
            case DPI:
                return dm.ydpi;
            case PIXEL:
                return dm.heightPixels;
            default: return -1;
        }
    }
}
