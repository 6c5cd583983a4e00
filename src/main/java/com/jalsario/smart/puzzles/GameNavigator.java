/*
 * Moves between the puzzle app's screens by building explicit Intents and starting them from the
 * given Activity. createGameIntent maps game ids 0–19 to activity classes. Game 7 also picks its
 * class by pack 0–4, and game 15 chooses a timed or untimed maze from remote config. startGame and
 * startWorkoutGame share that lookup, add one to the levels-started counter only when an Intent
 * was built, and pass game, pack and level as extras. openPacksOrLevels sends most games to the
 * pack list, and sends games 6 and 9, which have no packs, to the level list or the menu.
 */
package com.jalsario.smart.puzzles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsario.smart.puzzles.activity.AchievementsActivity;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.jalsario.smart.puzzles.activity.WorkoutActivity;
import com.jalsario.smart.puzzles.game.BlockGameActivity;
import com.jalsario.smart.puzzles.game.BrushGameActivity;
import com.jalsario.smart.puzzles.game.ColorsGameActivity;
import com.jalsario.smart.puzzles.game.CutterGameActivity;
import com.jalsario.smart.puzzles.game.FlowGameActivity;
import com.jalsario.smart.puzzles.game.HexGameActivity;
import com.jalsario.smart.puzzles.game.JewelsGameActivity;
import com.jalsario.smart.puzzles.game.LasersGameActivity;
import com.jalsario.smart.puzzles.game.LinesGameActivity;
import com.jalsario.smart.puzzles.game.LoopGameActivity;
import com.jalsario.smart.puzzles.game.MatchGameActivity;
import com.jalsario.smart.puzzles.game.MazeGameActivity;
import com.jalsario.smart.puzzles.game.MazeTimeGameActivity;
import com.jalsario.smart.puzzles.game.PathGameActivity;
import com.jalsario.smart.puzzles.game.PercentsGameActivity;
import com.jalsario.smart.puzzles.game.RollTheBallGameActivity;
import com.jalsario.smart.puzzles.game.RopeGameActivity;
import com.jalsario.smart.puzzles.game.SymmetryGameActivity;
import com.jalsario.smart.puzzles.game.TangramGameActivity;
import com.jalsario.smart.puzzles.game.UnblockGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackFiveGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackFourGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackOneGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackThreeGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackTwoGameActivity;
import com.jalsario.smart.puzzles.model.WorkoutGame;

public class GameNavigator {

    /**
     * If no activity matches, createGameIntent returns null and nothing starts: the counter is not
     * incremented and no extras are written. Example: gameId 7, packNumber 2, levelNumber 5 opens
     * PipesPackThreeGameActivity with extras 7, 2 and 5, and the counter goes up by one.
     */
    public static void startGame(
            final Activity activity,
            final int gameId,
            final int packNumber,
            final int levelNumber
    ) {
        Intent intent = createGameIntent(activity, gameId, packNumber);

        if (intent != null) {
            // The counter goes up before startActivity, so it counts launches that were asked for,
            // not levels that were finished.
            GameManager.getInstance().incrementLevelsStarted();
            // startWorkoutGame writes the same three keys, so a game activity reads one extras
            // layout whether or not it came from a workout.
            intent.putExtra("game_id_extra", gameId);
            intent.putExtra("pack_number_extra", packNumber);
            intent.putExtra("level_number_extra", levelNumber);
            activity.startActivity(intent);
        }
    }

    /**
     * Same path as startGame, but id, pack and level come from the WorkoutGame. Two extras are
     * added: is_workout set to true and the caller's workout_stage.
     */
    public static void startWorkoutGame(Activity activity, WorkoutGame game, int workoutStage) {
        Intent intent = createGameIntent(activity, game.getGameId(), game.getPackId());

        if (intent != null) {
            GameManager.getInstance().incrementLevelsStarted();
            intent.putExtra("game_id_extra", game.getGameId());
            intent.putExtra("pack_number_extra", game.getPackId());
            intent.putExtra("level_number_extra", game.getLevelNumber());
            intent.putExtra("is_workout", true);
            intent.putExtra("workout_stage", workoutStage);
            activity.startActivity(intent);
        }
    }

    /**
     * The caller's bundle is copied onto the Intent as it is, with no null replacement and no
     * added keys, unlike openMenu.
     */
    public static void openLevels(final Activity activity, Bundle extras) {
        final Intent intent = new Intent(activity, LevelsActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * fromProgress is only passed through as an extra. A game id outside the cases below returns
     * without starting anything.
     */
    public static void openPacksOrLevels(
            final Activity activity,
            final int gameId,
            final boolean fromProgress
    ) {
        final Intent intent;
        switch (gameId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                intent = new Intent(activity, PacksActivity.class);
                break;
            // Symmetry and percents have no packs
            case 6:
            case 9:
                // Inside LevelsActivity, the level list is already this game's top screen, so the
                // call goes on to the menu. Example: gameId 9 from LevelsActivity opens
                // MenuActivity with from_splash false, and from any other activity it opens
                // LevelsActivity.
                if (activity instanceof LevelsActivity) {
                    intent = new Intent(activity, MenuActivity.class);
                    intent.putExtra("from_splash", false);
                } else {
                    intent = new Intent(activity, LevelsActivity.class);
                }
                break;
            default:
                return;
        }
        // Both branches get the game id and from_progress.
        intent.putExtra("game_id_extra", gameId);
        intent.putExtra("from_progress", fromProgress);
        activity.startActivity(intent);
    }

    public static void openAchievements(final Activity activity) {
        activity.startActivity(new Intent(activity, AchievementsActivity.class));
    }

    /**
     * A null bundle is replaced by a new one. A non-null bundle is changed in place: from_splash
     * is forced to false over any value the caller set.
     */
    public static void openMenu(final Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, MenuActivity.class);
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("from_splash", false);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public static void openWorkout(Activity activity) {
        activity.startActivity(new Intent(activity, WorkoutActivity.class));
    }

    /**
     * Returns null when no case matches: a gameId outside 0–19, or gameId 7 with a packNumber
     * outside 0–4. Both start methods rely on that null to skip the launch.
     */
    private static Intent createGameIntent(
            final Activity activity,
            final int gameId,
            final int packNumber
    ) {
        Intent intent = null;
        switch (gameId) {
            case 0:
                intent = new Intent(activity, LinesGameActivity.class);
                break;
            case 1:
                intent = new Intent(activity, PathGameActivity.class);
                break;
            case 2:
                intent = new Intent(activity, MatchGameActivity.class);
                break;
            case 3:
                intent = new Intent(activity, HexGameActivity.class);
                break;
            case 4:
                intent = new Intent(activity, BlockGameActivity.class);
                break;
            case 5:
                intent = new Intent(activity, JewelsGameActivity.class);
                break;
            case 6:
                intent = new Intent(activity, SymmetryGameActivity.class);
                break;
            case 7:
                // Each pipes pack has its own activity
                switch (packNumber) {
                    case 0:
                        intent = new Intent(activity, PipesPackOneGameActivity.class);
                        break;
                    case 1:
                        intent = new Intent(activity, PipesPackTwoGameActivity.class);
                        break;
                    case 2:
                        intent = new Intent(activity, PipesPackThreeGameActivity.class);
                        break;
                    case 3:
                        intent = new Intent(activity, PipesPackFourGameActivity.class);
                        break;
                    case 4:
                        intent = new Intent(activity, PipesPackFiveGameActivity.class);
                        break;
                }
                break;
            case 8:
                intent = new Intent(activity, FlowGameActivity.class);
                break;
            case 9:
                intent = new Intent(activity, PercentsGameActivity.class);
                break;
            case 10:
                intent = new Intent(activity, LasersGameActivity.class);
                break;
            case 11:
                intent = new Intent(activity, LoopGameActivity.class);
                break;
            case 12:
                intent = new Intent(activity, CutterGameActivity.class);
                break;
            case 13:
                intent = new Intent(activity, ColorsGameActivity.class);
                break;
            case 14:
                intent = new Intent(activity, RopeGameActivity.class);
                break;
            case 15:
                // The flag is read at each launch, so a newly activated remote value changes the
                // next maze opened, not one already running.
                if (RemoteConfigManager.getInstance().isMazeWithTimerEnabled()) {
                    intent = new Intent(activity, MazeTimeGameActivity.class);
                } else {
                    intent = new Intent(activity, MazeGameActivity.class);
                }
                break;
            case 16:
                intent = new Intent(activity, TangramGameActivity.class);
                break;
            case 17:
                intent = new Intent(activity, RollTheBallGameActivity.class);
                break;
            case 18:
                intent = new Intent(activity, UnblockGameActivity.class);
                break;
            case 19:
                intent = new Intent(activity, BrushGameActivity.class);
                break;
        }
        return intent;
    }
}
