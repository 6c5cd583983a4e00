/*
 * Unlocks games once the user's level reaches fixed thresholds, and unlocks a difficulty pack once
 * all of its levels are completed, showing a dialog for each unlock. unlockFreeGames hands every
 * reached threshold to showGameUnlockedDialog. That method skips games already in the user's
 * unlocked-game ids, records the unlock through the GameManager singleton, shows the dialog unless
 * the activity is finishing, and logs an analytics event. unlockPack compares the level map's size
 * with the completed count and, on a match, unlocks the index from mapPackIndex and shows the pack
 * dialog.
 */
package com.jalsario.smart.puzzles.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.dialog.DialogUnlockedGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockedPack;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.LevelItem;
import com.jalsario.smart.puzzles.model.UserLevel;

import java.util.Map;

public class UnlockDialogs {
    /**
     * Does nothing unless the context is an Activity, because showGameUnlockedDialog casts it to
     * one. Each threshold is tested on its own, so a user at level 13 reaches the calls for 9, 11
     * and 13, and one call can unlock and show several dialogs.
     */
    public static void unlockFreeGames(Context context, UserLevel userLevel) {
        if (context instanceof Activity) {
            if (userLevel.getLevelNumber() >= 9) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(8), userLevel, 9);
            }
            if (userLevel.getLevelNumber() >= 11) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(13), userLevel, 11);
            }
            if (userLevel.getLevelNumber() >= 13) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(5), userLevel, 13);
            }
            if (userLevel.getLevelNumber() >= 15) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(17), userLevel, 15);
            }
            if (userLevel.getLevelNumber() >= 17) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(6), userLevel, 17);
            }
            if (userLevel.getLevelNumber() >= 19) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(12), userLevel, 19);
            }
            if (userLevel.getLevelNumber() >= 21) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(3), userLevel, 21);
            }
            if (userLevel.getLevelNumber() >= 23) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(1), userLevel, 23);
            }
            // This test runs before those for 24 and 25, so at level 26 the dialog for game 19 is
            // shown before those for games 16 and 18.
            if (userLevel.getLevelNumber() >= 26) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(19), userLevel, 26);
            }

            if (userLevel.getLevelNumber() >= 24) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(16), userLevel, 24);
            }
            if (userLevel.getLevelNumber() >= 25) {
                showGameUnlockedDialog(context, GameManager.getInstance().getGame(18), userLevel, 25);
            }
        }
    }

    /**
     * A game with no entry in the user's unlocked packs never gets a pack unlocked here, and a
     * pack whose mapped index is already listed shows no dialog.
     */
    public static void unlockPack(Activity context, int game, int difficulty) {
        Map<Integer, LevelItem> levels = GameManager.getInstance().getLevelItems(game, difficulty, false);

        // With no level data, the menu is opened in place of the current screen and the method
        // stops.
        if (levels == null) {
            GameNavigator.openMenu(context, null);
            context.finish();
            return;
        }

        int completedLevelCount = GameManager.getInstance().getCompletedLevelCount(game, difficulty);
        // For example, 20 levels with 20 completed unlocks the pack, while 19 completed does not;
        // an empty map with no completions also passes.
        if (levels.size() == completedLevelCount) {
            if (GameManager.getInstance().getUser().getUnlockedPacks().get(game) != null
                    && !GameManager.getInstance().getUser().getUnlockedPacks().get(game).contains(mapPackIndex(difficulty))) {
                GameManager.getInstance().unlockPack(GameManager.getInstance().getGame(game), mapPackIndex(difficulty));

                showPackDialog(context);
            }
        }
    }


    private static void showPackDialog(Activity activity) {
        if (!activity.isFinishing()) {
            new DialogUnlockedPack(activity).show();
        }
    }


    /**
     * Does nothing when the unlocked-ids list is null or already holds the game. The unlock and
     * the analytics event still happen when the activity is finishing and the dialog is not shown.
     * A click opens the game's packs or levels screen and finishes the current activity.
     */
    private static void showGameUnlockedDialog(final Context context, Game gameItem, UserLevel userLevel, int level) {
        if (GameManager.getInstance().getUser().getUnlockedGameIds() != null && !GameManager.getInstance().getUser().getUnlockedGameIds().contains(gameItem.getId())) {
            if (userLevel.getLevelNumber() >= level) {
                GameManager.getInstance().unlockGame(gameItem, false);
                final Dialog dialogUnlockedGame = new DialogUnlockedGame(context, gameItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameNavigator.openPacksOrLevels((Activity) context, gameItem.getId(), false);
                        ((Activity) context).finish();
                    }
                });
                if (!((Activity) context).isFinishing()) {
                    dialogUnlockedGame.show();
                }

                AnalyticsHelper.logCategoryEvent("General", "GameUnlockedForFree" + AnalyticsHelper.getGameTypeName(gameItem.getId()));
            }
        }
    }

    /**
     * Difficulties 0 to 5 map to difficulty plus one, so difficulty 2 gives pack 3; any other
     * value, such as 6 or -1, gives 0.
     */
    private static int mapPackIndex(int pack) {
        switch (pack) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
        }

        return 0;
    }

}
