package com.mx.hd.video.player;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.mx.hd.video.player.Utils.TheUtility;
import com.mx.hd.video.player.Widgets.ColorPalette;
import com.mx.hd.video.player.adapter.ScreenUtilNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void byteCountsInBothUnitSystems() {
        assertEquals("500 B", TheUtility.humanReadableByteCount(500, false));
        assertEquals("1.5 KiB", TheUtility.humanReadableByteCount(1536, false));
        assertEquals("1.5 kB", TheUtility.humanReadableByteCount(1500, true));
        assertEquals("3.0 GiB", TheUtility.humanReadableByteCount(3L << 30, false));
    }

    @Test
    public void colorPaletteDarkensAndFades() {
        float[] hsv = new float[3];
        Color.colorToHSV(ColorPalette.getObscuredColor(Color.RED), hsv);
        assertEquals(0.85f, hsv[2], 0.01f);
        assertEquals(0f, hsv[0], 0.01f);

        int[] shadows = ColorPalette.getTransparencyShadows(Color.RED);
        assertEquals(10, shadows.length);
        assertEquals(255, Color.alpha(shadows[0]));
        assertEquals(25, Color.alpha(shadows[9]));
        assertEquals(Color.RED & 0xFFFFFF, shadows[9] & 0xFFFFFF);
    }

    @Test
    public void screenSizeByType() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, ScreenUtilNew.getDeviceWidth(context, ScreenUtilNew.PIXEL), 0f);
        assertEquals(metrics.xdpi, ScreenUtilNew.getDeviceWidth(context, ScreenUtilNew.DPI), 0f);
        assertEquals(metrics.heightPixels, ScreenUtilNew.getDeviceHeight(context, ScreenUtilNew.PIXEL), 0f);
        assertEquals(metrics.ydpi, ScreenUtilNew.getDeviceHeight(context, ScreenUtilNew.DPI), 0f);
        assertEquals(-1f, ScreenUtilNew.getDeviceWidth(context, "cm"), 0f);
    }
}
