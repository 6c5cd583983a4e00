/*
 * Singleton over Firebase Remote Config that exposes typed getters for feature flags, ad intervals
 * and unlock timings. The constructor sets a one-hour minimum fetch interval, loads defaults from
 * an XML resource and starts fetch-and-activate without waiting for it. Until that finishes,
 * values come from the defaults or the last activated fetch. Most getters read one key directly.
 * The ad intervals are clamped to a floor, and the journey check combines the remote flag, a flag
 * saved in shared preferences and the time since install.
 */
package com.jalsario.smart.puzzles;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {

    /**
     * Created lazily by get() or replaced by init(); get() has no synchronization, so the first
     * call should come from a single thread.
     */
    private static RemoteConfig sInstance;
    private FirebaseRemoteConfig mRemoteConfig;

    private static final String SHOW_INTERSTITIAL = "show_interstitial";
    private static final String SHOW_END_LEVEL_BANNER = "show_end_level_banner";
    private static final String INTERSTITIAL_INTERVAL = "show_interstitial_interval";
    private static final String END_LEVEL_BANNER_INTERVAL = "show_end_level_banner_interval";
    private static final String SHOW_DEMO_VERSION_MODE = "show_demo_version_mode";
    private static final String JOURNEY_ENABLED = "journey_enabled";
    private static final String DAYS_TO_UNLOCK_JOURNEY = "days_to_unlock_journey";
    private static final String PREMIUM_VERSION_V2_DIALOG_SHOW = "premium_version_v_2_dialog_show_days";
    private static final String LOOP_UNLOCK_TIME = "loop_unlock_time";
    private static final String ROPE_UNLOCK_TIME = "rope_unlock_time";
    private static final String MAZE_UNLOCK_TIME = "maze_unlock_time";
    private static final String PREFS_JOURNEY_ENABLED = "prefs_journey_enabled";
    private static final String CAN_SKIP_LEVELS = "can_skip_levels";
    private static final String HINTS_FOR_WATCH_VIDEO_LIMIT = "hints_limit_for_watch_video";
    private static final String RETURN_NOTIFICATION_INTERVAL = "return_notification_interval";
    private static final String CAN_BUY_HINTS_FOR_GEMS = "can_buy_hints_for_gems";
    private static final String PLAY_BUTTON_REVEAL_DURATION = "play_button_reveal_duration";
    private static final String PRO_VERSION_AB_TEST_VERSION = "pro_version_ab_test_version";
    private static final String SHOP_BUTTON_VERSION = "shop_button_version";
    private static final String VICTORY_DIALOG_VERSION = "victory_dialog_version";
    private static final String CAN_UNLOCK_PREMIUM_GAMES = "can_unlock_premium_games";
    private static final String ADS_SHOW_MODE_VERSION = "ads_show_mode_version";
    private static final String SHOW_AVATARS_ON_WIN_DIALOG = "show_avatars";
    private static final String JIGSAW_CROSS_PROMO_ENABLED = "jigsaw_cross_promo_enabled";
    private static final String MAZE_WITH_TIMER_ENABLED = "maze_with_timer_enabled";
    private static final String RATE_US_CLOSE_BTN_DELAY_MILLIS = "rate_us_close_btn_delay";

    private static final int DEFAULT_INTERSTITIAL_INTERVAL = 5;
    private static final int DEFAULT_END_LEVEL_BANNER_INTERVAL = 3;

    /**
     * In seconds, used as the minimum fetch interval, so fetches within an hour of the last one
     * reuse cached values.
     */
    private static final long CACHE_EXPIRATION = 3600;

    private RemoteConfig() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(CACHE_EXPIRATION)
                        .build());
        mRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mRemoteConfig.fetchAndActivate();
    }

    /**
     * Always builds a new instance, replacing any existing one, and runs the settings, defaults
     * and fetch setup again.
     */
    public static void init() {
        sInstance = new RemoteConfig();
    }

    public static RemoteConfig get() {
        if (sInstance == null) {
            sInstance = new RemoteConfig();
        }
        return sInstance;
    }

    public boolean isShowInterstitial() {
        return mRemoteConfig.getBoolean(SHOW_INTERSTITIAL);
    }

    public boolean isShowEndLevelBanner() {
        return mRemoteConfig.getBoolean(SHOW_END_LEVEL_BANNER);
    }

    /**
     * A value of zero or less falls back to 5, and Math.max raises 1–4 to 5 as well, so the result
     * is never below 5: 3 gives 5, 8 gives 8. The int cast truncates the long.
     */
    public int getInterstitialInterval() {
        int result = (int) mRemoteConfig.getLong(INTERSTITIAL_INTERVAL);
        if (result <= 0) {
            result = DEFAULT_INTERSTITIAL_INTERVAL;
        }
        return Math.max(result, DEFAULT_INTERSTITIAL_INTERVAL);
    }

    /**
     * Same floor rule as the interstitial interval, with 3 as the minimum: 0 or 2 give 3, 6 gives
     * 6.
     */
    public int getEndLevelBannerInterval() {
        int result = (int) mRemoteConfig.getLong(END_LEVEL_BANNER_INTERVAL);
        if (result <= 0) {
            result = DEFAULT_END_LEVEL_BANNER_INTERVAL;
        }
        return Math.max(result, DEFAULT_END_LEVEL_BANNER_INTERVAL);
    }

    /**
     * Returns true only if the remote flag has been true at some point on this install, which is
     * then saved in preferences, and the configured days since first install have passed. A later
     * false from the server does not turn it off. If the package lookup fails, install time counts
     * as now, so the timer passes only when days is zero or less.
     */
    public boolean isJourneyEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean isFetchedToEnableJourney = mRemoteConfig.getBoolean(JOURNEY_ENABLED);
        long firstInstallMs = System.currentTimeMillis();
        try {
            PackageManager pm = App.getInstance().getPackageManager();
            PackageInfo info = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
            firstInstallMs = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        long currentTimeMs = System.currentTimeMillis();
        long timeDiff = currentTimeMs - firstInstallMs;
        // 24L makes the math long so large day counts don't overflow int; 3 days gives 259,200,000
        // ms.
        boolean isTimerEnded = timeDiff >= (getDaysToUnlockJourney() * 24L * 60 * 60 * 1000);
        if (isFetchedToEnableJourney) {
            prefs.edit().putBoolean(PREFS_JOURNEY_ENABLED, true).apply();
            return isTimerEnded;
        } else {
            return prefs.getBoolean(PREFS_JOURNEY_ENABLED, false) && isTimerEnded;
        }
    }

    public boolean isDemoVersionEnabled() {
        return mRemoteConfig.getBoolean(SHOW_DEMO_VERSION_MODE);
    }

    private int getDaysToUnlockJourney() {
        return (int) mRemoteConfig.getLong(DAYS_TO_UNLOCK_JOURNEY);
    }

    public int getLoopUnlockHours() {
        return (int) mRemoteConfig.getLong(LOOP_UNLOCK_TIME);
    }

    /**
     * The long is cast to int and then widened back to long, so values outside the int range wrap
     * before they are returned.
     */
    public long getRopeUnlockHours() {
        return (int) mRemoteConfig.getLong(ROPE_UNLOCK_TIME);
    }

    public long getMazeUnlockHours() {
        return (int) mRemoteConfig.getLong(MAZE_UNLOCK_TIME);
    }

    /**
     * The raw remote flag, without the saved preference or the install timer used by
     * isJourneyEnabled.
     */
    public boolean isJourneyEnabledAnalytics() {
        return mRemoteConfig.getBoolean(JOURNEY_ENABLED);
    }

    public boolean isCanSkipLevels() {
        return mRemoteConfig.getBoolean(CAN_SKIP_LEVELS);
    }

    public int getHintsForWatchVideoLimit() {
        return (int) mRemoteConfig.getLong(HINTS_FOR_WATCH_VIDEO_LIMIT);
    }

    public int getReturnNotificationInterval() {
        return (int) mRemoteConfig.getLong(RETURN_NOTIFICATION_INTERVAL);
    }

    public boolean isCanBuyHintsForGems() {
        return mRemoteConfig.getBoolean(CAN_BUY_HINTS_FOR_GEMS);
    }

    public int getProVersionAbTestVersion() {
        return (int) mRemoteConfig.getLong(PRO_VERSION_AB_TEST_VERSION);
    }

    public int getShopButtonVersion() {
        return (int) mRemoteConfig.getLong(SHOP_BUTTON_VERSION);
    }

    public int getVictoryDialogVersion() {
        return (int) mRemoteConfig.getLong(VICTORY_DIALOG_VERSION);
    }

    public int getPlayButtonRevealDuration() {
        return (int) mRemoteConfig.getLong(PLAY_BUTTON_REVEAL_DURATION);
    }

    public boolean canUnlockPremiumGames() {
        return mRemoteConfig.getBoolean(CAN_UNLOCK_PREMIUM_GAMES);
    }

    public int adsShowModeVersion() {
        return (int) mRemoteConfig.getLong(ADS_SHOW_MODE_VERSION);
    }

    public int getPremiumVersionV2DialogShowDay() {
        return (int) mRemoteConfig.getLong(PREMIUM_VERSION_V2_DIALOG_SHOW);
    }

    public boolean isShowAvatars() {
        return mRemoteConfig.getBoolean(SHOW_AVATARS_ON_WIN_DIALOG);
    }

    public boolean isMazeWithTimerEnabled() {
        return mRemoteConfig.getBoolean(MAZE_WITH_TIMER_ENABLED);
    }

    public boolean isJigsawCrossPromoEnabled() {
        return mRemoteConfig.getBoolean(JIGSAW_CROSS_PROMO_ENABLED);
    }

    /**
     * Returned as a long with no int cast, unlike the other numeric getters.
     */
    public long getRateUsCloseBtnDelayMillis() {
        return mRemoteConfig.getLong(RATE_US_CLOSE_BTN_DELAY_MILLIS);
    }
}
