package com.mx.hd.video.player.Widgets;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ColorPalette {

    /**
     * Darkens a colour by scaling its HSV value, for example V 1.0 becomes 0.85. Hue and
     * saturation are kept.
     */
    public static int getObscuredColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f; // scale value component by 0.85
        return Color.HSVToColor(hsv);
    }

    /**
     * Replaces the alpha channel and keeps RGB unchanged.
     */
    public static int getTransparentColor(int color, int value) {

        // value range 0 - 255
        return ColorUtils.setAlphaComponent(color, value);
    }

    /* transparency from 100% (fully opaque, the color as is) down to 10%,
    in 10% steps */
    public static int[] getTransparencyShadows(int color) {
        int[] shadows = new int[10];
        for (int i = 0, alpha = 100; i < shadows.length; i++, alpha -= 10) {
            // Multiplying before dividing keeps integer precision. Results are 255, 229, 204 and
            // so on, down to 25 at 10%.
            shadows[i] = getTransparentColor(color, 255 * alpha / 100);

        }
        return shadows;
    }

}
