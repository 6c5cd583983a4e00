package com.jalsario.smart.puzzles;

import com.google.firebase.remoteconfig.n;
import com.google.firebase.remoteconfig.p;

/**
 * Reads feature flags and numeric settings by key. Key strings are matched by exact name, so a
 * rename must be made wherever the key is defined.
 */
public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private n remoteConfig;

    private RemoteConfigManager() {
        remoteConfig = n.g();
        p.b_2 configSettings = new p.b_2();
        configSettings.e(3600L); //one hour minimum fetch interval
        remoteConfig.u(configSettings.c());
        remoteConfig.w(R.xml.remote_config_defaults);
        remoteConfig.c();
    }

    /**
     * Replaces any existing instance unconditionally. App.onCreate calls this on every process
     * start.
     */
    public static void reset() {
        instance = new RemoteConfigManager();
    }

    /**
     * Created lazily if reset() has not run yet.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public boolean canBuyHintsForGems() {
        return remoteConfig.e("can_buy_hints_for_gems");
    }

    public boolean canUnlockPremiumGames() {
        return remoteConfig.e("can_unlock_premium_games");
    }

    public boolean canSkipLevels() {
        return remoteConfig.e("can_skip_levels");
    }

    public boolean isShowDemoVersionMode() {
        return remoteConfig.e("show_demo_version_mode");
    }

    public boolean isMazeWithTimerEnabled() {
        return remoteConfig.e("maze_with_timer_enabled");
    }

    public boolean isJigsawCrossPromoEnabled() {
        return remoteConfig.e("jigsaw_cross_promo_enabled");
    }

    /**
     * The cast to int keeps only the low 32 bits of the long value, so values outside int range
     * wrap.
     */
    public int getHintsLimitForWatchVideo() {
        return (int) remoteConfig.i("hints_limit_for_watch_video");
    }

    public int getShowInterstitialInterval() {
        return (int) remoteConfig.i("show_interstitial_interval");
    }

    public int getLoopUnlockTime() {
        return (int) remoteConfig.i("loop_unlock_time");
    }

    /**
     * The value is narrowed to int before being widened back to long, so it has the same range as
     * the int getters.
     */
    public long getMazeUnlockTime() {
        return (int) remoteConfig.i("maze_unlock_time");
    }

    public boolean isShowInterstitial() {
        return remoteConfig.e("show_interstitial");
    }

    public int getPlayButtonRevealDuration() {
        return (int) remoteConfig.i("play_button_reveal_duration");
    }

    public int getAdsShowModeVersion() {
        return (int) remoteConfig.i("ads_show_mode_version");
    }

    public int getPremiumVersionV2DialogShowDays() {
        return (int) remoteConfig.i("premium_version_v_2_dialog_show_days");
    }

    public int getProVersionAbTestVersion() {
        return (int) remoteConfig.i("pro_version_ab_test_version");
    }

    /**
     * Unlike the other numeric getters, the full long value is returned without narrowing.
     */
    public long getRateUsCloseBtnDelay() {
        return remoteConfig.i("rate_us_close_btn_delay");
    }

    public int getReturnNotificationInterval() {
        return (int) remoteConfig.i("return_notification_interval");
    }

    /**
     * Narrowed to int and then widened to long, like getMazeUnlockTime.
     */
    public long getRopeUnlockTime() {
        return (int) remoteConfig.i("rope_unlock_time");
    }

    public int getShopButtonVersion() {
        return (int) remoteConfig.i("shop_button_version");
    }

    public int getVictoryDialogVersion() {
        return (int) remoteConfig.i("victory_dialog_version");
    }
}
