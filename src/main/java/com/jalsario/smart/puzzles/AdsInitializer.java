/*
 * Starts the Mobile Ads SDK at most once per process, two seconds after an activity asks for it.
 * One eagerly created instance holds a flag that only the SDK's completion callback sets.
 * initAdsDelayed posts a delayed check on the activity's content view, and initAdsIfNeeded checks
 * the flag again when that post runs.
 */
package com.jalsario.smart.puzzles;

import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalsario.smart.puzzles.activity.BaseActivity;

public class AdsInitializer {

    private static AdsInitializer instance = new AdsInitializer();

    private boolean adsInitialized;

    public static AdsInitializer getInstance() {
        return instance;
    }

    private AdsInitializer() {
    }

    private void initAds() {
        MobileAds.initialize(App.getInstance(), initializationStatus -> onAdsInitialized(initializationStatus));
    }

    private void onAdsInitialized(InitializationStatus initializationStatus) {
        adsInitialized = true;
    }

    private void initAdsIfNeeded() {
        if (adsInitialized == false) {
            initAds();
        }
    }

    public void initAdsDelayed(BaseActivity activity) {
        if (adsInitialized == false) {
            View topView = activity.findViewById(android.R.id.content);

            // The flag is read twice, once now and again after the delay, so a callback that
            // finishes in between stops a second initialize call.
            topView.postDelayed(() -> initAdsIfNeeded(), 2000);
        }
    }
}
