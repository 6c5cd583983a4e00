package com.jalsario.smart.puzzles.unlock;

import android.preference.PreferenceManager;

import com.jalsario.smart.puzzles.App;

public class BestScoreHelper {

    /**
     * Sets the pack's flag only when levelCount is a multiple of the pack's step. For example,
     * pack 0 flags at level counts 7, 14 and 21, and unlisted ids flag on every call. A count of 0
     * also flags. The flag is only ever set to true here, never cleared.
     */
    public static void maybeShowBestScore(int packId, int levelCount) {
        int showBestScoreStep;
        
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
            case 4:
                showBestScoreStep = 3;

                break;
            case 5:
                showBestScoreStep = 2;
                break;
            default:

                showBestScoreStep = 1;
                break;
        }

        if (levelCount % showBestScoreStep == 0) {
            PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                    .edit()
                    .putBoolean("show_best_score_for_pack_" + packId, true)
                    .apply();
        }
    }

    /**
     * Per-game score multiplier, e.g. a score of 100 in game 9 becomes 230. Ids with no case here,
     * such as 13 and 19, get 1.
     */
    public static float getScoreMultiplier(int gameId) {
        switch (gameId) {

            case 11:
                return 2.08f;
            case 4:
                return 1.3f;
            case 6:
                return 2.0f;
            case 14:
                return 1.93f;
            case 16:
                return 1.56f;
            case 9:
                return 2.3f;
            case 0:
                return 1.1f;
            case 15:
                return 1.27f;
            case 1:
                return 1.15f;
            case 17:
                return 1.07f;
            case 3:
                return 1.22f;
            case 8:
                return 1.01f;
            case 2:
                return 0.85f;
            case 18:
                return 0.77f;
            case 5:
                return 0.95f;
            case 12:
                return 0.94f;
            case 7:
                return 0.97f;
            case 10:
                return 0.99f;
            default:
                return 1f;
        }
    }
}
