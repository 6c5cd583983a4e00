/*
 * Wraps Firebase Remote Config in a singleton that gives typed flags and numeric settings under
 * fixed keys. The constructor sets a one-hour minimum fetch interval, registers defaults from an
 * XML resource and starts fetchAndActivate without waiting for it. Getters read whatever values
 * are active when called, so the defaults answer until a fetch has been activated. reset always
 * replaces the instance, while getInstance creates one only when none exists. Most numeric getters
 * read a long and narrow it to int.
 */
package com.jalsario.smart.puzzles;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * None of the three asynchronous calls is awaited, so callers may read values before settings,
     * defaults or fetched values take effect.
     */
    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Within an hour of the last successful fetch, the SDK serves cached values instead of
        // contacting the server.
        configSettings.setMinimumFetchIntervalInSeconds(3600L); //one hour minimum fetch interval
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
    }

    public static void reset() {
        instance = new RemoteConfigManager();
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public boolean canBuyHintsForGems() {
        return remoteConfig.getBoolean("can_buy_hints_for_gems");
    }

    public boolean canUnlockPremiumGames() {
        return remoteConfig.getBoolean("can_unlock_premium_games");
    }

    public boolean canSkipLevels() {
        return remoteConfig.getBoolean("can_skip_levels");
    }

    public boolean isShowDemoVersionMode() {
        return remoteConfig.getBoolean("show_demo_version_mode");
    }

    public boolean isMazeWithTimerEnabled() {
        return remoteConfig.getBoolean("maze_with_timer_enabled");
    }

    public boolean isJigsawCrossPromoEnabled() {
        return remoteConfig.getBoolean("jigsaw_cross_promo_enabled");
    }

    public int getHintsLimitForWatchVideo() {
        // The int cast keeps the low 32 bits, so a value stored outside int range wraps. For
        // example, 4294967297 becomes 1. The other int getters behave the same way.
        return (int) remoteConfig.getLong("hints_limit_for_watch_video");
    }

    public int getShowInterstitialInterval() {
        return (int) remoteConfig.getLong("show_interstitial_interval");
    }

    public int getLoopUnlockTime() {
        return (int) remoteConfig.getLong("loop_unlock_time");
    }

    /**
     * The return type is long, but the value is cast to int first, so it holds only int-range
     * values. getRopeUnlockTime does the same.
     */
    public long getMazeUnlockTime() {
        return (int) remoteConfig.getLong("maze_unlock_time");
    }

    public boolean isShowInterstitial() {
        return remoteConfig.getBoolean("show_interstitial");
    }

    public int getPlayButtonRevealDuration() {
        return (int) remoteConfig.getLong("play_button_reveal_duration");
    }

    public int getAdsShowModeVersion() {
        return (int) remoteConfig.getLong("ads_show_mode_version");
    }

    public int getPremiumVersionV2DialogShowDays() {
        return (int) remoteConfig.getLong("premium_version_v_2_dialog_show_days");
    }

    public int getProVersionAbTestVersion() {
        return (int) remoteConfig.getLong("pro_version_ab_test_version");
    }

    /**
     * The only numeric getter that returns the full long with no narrowing.
     */
    public long getRateUsCloseBtnDelay() {
        return remoteConfig.getLong("rate_us_close_btn_delay");
    }

    public int getReturnNotificationInterval() {
        return (int) remoteConfig.getLong("return_notification_interval");
    }

    public long getRopeUnlockTime() {
        return (int) remoteConfig.getLong("rope_unlock_time");
    }

    public int getShopButtonVersion() {
        return (int) remoteConfig.getLong("shop_button_version");
    }

    public int getVictoryDialogVersion() {
        return (int) remoteConfig.getLong("victory_dialog_version");
    }
}
