/*
 * Holds the shared counter that gates interstitial display.
 */
package com.mx.hd.video.player.Widgets;

public class ConstantFile {
    public static int adsCounter = 0;

}
