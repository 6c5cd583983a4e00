/*
 * Static helpers that turn a game id, pack and level into an Intent for the matching screen and
 * start it, with extras under shared keys ("game_id_extra", "pack_number_extra",
 * "level_number_extra", plus journey or workout flags). startGame, startWorkout and the journey
 * starters all get the game screen from getGameIntent. They call DataManager.get().startLevel()
 * only once an intent exists, so an unknown id starts nothing and records nothing. The journey
 * path reads a stored JourneyStage for progress and its JsonJourneyStage for level ranges. It maps
 * the completed count to a pack and level, and goes back to the menu with the journey map flag
 * when no data or next stage exists.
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
import com.jalsario.smart.puzzles.database.model.JourneyStage;
import com.jalsario.smart.puzzles.dialog.DialogNextStage;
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
import com.jalsario.smart.puzzles.model.JsonJourneyStage;
import com.jalsario.smart.puzzles.model.WorkoutGame;

import java.util.ArrayList;
import java.util.List;

public class Navigator {

    /**
     * Intent and bundle keys: the public ones can be read by other classes, while the private
     * journey keys are only written inside this class.
     */
    public static final String IS_WORKOUT = "is_workout";
    public static final String WORKOUT_STAGE = "workout_stage";
    private static final String IS_JOURNEY = "is_journey";
    private static final String JOURNEY_LEVEL_NUMBER = "journey_level_number";
    private static final String JOURNEY_COMPLETED = "journey_completed";
    private static final String COMPLETED_JOURNEY_LEVEL_ORDER = "completed_journey_level_order";
    private static final String SHOW_JOURNEY = "show_journey";
    public static final String FROM_PROGRESS = "from_progress";

    /**
     * A null bundle becomes an empty one so from_splash can always be set; a caller's bundle is
     * changed in place, and from_splash is forced to false even if the caller set it.
     */
    public static void startMenuActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MenuActivity.class);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("from_splash", false);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Games 6 and 9 skip the pack list and open levels directly; if the caller is already
     * LevelsActivity they go back to the menu instead. Ids outside 0–19 return without starting
     * anything, and the game id and fromProgress extras are added on every started path, the menu
     * included.
     */
    public static void startPacksActivity(Activity activity, int gameId, boolean fromProgress) {
        Intent intent;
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
            case 6:
            case 9:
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
        intent.putExtra("game_id_extra", gameId);
        intent.putExtra(FROM_PROGRESS, fromProgress);
        activity.startActivity(intent);
    }

    /**
     * The bundle goes straight to putExtras; unlike startMenuActivity there is no empty-bundle
     * replacement for null.
     */
    public static void startLevelsActivity(Activity activity, Bundle bundle) {
        Intent intent;
        intent = new Intent(activity, LevelsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * startLevel runs only when an intent was built, that is a known game id and, for game 7, a
     * pack from 0 to 4.
     */
    public static void startGame(Activity activity, int gameId, int packNumber, int levelNumber) {
        Intent intent = getGameIntent(activity, gameId, packNumber);
        if (intent != null) {
            DataManager.get().startLevel();
            intent.putExtra("game_id_extra", gameId);
            intent.putExtra("pack_number_extra", packNumber);
            intent.putExtra("level_number_extra", levelNumber);
            activity.startActivity(intent);
        }
    }

    /**
     * Like startGame, but it marks the intent as a journey level and finishes the calling
     * activity, so going back does not return to it. journeyCompleted and
     * orderNumberOfCompletedLevel tell a replay (from startCompletedJourney) apart from fresh
     * progress (startJourney passes false and -1).
     */
    private static void startJourneyGame(Activity activity, int gameId, int packNumber, int levelNumber, int journeyLevelNumber, boolean journeyCompleted, int orderNumberOfCompletedLevel) {
        Intent intent = getGameIntent(activity, gameId, packNumber);
        if (intent != null) {
            DataManager.get().startLevel();
            intent.putExtra("game_id_extra", gameId);
            intent.putExtra("pack_number_extra", packNumber);
            intent.putExtra("level_number_extra", levelNumber);
            intent.putExtra(IS_JOURNEY, true);
            intent.putExtra(JOURNEY_LEVEL_NUMBER, journeyLevelNumber);
            intent.putExtra(JOURNEY_COMPLETED, journeyCompleted);
            intent.putExtra(COMPLETED_JOURNEY_LEVEL_ORDER, orderNumberOfCompletedLevel);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Returns null for any id not listed. Game 7 picks its class by zero-based pack 0–4 and stays
     * null for other packs. Game 15 reads the remote flag on each call, so the timed maze follows
     * whatever config is active at that moment.
     */
    private static Intent getGameIntent(Activity activity, int gameId, int packNumber) {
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
                if (RemoteConfig.get().isMazeWithTimerEnabled()) {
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

    public static void setTransition(Activity activity, int enter, int exit) {
        // Zero for either animation id leaves the default transition; both must be non-zero to
        // override.
        if (enter != 0 && exit != 0) {
            activity.overridePendingTransition(enter, exit);
        }
    }

    /**
     * Finds the next unplayed level of a stage from its completed-level count. Level ranges are
     * inclusive [first, last] pairs, so a range 1..10 holds 10 levels.
     */
    public static void startJourney(final Activity activity, final int stageNumber) {
        JourneyStage journeyStage = DataManager.get().getJourneyStage(stageNumber);
        JsonJourneyStage jsonJourneyStage = DataManager.get().getJsonJourneyStage(journeyStage.getStageNumber());
        // No stage definition: show the journey map and close the current screen.
        if (jsonJourneyStage == null) {
            startJourneyMap(activity);
            activity.finish();
            return;
        }
        int packNumberToStart = 0;
        int levelNumberToStart = 1;
        int partOneLevels = jsonJourneyStage.getPartOneLevels()[1] - jsonJourneyStage.getPartOneLevels()[0] + 1;
        int partTwoLevels = jsonJourneyStage.getPartTwoLevels()[1] - jsonJourneyStage.getPartTwoLevels()[0] + 1;
        // Every level of the stage is done: the dialog's click handler calls this method again
        // with the next stage number. With no next stage it falls back to the map, and the dialog
        // is not shown while the activity is finishing.
        if (journeyStage.getCompletedLevels() == partOneLevels + partTwoLevels) {
            DataManager dataManager = DataManager.get();
            int nextStageNumber = stageNumber + 1;
            JourneyStage nextJourneyStage = dataManager.getJourneyStage(nextStageNumber);
            if (nextJourneyStage == null) {
                startJourneyMap(activity);
                activity.finish();
                return;
            }
            DialogNextStage nextStageDialog = new DialogNextStage(activity, nextStageNumber, nextJourneyStage.getGameId(), view -> startJourney(activity, stageNumber + 1));
            if (!activity.isFinishing()) {
                nextStageDialog.show();
            }
            return;
        }
        // Example: part one 1..10 and part two 5..12 (8 levels). With 3 completed, 3 < 10, so
        // level 1 + 3 = 4 of part one. With 12 completed, 12 < 18, so level 5 + 12 − 10 = 7 of
        // part two. Each loop keeps only the index equal to that target, and levelNumberToStart
        // stays 1 if none matches.
        if (journeyStage.getCompletedLevels() < partOneLevels) {
            // Stage packs are 1-based in the stage definition, and subtracting 1 gives the
            // zero-based pack numbers that getGameIntent switches on.
            packNumberToStart = jsonJourneyStage.getPartOnePack() - 1;
            for (int i = jsonJourneyStage.getPartOneLevels()[0]; i <= jsonJourneyStage.getPartOneLevels()[1]; i++) {
                if (i == journeyStage.getCompletedLevels() + jsonJourneyStage.getPartOneLevels()[0]) {
                    levelNumberToStart = i;
                }
            }

        } else if (journeyStage.getCompletedLevels() < partOneLevels + partTwoLevels) {
            packNumberToStart = jsonJourneyStage.getPartTwoPack() - 1;
            for (int i = jsonJourneyStage.getPartTwoLevels()[0]; i <= jsonJourneyStage.getPartTwoLevels()[1]; i++) {
                if (i == journeyStage.getCompletedLevels() - partOneLevels + jsonJourneyStage.getPartTwoLevels()[0]) {
                    levelNumberToStart = i;
                }
            }
        }

        // Game id and stage number come from the JsonJourneyStage here, while
        // startCompletedJourney takes them from the stored JourneyStage.
        startJourneyGame(activity, jsonJourneyStage.getGameId(), packNumberToStart, levelNumberToStart, jsonJourneyStage.getLevelNumber(), false, -1);
    }

    /**
     * Replays one level of a stage, chosen by its zero-based order across both parts; an order at
     * or past the total goes back to the journey map.
     */
    public static void startCompletedJourney(Activity activity, int stageNumber, int levelOrder) {
        JourneyStage journeyStage = DataManager.get().getJourneyStage(stageNumber);
        JsonJourneyStage jsonJourneyStage = DataManager.get().getJsonJourneyStage(journeyStage.getStageNumber());
        int partOneLevels = jsonJourneyStage.getPartOneLevels()[1] - jsonJourneyStage.getPartOneLevels()[0] + 1;
        int partTwoLevels = jsonJourneyStage.getPartTwoLevels()[1] - jsonJourneyStage.getPartTwoLevels()[0] + 1;
        int numberOfRegularLevels = partOneLevels + partTwoLevels;
        if (levelOrder >= numberOfRegularLevels) {
            startJourneyMap(activity);
            activity.finish();
            return;
        }
        
        // Joins both inclusive ranges into one list so levelOrder indexes it directly. With 1..10
        // and 5..12, order 10 gives level 5, and since 10 is not below 10, the part two pack is
        // used.
        List<Integer> levels = new ArrayList<>();
        for (int i = jsonJourneyStage.getPartOneLevels()[0]; i <= jsonJourneyStage.getPartOneLevels()[1]; i++) {
            levels.add(i);
        }

        for (int i = jsonJourneyStage.getPartTwoLevels()[0]; i <= jsonJourneyStage.getPartTwoLevels()[1]; i++) {
            levels.add(i);
        }

        int packNumberToStart = (levelOrder < partOneLevels ? jsonJourneyStage.getPartOnePack() : jsonJourneyStage.getPartTwoPack()) - 1;
        int levelNumberToStart = levels.get(levelOrder);
        startJourneyGame(activity, journeyStage.getGameId(), packNumberToStart, levelNumberToStart, journeyStage.getStageNumber(), true, levelOrder);
    }


    /**
     * With a null activity nothing is started.
     */
    private static void startJourneyMap(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_JOURNEY, true);
        if (activity != null) {
            startMenuActivity(activity, bundle);
        }
    }

    public static void startWorkoutActivity(Activity activity) {
        Intent intent = new Intent(activity, WorkoutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as startGame, but pack and level come from the WorkoutGame and the stage number is
     * attached; the calling activity is not finished.
     */
    public static void startWorkout(Activity activity, WorkoutGame workoutGame, int stageNumber) {
        Intent intent = getGameIntent(activity, workoutGame.getGameId(), workoutGame.getPackId());
        if (intent != null) {
            DataManager.get().startLevel();
            intent.putExtra("game_id_extra", workoutGame.getGameId());
            intent.putExtra("pack_number_extra", workoutGame.getPackId());
            intent.putExtra("level_number_extra", workoutGame.getLevelNumber());

            intent.putExtra(IS_WORKOUT, true);
            intent.putExtra(WORKOUT_STAGE, stageNumber);

            activity.startActivity(intent);
        }
    }

    public static void startAchievementsActivity(Activity activity) {
        Intent intent = new Intent(activity, AchievementsActivity.class);
        activity.startActivity(intent);
    }
}
