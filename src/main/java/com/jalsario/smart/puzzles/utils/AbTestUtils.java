/*
 * Keeps per-user variant choices in default shared preferences and holds per-pack and per-game
 * tuning numbers. The pack-unlock variant is decided once from the install state and a random
 * draw, then persisted; the best-score flag is raised for a pack when its completed-level count
 * hits that pack's step; the correction factor is a fixed lookup by game id.
 */
package com.jalsario.smart.puzzles.utils;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.jalsario.smart.puzzles.App;

import java.util.Random;

public class AbTestUtils {

    private static final String PACK_UNLOCK_TYPE = "packs_unlock_type";
    public static final String BEST_SCORE_PREFS_KEY = "show_best_score_for_pack_";

    public enum PacksUnlockType {
        OLD_USERS_ONE_PACK_UNLOCKED,
        ONE_PACK_UNLOCKED,
        TWO_PACKS_UNLOCKED
    }

    /**
     * A fresh install gets ONE or TWO packs unlocked with equal odds, and the result is stored so
     * later calls return the same variant. After any update, firstInstallTime differs from
     * lastUpdateTime, so a user with no stored value gets OLD_USERS_ONE_PACK_UNLOCKED. valueOf
     * throws if the stored name matches no constant.
     */
    public static PacksUnlockType getPacksUnlockType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        String value = prefs.getString(PACK_UNLOCK_TYPE, "");
        PacksUnlockType packsUnlockType;

        // A stored, non-empty value is honoured whatever the install state; only the empty default
        // on an updated install reaches the old-user branch.
        if (isFirstInstall() || (value != null && !value.equals(""))) {
            if (value == null || value.equals("")) {
                Random random = new Random();
                int i = random.nextInt(2);

                if (i == 0) {
                    packsUnlockType = PacksUnlockType.ONE_PACK_UNLOCKED;
                } else {
                    packsUnlockType = PacksUnlockType.TWO_PACKS_UNLOCKED;
                }
            } else {
                packsUnlockType = PacksUnlockType.valueOf(value);
            }
        } else {
            packsUnlockType = PacksUnlockType.OLD_USERS_ONE_PACK_UNLOCKED;
        }

        // Writing back on every path, the old-user variant included, means later calls find a
        // stored value and go through valueOf.
        prefs.edit().putString(PACK_UNLOCK_TYPE, packsUnlockType.name()).apply();

        return packsUnlockType;
    }

    /**
     * Treats equal first-install and last-update times as a first install; if the package info
     * lookup fails it also answers true, which sends a user with no stored value into the random
     * draw.
     */
    private static boolean isFirstInstall() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance()
                .getPackageName(), 0).firstInstallTime
                == App.getInstance().getPackageManager().getPackageInfo(App.getInstance()
                .getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void setShowBestScore(int packId, int quantityCompletedLevels) {
        // Pack ids without a case keep step 1, so any count sets the flag.
        int showBestScoreStep = 1;

        switch (packId) {
            case 0:
                showBestScoreStep = 7;
                break;
            case 1:
                showBestScoreStep = 6;
                break;
            case 2:
                showBestScoreStep = 4;
                break;
            case 3:
                showBestScoreStep = 3;
                break;
            case 4:
                showBestScoreStep = 3;
                break;
            case 5:
                showBestScoreStep = 2;
                break;
        }

        // Count 8 in pack 2 (step 4) sets the flag, 9 does not; a count of 0 also passes. The flag
        // is only ever set to true here, never cleared.
        boolean showBestScore = quantityCompletedLevels % showBestScoreStep == 0;

        if (showBestScore) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            preferences.edit().putBoolean(BEST_SCORE_PREFS_KEY + packId, true).apply();
        }
    }

    /**
     * Ids with no case, such as 13, fall back to 1.0.
     */
    public static float getCorrectionKoef(int gameId) {
        switch (gameId) {
            case 0:
                return 1.10f;
            case 1:
                return 1.15f;
            case 2:
                return 0.85f;
            case 3:
                return 1.22f;
            case 4:
                return 1.3f;
            case 5:
                return 0.95f;
            case 6:
                return 2.0f;
            case 7:
                return 0.97f;
            case 8:
                return 1.01f;
            case 9:
                return 2.3f;
            case 10:
                return 0.99f;
            case 11:
                return 2.08f;
            case 12:
                return 0.94f;
            case 14:
                return 1.93f;
            case 15:
                return 1.27f;
            case 16:
                return 1.56f;
            case 17:
                return 1.07f;
            case 18:
                return 0.77f;
        }
        return 1.0f;
    }
}
