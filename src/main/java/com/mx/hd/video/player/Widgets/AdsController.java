/*
 * Shows AdMob banner and interstitial ads for whichever Activity most recently called getInstance.
 * bannerAds builds an adaptive banner as wide as its container and sets a placeholder text view to
 * the last banner height saved in Preferance, so the layout does not jump when the ad arrives.
 * Interstitials run a load, show and reload cycle: requestInterstitialAd fills mInterstitialAd
 * through an async load, and showDirectCallInterstitialAds shows it once ConstantFile.adsCounter
 * reaches 2. On dismissal the ad is cleared, a new one is requested and the counter is reset. Two
 * failed loads without a success in between stop further loading.
 */
package com.mx.hd.video.player.Widgets;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mx.hd.video.player.R;

/**
 * Process-wide singleton holding the interstitial state. The Context and Activity it uses come
 * from the latest getInstance caller.
 */
public class AdsController {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile AdsController Instance;
    /**
     * The interstitial ready to show, or null; set by the load callback and cleared on a failed
     * load or after dismissal.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Failed loads since the last success; once it reaches 2, requestInterstitialAd stops starting
     * loads.
     */
    private int adsFailToLoadCount = 0;
    private int threshold = 1;
    /**
     * Static and overwritten on every getInstance call, so every ad call uses the latest caller's
     * Context and Activity.
     */
    static Context context;
    static Activity activity;
    static Preferance sessionManager;
    /**
     * The context passed must be an Activity, or the cast below throws ClassCastException.
     */
    public static AdsController getInstance(Context context) {
        // Reads the volatile field once into a local so the common path, where the instance
        // already exists, needs no lock.
        AdsController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AdsController.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AdsController();
                    sessionManager = new Preferance();

                }
            }
        }
        // Runs on every call, not only the first, replacing the Context and Activity used by
        // earlier callers.
        AdsController.context = context;
        AdsController.activity = (Activity) context;
        return localInstance;
    }
    /**
     * When offline, the container and txtMessageAds are hidden, but the banner is still built and a
     * load is still requested.
     */
    public AdView bannerAds(TextView txtMessageAds, FrameLayout adsContainer) {
        if (!isNetworkConnected(context)) {
            adsContainer.setVisibility(View.GONE);
            txtMessageAds.setVisibility(View.GONE);
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id));
        // Clearing the container first keeps repeated calls from stacking several banners in it.
        adsContainer.removeAllViews();
        adsContainer.addView(adView);
        // The size comes from the container's width (see getAdSize), so it is computed after the
        // view is attached.
        adView.setAdSize(getAdSize(adsContainer));
        // Sets txtMessageAds to the height of the last banner, so it matches before the new ad arrives.
        // Stored heights of 10 or less, including the default 0, are ignored.
        if(Preferance.getLastBannerAdsHeight(activity)>10) {
            ViewGroup.LayoutParams params =  txtMessageAds.getLayoutParams();
            params.height=Preferance.getLastBannerAdsHeight(activity);
            txtMessageAds.setLayoutParams(params);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Posted so the height is read after the callback returns; only heights above 10
                // px are stored, matching the check used when restoring.
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(adView.getHeight()>10) {
                            Preferance.setLastBannerAdsHeight(activity,adView.getHeight());

                        }
                    }
                });
                if (txtMessageAds != null) {
                    txtMessageAds.setVisibility(View.GONE);
                }
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }


            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        return adView;
    }
    /**
     * True whenever any network is active; it does not check that the network actually reaches the
     * internet.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * The load is asynchronous: offline returns null; otherwise it returns whatever
     * mInterstitialAd holds now, and a loaded ad reaches the field later through onAdLoaded.
     */
    public InterstitialAd newInterstitialAd() {
        if (!isNetworkConnected(context)) {
            return null;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A success resets the failure count, which lets requestInterstitialAd start loads
                // again.
                adsFailToLoadCount = 0;
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                adsFailToLoadCount++;
                // A failed load also sets the shared show counter back to 0, so the count toward
                // showing starts over.
                ConstantFile.adsCounter = 0;

            }
        }
        );
        return mInterstitialAd;
    }
    public void requestInterstitialAd() {

        // The count resets only in onAdLoaded, which needs a load, so reaching 2 stops
        // interstitial loading for the life of this instance.
        if (adsFailToLoadCount >= 2) {
            return;
        }
        // Only one ad is held at a time; a new load starts only when none is ready.
        if (mInterstitialAd == null) {
            mInterstitialAd = newInterstitialAd();
        }

    }
    public void showDirectCallInterstitialAds() {
        if (mInterstitialAd != null) {
            // Example: with adsCounter at 0 or 1 the ad is kept and not shown; at 2 or more it is
            // shown.
            if(ConstantFile.adsCounter>=2) {
                mInterstitialAd.show(activity);
            }
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Cleared first because requestInterstitialAd loads only when the field is
                    // null.
                    mInterstitialAd = null;
                    requestInterstitialAd();
                    ConstantFile.adsCounter = 0;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

        } else {
            // No ad is ready, so a load starts and a later call can show the result.
            requestInterstitialAd();
        }
    }
    /**
     * The width in dp is the container's width in pixels divided by density; for example, 1080 px
     * at density 2.75 gives 392.7, which is cut to 392.
     */
    private AdSize getAdSize(FrameLayout adContainerView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // A container that has not been laid out yet reports width 0, so the full screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
