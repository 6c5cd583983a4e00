/*
 * Eagerly created singleton that records when the mobile ads SDK reports it is initialized, and
 * starts that wait only when the ads manager allows ads.
 */
package com.jalsario.smart.puzzles;

import com.jalsario.smart.puzzles.activity.BaseActivity;
import com.jalsario.smart.puzzles.ads.AdsManager;
import com.jalsario.smart.puzzles.ads.MobileAdsInitializer;

public class RewardedVideoWrapper {
    public final static String ADMOB_VIDEO_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    private boolean admobInitialized;
    private static RewardedVideoWrapper rewardedVideoWrapper = new RewardedVideoWrapper();

    public static RewardedVideoWrapper getInstance() {
        return rewardedVideoWrapper;
    }

    private RewardedVideoWrapper() {

    }

    private void init() {
        if (!AdsManager.getInstance(App.getInstance()).canShowAds()) {
            return;
        }

        MobileAdsInitializer.runWhenInitialized(App.getInstance(), () -> admobInitialized = true);
    }

    /**
     * Until the callback sets admobInitialized, each resume calls init again, and while ads are
     * disallowed, init returns at once.
     */
    public void resume(final BaseActivity activity) {
        if (!admobInitialized) {
            init();
        }
    }
}
