/*
 * Decides when premium-related prompts may appear, keeping the state they need in the app's
 * default SharedPreferences. canShowPremiumOfferDiscount runs a repeating timer stored under
 * PREMIUM_OFFER_START_DATE, and getPremiumOfferDiscountEndTime reads that same value to report
 * when the current window closes. canShowPremiumV2Dialog combines a remotely configured day count
 * with the install time from getInstalledTimeMillis and records that it has fired. The last pair
 * of methods reads and writes one boolean flag.
 */
package com.jalsario.smart.puzzles.utils;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.RemoteConfigManager;

public class Helpers {
    /**
     * Stores the start of the offer window in epoch milliseconds. A value of 0 means the window
     * has not been set yet.
     */
    public static final String PREMIUM_OFFER_START_DATE = "premium_offer_start_date";
    /**
     * Read here and compared against MIN_PLAYED_GAMES; nothing in this class increments it.
     */
    public static final String GIFT_COUNTER = "win_dialog_gift_counter";
    public static final int MIN_PLAYED_GAMES = 30;
    private static final String SHOW_PREMIUM_V2_DIALOG = "show_premium_v2_dialog";

    /**
     * On the first call the start is set two days ahead, so the window stays closed for two days
     * and then stays open for one day. A call made after that day has passed moves the start to
     * now plus two days, which repeats the cycle. The method returns true only for a user who is
     * not VIP, whose stored counter is at least 30 and whose window is open.
     */
    public static boolean canShowPremiumOfferDiscount() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        long premiumOfferStartDate = sharedPreferences.getLong(PREMIUM_OFFER_START_DATE, 0);
        if (premiumOfferStartDate == 0) {
            premiumOfferStartDate = System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS;
            sharedPreferences.edit().putLong(PREMIUM_OFFER_START_DATE, premiumOfferStartDate).apply();
        }

        // This value is computed from the start as it was before the reset below. So the call that
        // moves the start still treats the window as open.
        boolean isDateInInterval = System.currentTimeMillis() > premiumOfferStartDate;

        if (System.currentTimeMillis() > (premiumOfferStartDate + DateUtils.DAY_IN_MILLIS)) {
            sharedPreferences.edit()
                    .putLong(PREMIUM_OFFER_START_DATE, System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS)
                    .apply();
        }

        int count = sharedPreferences.getInt(GIFT_COUNTER, 0);

        return !GameManager.getInstance().getUser().isVip() &&
                isDateInInterval && (count >= MIN_PLAYED_GAMES);
    }

    /**
     * Returns the stored start plus one day, which is the point after which the window closes. If
     * the start has never been stored, the result is DAY_IN_MILLIS itself.
     */
    public static long getPremiumOfferDiscountEndTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        long premiumOfferStartDate = sharedPreferences.getLong(PREMIUM_OFFER_START_DATE, 0);

        return premiumOfferStartDate + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Returns true at most once. The first time it would return true it stores
     * SHOW_PREMIUM_V2_DIALOG, and every later call reads that flag and returns false. A configured
     * day count of 0 switches it off, and so does VIP status.
     */
    public static boolean canShowPremiumV2Dialog() {
        int premiumVersionV2DialogShowDay = RemoteConfigManager.getInstance().getPremiumVersionV2DialogShowDays();
        if (premiumVersionV2DialogShowDay == 0 || GameManager.getInstance().getUser().isVip()) {
            return false;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        boolean wasShow = sharedPreferences.getBoolean(SHOW_PREMIUM_V2_DIALOG, false);

        long installedTimeMillis = getInstalledTimeMillis();
        long day = DateUtils.DAY_IN_MILLIS;
        // Whole days are counted by integer division. For example, 2.9 days since install counts
        // as 2, so a setting of 3 still blocks the dialog. If the install time is 0, the elapsed
        // time is measured from the epoch and always passes.
        boolean canShowByDate = ((System.currentTimeMillis() - installedTimeMillis) / day) >= premiumVersionV2DialogShowDay;

        if (canShowByDate && !wasShow) {
            sharedPreferences.edit().putBoolean(SHOW_PREMIUM_V2_DIALOG, true).apply();
        }

        return canShowByDate && !wasShow;
    }

    /**
     * Returns the package's firstInstallTime, or 0 if the package lookup throws
     * NameNotFoundException.
     */
    public static long getInstalledTimeMillis() {
        long installationTime = 0;

        try {
            PackageInfo packageInfo = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0);
            installationTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return installationTime;
    }

    public static boolean isShowNewAchievementsIcon() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // The getter and the setter share this key; the flag reads false until it is first set.
        return sharedPreferences.getBoolean("show_new_achievement_icon", false);
    }

    public static void setShowNewAchievementsIcon(boolean isShow) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        sharedPreferences.edit()
                .putBoolean("show_new_achievement_icon", isShow)
                .apply();
    }

    /**
     * The private constructor prevents instances; the class only holds static methods.
     */
    private Helpers() {
    }
}
