/*
 * Keeps up to two preloaded interstitial ads in one process-wide instance, one from the high ad
 * unit and one from the normal ad unit, each with the time it loaded. preload waits for
 * MobileAdsInitializer, drops ads older than MAX_AGE_MS, then starts a load for each empty slot,
 * with a flag per slot so only one load per slot is in flight. show prefers the high ad, empties
 * its slot, and on dismissal or failure posts the close listener to the main thread and schedules
 * another preload after RELOAD_DELAY_MS.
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

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdMobInterstitialManager {
    private static final String NORMAL_AD_UNIT_ID = "YOUR_NORMAL_AD_UNIT_ID";
    private static final String HIGH_AD_UNIT_ID   = "YOUR_HIGH_AD_UNIT_ID";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final long RELOAD_DELAY_MS = 500L;
    /**
     * 50 min × 60 s × 1000 ms = 3,000,000 ms; an ad older than this is discarded by
     * dropStaleAdsIfNeeded.
     */
    private static final long MAX_AGE_MS = 50L * 60L * 1000L;
    /**
     * Volatile so the lock-free read in getInstance sees a fully built instance.
     */
    private static volatile AdMobInterstitialManager instance;
    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialAdHigh;
    /**
     * Load timestamps use 0 for "no ad"; dropStaleAdsIfNeeded skips a slot whose time is 0.
     */
    private long interstitialLoadTimeMs;
    private long interstitialHighLoadTimeMs;
    /**
     * Set by loadXIfNeeded and cleared by both load callbacks, so a second preload during a load
     * starts nothing.
     */
    private final AtomicBoolean loadingNormal = new AtomicBoolean(false);
    private final AtomicBoolean loadingHigh = new AtomicBoolean(false);

    private AdMobInterstitialManager() {
    }

    /**
     * Double-checked locking: reads the volatile field once and takes the class lock only while no
     * instance exists.
     */
    public static AdMobInterstitialManager getInstance() {
        AdMobInterstitialManager local = instance;
        if (local != null) return local;
        synchronized (AdMobInterstitialManager.class) {
            if (instance == null) {
                instance = new AdMobInterstitialManager();
            }
            return instance;
        }
    }

    /**
     * A null context is ignored. Only the application context is captured by the deferred work.
     */
    public void preload(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        MobileAdsInitializer.runWhenInitialized(appContext, () -> {
            // Stale ads are dropped first so their slots count as empty and get reloaded in the
            // same pass.
            dropStaleAdsIfNeeded();
            loadHighIfNeeded(appContext);
            loadNormalIfNeeded(appContext);
        });
    }

    /** Проверить, что реклама заранее загружена. */
    public boolean isLoaded() {
        // Expired ads are discarded here, so they never count as loaded.
        dropStaleAdsIfNeeded();
        return interstitialAdHigh != null || interstitialAd != null;
    }

    /**
     * Returns true only when an ad's show call returned without throwing. It returns false if the
     * activity is finishing or destroyed, no ad is loaded, or show threw. onClosed runs only once
     * an ad was taken.
     */
    public boolean show(Activity activity, String logEvent,
                     AdCloseListener onClosed,
                     Runnable onShowed) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        dropStaleAdsIfNeeded();

        InterstitialAd ad = null;

        // The slot and its timestamp are cleared before showing, so the same ad is never handed
        // out twice and the next preload refills the slot.
        if (interstitialAdHigh != null) {
            ad = interstitialAdHigh;
            interstitialAdHigh = null;
            interstitialHighLoadTimeMs = 0L;
        } else if (interstitialAd != null) {
            ad = interstitialAd;
            interstitialAd = null;
            interstitialLoadTimeMs = 0L;
        }

        if (ad == null) {
            return false;
        }

        final Context appContext = activity.getApplicationContext();
        final InterstitialAd adToShow = ad;

        // The callback is attached per call because each show brings its own listeners.
        adToShow.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (onShowed != null) {
                    MAIN_HANDLER.post(onShowed);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Analytics.logEvent("Ads", "TotalAdsClosed");
                Analytics.logEvent("Ads", "AdmobClosed");
                if (onClosed != null) {
                    MAIN_HANDLER.post(onClosed::onAdClosed);
                }
                // Only empty slots are reloaded; a slot that still holds an ad makes its
                // loadXIfNeeded return at once.
                MAIN_HANDLER.postDelayed(() -> preload(appContext), RELOAD_DELAY_MS);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Analytics.logEvent("Ads", "AdmobFailedToShow");
                if (onClosed != null) {
                    MAIN_HANDLER.post(onClosed::onAdClosed);
                }
                MAIN_HANDLER.postDelayed(() -> preload(appContext), RELOAD_DELAY_MS);
            }
        });

        Analytics.logEvent("Ads", "TotalAdsShowed");
        // The per-caller event is the given name plus "Showed", e.g. "Hint" gives "HintShowed".
        // Both events are logged before show, so they count even if it throws.
        Analytics.logEvent("Ads", logEvent + "Showed");

        try {
            adToShow.show(activity);
            return true;
        } catch (Throwable error) {
            Analytics.logEvent("Ads", "AdmobFailedToShow");
            if (onClosed != null) {
                MAIN_HANDLER.post(onClosed::onAdClosed);
            }
            MAIN_HANDLER.postDelayed(() -> preload(appContext), RELOAD_DELAY_MS);
            return false;
        }
    }

    private void dropStaleAdsIfNeeded() {
        long now = System.currentTimeMillis();
        // The comparison is strict: an ad loaded at time t is kept when checked at t + 3,000,000
        // ms and dropped at t + 3,000,001 ms.
        if (interstitialAd != null && interstitialLoadTimeMs > 0 &&
                (now - interstitialLoadTimeMs) > MAX_AGE_MS) {
            interstitialAd = null;
            interstitialLoadTimeMs = 0L;
        }
        if (interstitialAdHigh != null && interstitialHighLoadTimeMs > 0 &&
                (now - interstitialHighLoadTimeMs) > MAX_AGE_MS) {
            interstitialAdHigh = null;
            interstitialHighLoadTimeMs = 0L;
        }
    }

    private void loadHighIfNeeded(Context appContext) {
        if (interstitialAdHigh != null) return;
        // compareAndSet lets only the first caller start a load; the flag stays set until a
        // callback clears it.
        if (!loadingHigh.compareAndSet(false, true)) return;

        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(appContext, HIGH_AD_UNIT_ID, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The ad and its time are stored before the flag is released, so a preload started
                // after that sees a full slot.
                interstitialAdHigh = ad;
                interstitialHighLoadTimeMs = System.currentTimeMillis();
                loadingHigh.set(false);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is not retried here; the next preload tries again.
                interstitialAdHigh = null;
                interstitialHighLoadTimeMs = 0L;
                loadingHigh.set(false);
            }
        });
    }

    private void loadNormalIfNeeded(Context appContext) {
        if (interstitialAd != null) return;
        if (!loadingNormal.compareAndSet(false, true)) return;

        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(appContext, NORMAL_AD_UNIT_ID, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialLoadTimeMs = System.currentTimeMillis();
                loadingNormal.set(false);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                interstitialLoadTimeMs = 0L;
                loadingNormal.set(false);
            }
        });
    }
}
