/*
 * Decides when premium-version promotions appear, keeping state in default SharedPreferences and
 * reading one interval from remote config. isPremiumOfferActive runs a repeating cycle stored
 * under premium_offer_start_date. A start time is set two days ahead, the offer is live once that
 * time passes, and after more than a day past it the next start is set two days ahead again.
 * getOfferStartDate reads the same key and adds a day. shouldShowPremiumDialog allows a one-time
 * dialog once a remote-configured number of days has passed since install, measured with
 * getFirstInstallTime.
 */
package com.jalsario.smart.puzzles.unlock;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.RemoteConfigManager;

public class PremiumOfferHelper {
    public static boolean isPremiumOfferActive() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        long offerEndDate = prefs.getLong("premium_offer_start_date", 0);
        // A stored 0 means no cycle exists yet, so the first call seeds a start 172,800,000 ms
        // (two days) from now; that int product stays below 2^31.
        if (offerEndDate == 0) {
            offerEndDate = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000; // First offer starts in 2 days
            prefs.edit().putLong("premium_offer_start_date", offerEndDate).apply();
        }

        boolean started = System.currentTimeMillis() > offerEndDate;
        // For example, with start S and a call at S + 25 h, started is already true, so this call
        // can return true, while the stored start moves to S + 73 h and later calls return false
        // until then.
        if (System.currentTimeMillis() > offerEndDate + 24 * 60 * 60 * 1000) { // Offer lasted a day: next one starts in 2 days
            prefs.edit().putLong("premium_offer_start_date", System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000).apply();
        }

        int winDialogGiftCounter = prefs.getInt("win_dialog_gift_counter", 0);
        // Besides the timing, the offer needs a non-VIP user and a win_dialog_gift_counter of at
        // least 30.
        return !GameManager.getInstance().getUser().isVip() && started && winDialogGiftCounter >= 30;
    }

    public static boolean shouldShowPremiumDialog() {
        int premiumDialogDaysInterval = RemoteConfigManager.getInstance().getPremiumVersionV2DialogShowDays();
        if (premiumDialogDaysInterval == 0 || GameManager.getInstance().getUser().isVip()) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean dialogShown = prefs.getBoolean("show_premium_v2_dialog", false);

        // Counts whole days since install by integer division. With an interval of 3, an install
        // 3.9 days ago gives 3 and qualifies, while 2.9 days gives 2 and does not.
        boolean needToShow = ((System.currentTimeMillis() - getFirstInstallTime()) / (24 * 60 * 60 * 1000) >= premiumDialogDaysInterval);

        // The flag is written the first time the threshold is met, so later calls return false
        // while that preference remains.
        if (needToShow && !dialogShown) {
            prefs.edit().putBoolean("show_premium_v2_dialog", true).apply();
        }
        return needToShow && !dialogShown;
    }

    /**
     * Returns 0 when the package lookup throws NameNotFoundException, which makes the
     * days-since-install count in shouldShowPremiumDialog very large.
     */
    public static long getFirstInstallTime() {
        long firstInstallTime = 0;
        try {
            PackageInfo info = App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0);
            firstInstallTime = info.firstInstallTime; // in milliseconds
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return firstInstallTime;
    }

    /**
     * Adds one day to the stored start, giving the moment the current offer window closes; an
     * unset key gives 86,400,000.
     */
    public static long getOfferStartDate() {
        long offerEndDate = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getLong("premium_offer_start_date", 0);

        // + 24 hours
        return offerEndDate + 24 * 60 * 60 * 1000;
    }

    public static void setNewAchievementIconVisible(boolean hasNewAchievement) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .edit()
                .putBoolean("show_new_achievement_icon", hasNewAchievement)
                .apply();
    }
}
