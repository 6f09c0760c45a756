/*
 * Keeps app settings and per-video playback state in the private SharedPreferences file
 * "VIDEOPLAYERS", with a static getter and setter for each key. Per-video keys add the video URI
 * to a fixed prefix, so each video has its own entry. Every write uses commit(), which saves to
 * disk on the calling thread before returning. Missing keys return 0 for the count and height,
 * false for the flags and -1 for the last play position.
 */
package com.mx.hd.video.player.Widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferance {
    public static SharedPreferences getPreferanse(Context context) {
        return context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }
    public static void saveAdsClickCount(Context context,int count){
        SharedPreferences sharedPref = getPreferanse(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("adsclickecountvideo", count);
        editor.commit();
    }
    public static int getAdsClickCount(Context context) {
        SharedPreferences sharedPref = getPreferanse(context);
        return sharedPref.getInt("adsclickecountvideo",0);
    }
    public static void setIsPlayVideo(Context context, Boolean isPlay,String videoUri) {
        SharedPreferences sharedPref = getPreferanse(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key is "isplay" followed by the URI, so different URIs never share a flag.
        editor.putBoolean("isplay"+videoUri, isPlay);
        editor.commit();
    }
    public static boolean getIsPalayVideo(Context context,String videoUri) {
        SharedPreferences sharedPref = getPreferanse(context);
        return sharedPref.getBoolean("isplay"+videoUri,false);
    }
    public static void setVideoLastPlayTrack(Context context, long track,String videoUri) {
        SharedPreferences sharedPref = getPreferanse(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lptrack"+videoUri,track );
        editor.commit();
    }
    public static long getVideoLastPlayTrack(Context context,String videoUri) {
        SharedPreferences sharedPref = getPreferanse(context);
        // Returns -1 when nothing was stored for this URI, which keeps it apart from a stored
        // position of 0.
        return sharedPref.getLong("lptrack" + videoUri, -1);
    }
    public static void saveAlwaseStartTrack(Context context,boolean isChecked){
        SharedPreferences sharedPref = getPreferanse(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("AlwaseStartTrack", isChecked);
        editor.commit();
    }
    public static boolean getAlwaseStartTrack(Context context){
        SharedPreferences sharedPref = getPreferanse(context);
        return sharedPref.getBoolean("AlwaseStartTrack",false);
    }
    /**
     * AdsController writes this only for measured heights above 10 px.
     */
    public static void setLastBannerAdsHeight(Context context, int height) {
        SharedPreferences sharedPref = getPreferanse(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("VIDEOLastBannerAdsHeight", height);
        editor.commit();
    }
    public static int getLastBannerAdsHeight(Context context) {
        SharedPreferences sharedPref = getPreferanse(context);
        // The default of 0 fails the "greater than 10" check in bannerAds, so the placeholder is
        // not resized until a banner has loaded once.
        return sharedPref.getInt("VIDEOLastBannerAdsHeight",0);
    }
}
