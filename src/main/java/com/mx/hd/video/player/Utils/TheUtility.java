package com.mx.hd.video.player.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Sizes in 1000-based units (kB, MB) when si, else 1024-based (KiB, MiB), with one decimal;
     * below one unit it is "N B". For example 1536 bytes is "1.5 KiB", or "1.5 kB" with si.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
