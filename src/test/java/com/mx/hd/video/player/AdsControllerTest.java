package com.mx.hd.video.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.mx.hd.video.player.Widgets.AdsController;
import com.mx.hd.video.player.Widgets.ConstantFile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class AdsControllerTest extends AppTestCase {

    @Test
    public void offlineBannerHidesItsContainerAndPlaceholder() {
        MainActivity online = startMain();
        assertEquals(View.VISIBLE, online.findViewById(R.id.txtMessageAds).getVisibility());
        assertEquals(1, ((ViewGroup) online.findViewById(R.id.ad_view_container)).getChildCount());

        shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = startMain();
        assertEquals(View.GONE, offline.findViewById(R.id.txtMessageAds).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.ad_view_container).getVisibility());
        // Each screen's banner is built on that screen, not on the first one.
        assertSame(offline, ((ViewGroup) offline.findViewById(R.id.ad_view_container)).getChildAt(0).getContext());
    }

    @Test
    public void interstitialGateResetsOnAFailedLoadAndStopsAfterTwo() {
        AdsController ads = AdsController.getInstance(startMain());
        for (int failedLoads = 1; failedLoads <= 2; failedLoads++) {
            ConstantFile.adsCounter = 3;
            ads.showDirectCallInterstitialAds();
            idle();
            assertEquals(0, ConstantFile.adsCounter);
        }
        ConstantFile.adsCounter = 3;
        ads.showDirectCallInterstitialAds();
        idle();
        assertEquals(3, ConstantFile.adsCounter);
    }
}
