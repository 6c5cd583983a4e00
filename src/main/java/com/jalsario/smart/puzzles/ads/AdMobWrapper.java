/*
 * Holds interstitial ads for one Activity behind the AdsWrapper contract. After MobileAds
 * initialization it loads one ad from a fixed high unit and one from the unit the caller passes,
 * and attaches one shared full-screen callback to each. On dismissal or failure that callback
 * tells the close listener on the main thread and reloads both ads after RELOAD_DELAY_MS.
 * onDestroy drops the activity, after which requestNewInterstitial returns early, so the reload
 * cycle stops.
 */
package com.jalsario.smart.puzzles.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalsario.smart.puzzles.utils.Analytics;

public class AdMobWrapper implements AdsWrapper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final long RELOAD_DELAY_MS = 500L;

    private String adunitnormal;
    Activity mActivity;
    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialAdHigh;
    private AdCloseListener adCloseListener;
    private String logEvent;
    /**
     * Built once in the constructor and attached to every ad this wrapper loads.
     */
    FullScreenContentCallback fullScreenCallback;

    public AdMobWrapper(final Activity activity, String adUnitNormal, final String eventForAnalytics, AdCloseListener adCloseListener) {
        this.logEvent = eventForAnalytics;
        this.adCloseListener = adCloseListener;
        this.adunitnormal = adUnitNormal;
        mActivity = activity;

        fullScreenCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Analytics.logEvent("Ads", "TotalAdsClosed");
                Analytics.logEvent("Ads", "AdmobClosed");
                MAIN_HANDLER.post(() -> {
                    // The field is read when the posted task runs, so after onDestroy clears it
                    // nothing is called.
                    if (AdMobWrapper.this.adCloseListener != null) {
                        AdMobWrapper.this.adCloseListener.onAdClosed();
                    }
                });
                MAIN_HANDLER.postDelayed(() -> requestNewInterstitial(), RELOAD_DELAY_MS);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Analytics.logEvent("Ads", "AdmobFailedToShow");
                MAIN_HANDLER.post(() -> {
                    if (AdMobWrapper.this.adCloseListener != null) {
                        AdMobWrapper.this.adCloseListener.onAdClosed();
                    }
                });
                MAIN_HANDLER.postDelayed(() -> requestNewInterstitial(), RELOAD_DELAY_MS);
            }
        };

        // The first load is deferred until the SDK is initialized; the initializer runs it on the
        // main thread.
        MobileAdsInitializer.runWhenInitialized(activity.getApplicationContext(), this::requestNewInterstitial);
    }

    /**
     * Starts both loads on every call without checking what is already held; a new ad overwrites
     * the one in its slot.
     */
    private void requestNewInterstitial() {
        Activity activity = mActivity;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        Context appContext = activity.getApplicationContext();
        // One request object serves both loads.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(appContext, "YOUR_HIGH_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAdHigh = interstitialAd;
                // The callback is attached at load time, so show needs no setup.
                interstitialAdHigh.setFullScreenContentCallback(fullScreenCallback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAdHigh = null;
            }
        });

        InterstitialAd.load(appContext, adunitnormal, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdMobWrapper.this.interstitialAd = interstitialAd;
                AdMobWrapper.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdMobWrapper.this.interstitialAd = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        adCloseListener = null;
        interstitialAd = null;
        interstitialAdHigh = null;
        mActivity = null;
    }

    /**
     * Loaded ads have no age check here; they stay until shown or until onDestroy.
     */
    @Override
    public boolean isLoaded() {
        return interstitialAdHigh != null || interstitialAd != null;
    }

    /**
     * Analytics are logged even when no ad is loaded. The shown ad is cleared from its field
     * before it is shown, since each ad can be shown only once.
     */
    @Override
    public void show() {
        Analytics.logEvent("Ads", "TotalAdsShowed");
        Analytics.logEvent("Ads", logEvent + "Showed");

        // When neither slot holds an ad, only the analytics run and the close listener is not
        // called.
        if (null != interstitialAdHigh) {
            InterstitialAd ad = interstitialAdHigh;
            interstitialAdHigh = null;
            ad.show(mActivity);
        } else if (null != interstitialAd) {
            InterstitialAd ad = interstitialAd;
            interstitialAd = null;
            ad.show(mActivity);
        }
    }
}
