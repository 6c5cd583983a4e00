/*
 * Unlocks games and packs for free as the player progresses and announces each unlock with a
 * dialog. checkForGameUnblock compares the user's level with a fixed list of level thresholds and,
 * through showUnlockedGameDialog, unlocks and announces each matched game that is not yet
 * unlocked. checkForPackUnlock unlocks the next pack once every level of the current pack is
 * completed.
 */
package com.jalsario.smart.puzzles.utils;

import android.app.Activity;
import android.content.Context;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.dialog.DialogUnlockedGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockedPack;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.LevelItem;
import com.jalsario.smart.puzzles.model.UserLevel;

import java.util.List;
import java.util.Map;

public class UnblockChecker {
    /**
     * Runs only for an Activity context, because the dialog's handler casts the context to
     * Activity to navigate and finish. Every threshold at or below the level is checked in one
     * call, so level 12 reaches games 8 and 13 and can show two dialogs. Games already unlocked
     * are skipped inside showUnlockedGameDialog.
     */
    public static void checkForGameUnblock(final Context context, UserLevel userLevel) {
        if (!(context instanceof Activity)) {
            return;
        }

        // user level required -> game id unlocked for free
        if (userLevel.getLevelNumber() >= 9) {
            Game game = GameManager.getInstance().getGame(8);
            showUnlockedGameDialog(context, game, userLevel, 9);
        }

        if (userLevel.getLevelNumber() >= 11) {
            Game game = GameManager.getInstance().getGame(13);
            showUnlockedGameDialog(context, game, userLevel, 11);
        }

        if (userLevel.getLevelNumber() >= 13) {
            Game game = GameManager.getInstance().getGame(5);
            showUnlockedGameDialog(context, game, userLevel, 13);
        }

        if (userLevel.getLevelNumber() >= 15) {
            Game game = GameManager.getInstance().getGame(17);
            showUnlockedGameDialog(context, game, userLevel, 15);
        }

        if (userLevel.getLevelNumber() >= 17) {
            Game game = GameManager.getInstance().getGame(6);
            showUnlockedGameDialog(context, game, userLevel, 17);
        }

        if (userLevel.getLevelNumber() >= 19) {
            Game game = GameManager.getInstance().getGame(12);
            showUnlockedGameDialog(context, game, userLevel, 19);
        }

        if (userLevel.getLevelNumber() >= 21) {
            Game game = GameManager.getInstance().getGame(3);
            showUnlockedGameDialog(context, game, userLevel, 21);
        }

        if (userLevel.getLevelNumber() >= 23) {
            Game game = GameManager.getInstance().getGame(1);
            showUnlockedGameDialog(context, game, userLevel, 23);
        }

        if (userLevel.getLevelNumber() >= 26) {
            Game game = GameManager.getInstance().getGame(19);
            showUnlockedGameDialog(context, game, userLevel, 26);
        }

        if (userLevel.getLevelNumber() >= 24) {
            Game game = GameManager.getInstance().getGame(16);
            showUnlockedGameDialog(context, game, userLevel, 24);
        }

        if (userLevel.getLevelNumber() >= 25) {
            Game game = GameManager.getInstance().getGame(18);
            showUnlockedGameDialog(context, game, userLevel, 25);
        }
    }

    /**
     * When the pack's level map cannot be loaded, the player is sent to the menu and this activity
     * is closed. Otherwise the next pack is unlocked and announced only when the completed count
     * equals the number of levels and the user already has an unlocked-pack list for this game
     * that lacks the next pack id.
     */
    public static void checkForPackUnlock(Activity activity, int gameId, int packId) {
        Map<Integer, LevelItem> levels = GameManager.getInstance().getLevelItems(gameId, packId, false);
        if (levels == null) {
            GameNavigator.openMenu(activity, null);
            activity.finish();
            return;
        }
        int completedLevels = GameManager.getInstance().getCompletedLevelCount(gameId, packId);
        if (levels.size() == completedLevels) {
            if (GameManager.getInstance().getUser().getUnlockedPacks().get(gameId) == null) {
                return;
            }
            if (!((List) GameManager.getInstance().getUser().getUnlockedPacks().get(gameId)).contains(getNextPackId(packId))) {
                GameManager.getInstance().unlockPack(GameManager.getInstance().getGame(gameId), getNextPackId(packId));
                showUnlockPackDialog(activity);
            }
        }
    }

    /**
     * Packs 0 to 5 advance by one, and any other id, including 6, maps back to 0.
     */
    private static int getNextPackId(int currentPackId) {
        switch (currentPackId) {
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
            default:
                return 0;
        }
    }

    /**
     * The dialog is skipped if the activity is already finishing; the pack stays unlocked either
     * way.
     */
    private static void showUnlockPackDialog(final Activity activity) {
        if (!activity.isFinishing()) {
            new DialogUnlockedPack(activity).show();
        }
    }

    /**
     * Показываем диалог открытия игры, если нужно
     */

    private static void showUnlockedGameDialog(final Context context, final Game game, UserLevel userLevel, int unlockedLevel) {
        // Nothing happens when the user has no unlocked-id list. The game is unlocked and the
        // analytics event is logged even when the activity is finishing and the dialog is not
        // shown. Tapping the dialog's action opens the game's packs or levels and finishes the
        // current activity.
        if ((GameManager.getInstance().getUser().getUnlockedGameIds() != null) && (!GameManager.getInstance().getUser().getUnlockedGameIds().contains(game.getId())) && (userLevel.getLevelNumber() >= unlockedLevel)) {
            GameManager.getInstance().unlockGame(game, false);

            DialogUnlockedGame dialog = new DialogUnlockedGame(
                    context,
                    game,
                    view -> {
                        Activity activity = (Activity) context;
                        GameNavigator.openPacksOrLevels(activity, game.getId(), false);
                        activity.finish();
                    });

            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }

            Analytics.logEvent("General", "GameUnlockedForFree" + Analytics.getGameName(game.getId()));
        }
    }
}
