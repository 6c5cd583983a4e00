/*
 * Central singleton for the puzzle games: it holds the game catalogue, the difficulty packs and
 * the player-level table, loads level definitions from JSON assets on demand, and records progress
 * in the Room database (saved games and the single user row) and in shared preferences. Level data
 * is cached in one map per game, keyed by pack id; getLevelItems returns null until every one of
 * those maps exists. completeLevel turns a score into stars through calculateStars and awards gems
 * and points only the first time a level earns a star. Three AsyncTask subclasses compute
 * achievements, the workout reminder and the game list off the main thread and hand results to
 * listener interfaces. generateWorkoutGames blocks until setGamesLoaded(true) has been called, so
 * level loading must be signalled before a new workout day is built.
 */
package com.jalsario.smart.puzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.dao.SavedGameDao;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.Achievement;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;
import com.jalsario.smart.puzzles.model.GameResult;
import com.jalsario.smart.puzzles.model.LevelItem;
import com.jalsario.smart.puzzles.model.Pack;
import com.jalsario.smart.puzzles.model.UserLevel;
import com.jalsario.smart.puzzles.model.WorkoutDay;
import com.jalsario.smart.puzzles.model.WorkoutGame;
import com.jalsario.smart.puzzles.model.block.BlockJsonLevel;
import com.jalsario.smart.puzzles.model.brush.JsonBrushLevel;
import com.jalsario.smart.puzzles.model.colors.JsonColorsLevel;
import com.jalsario.smart.puzzles.model.cutter.JsonCutterLevel;
import com.jalsario.smart.puzzles.model.flow.JsonFlowLevel;
import com.jalsario.smart.puzzles.model.hex.HexJsonLevel;
import com.jalsario.smart.puzzles.model.jewels.Figure;
import com.jalsario.smart.puzzles.model.jewels.JewelsJsonLevel;
import com.jalsario.smart.puzzles.model.lasers.JsonLasersLevel;
import com.jalsario.smart.puzzles.model.lines.JsonLinesLevel;
import com.jalsario.smart.puzzles.model.loop.JsonLoopLevel;
import com.jalsario.smart.puzzles.model.match.JsonMatchLevel;
import com.jalsario.smart.puzzles.model.maze.JsonMazeLevel;
import com.jalsario.smart.puzzles.model.maze.JsonMazeTutorialLevel;
import com.jalsario.smart.puzzles.model.path.JsonPathLevel;
import com.jalsario.smart.puzzles.model.percents.JsonPercentsLevel;
import com.jalsario.smart.puzzles.model.pipes.PipesJsonLevel;
import com.jalsario.smart.puzzles.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.smart.puzzles.model.rope.JsonRopeLevel;
import com.jalsario.smart.puzzles.model.symmetry.SymmetryJsonLevel;
import com.jalsario.smart.puzzles.model.tangram.JsonTangramLevel;
import com.jalsario.smart.puzzles.model.unblock.JsonUnblockLevel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class GameManager {

    /**
     * Computes every achievement's progress in the background from saved-game counts and default
     * shared preferences, persists which ones are complete, and orders the list for display.
     */
    public static class AchievementsLoadTask extends AsyncTask<Void, Void, List<Achievement>> {

        private AchievementsListener listener;

        public AchievementsLoadTask(AchievementsListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<Achievement> doInBackground(Void... voids) {
            // Only games that have an entry in the user's unlocked-pack map are examined, so a
            // game never unlocked contributes nothing to any counter below.
            Map<Integer, List<Integer>> unlockedPacks = getInstance().getUser().getUnlockedPacks();
            // Counts the games with at least one starred level; it feeds the three tiers of the
            // fifth achievement (targets 5, 10 and 18).
            int newTopAchievementGamesCount = 0;
            int arithmeticAchievementLinesStars = 0;
            int geniusAchievementPipesStars = 0;
            int geniusAchievementBlocksStars = 0;

            boolean hardPackCompleted = false;
            boolean mustPackCompleted = false;
            boolean kingPackCompleted = false;
            for (Integer gameId : unlockedPacks.keySet()) {
                // Starred saved games across all packs of the game, used both for the
                // games-with-a-star count and for the per-game star achievements.
                int completedCount = getInstance().getCompletedGameCount(gameId);
                if (completedCount > 0) {
                    newTopAchievementGamesCount++;
                    // Game 0 is the one registered in getGames with lines_game_name; its
                    // starred-level count is the progress of achievement 5 toward 111.
                    if (gameId == 0) {
                        arithmeticAchievementLinesStars = completedCount;
                    }
                    // Game 7 is registered with pipes_game_name; its count is the progress of
                    // achievement 11 toward 333.
                    if (gameId == 7) {
                        geniusAchievementPipesStars = completedCount;
                    }
                    // Game 4 is registered with block_game_name; its count is the progress of
                    // achievement 17 toward 777.
                    if (gameId == 4) {
                        geniusAchievementBlocksStars = completedCount;
                    }
                }
                // Pack 2 is the pack named pack_name_extra. The flag turns true as soon as any
                // single unlocked game has starred at least as many levels in that pack as the
                // pack holds, and the check is then skipped for the remaining games. While level
                // maps are not loaded getLevelItems returns null, so the flag stays false.
                if (unlockedPacks.get(gameId) != null &&
                        unlockedPacks.get(gameId).contains(2) && !hardPackCompleted) {
                    Map<Integer, LevelItem> hardLevels = getInstance().getLevelItems(gameId, 2, false);
                    if (hardLevels != null && getInstance().getCompletedLevelCount(gameId, 2) >= hardLevels.size()) {
                        hardPackCompleted = true;
                    }
                }
                // Same completion test for pack 4, the pack named pack_name_very_hard, which
                // drives achievement 6.
                if (unlockedPacks.get(gameId) != null &&
                        unlockedPacks.get(gameId).contains(4) && !mustPackCompleted) {
                    Map<Integer, LevelItem> mustLevels = getInstance().getLevelItems(gameId, 4, false);
                    if (mustLevels != null && getInstance().getCompletedLevelCount(gameId, 4) >= mustLevels.size()) {
                        mustPackCompleted = true;
                    }
                }
                // Same completion test for pack 6, the pack named pack_name_king, which drives
                // achievement 12 (only added outside French locales).
                if (unlockedPacks.get(gameId) != null &&
                        unlockedPacks.get(gameId).contains(6) && !kingPackCompleted) {
                    Map<Integer, LevelItem> kingLevels = getInstance().getLevelItems(gameId, 6, false);
                    if (kingLevels != null && getInstance().getCompletedLevelCount(gameId, 6) >= kingLevels.size()) {
                        kingPackCompleted = true;
                    }
                }
            }

            // Counters written elsewhere in default preferences; played_days_counter is read with
            // a default of 1 here, so a player with no stored streak shows one played day.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            int currentGiftCount = sp.getInt("win_dialog_gift_counter", 0);
            int currentPlayedDaysCount = sp.getInt("played_days_counter", 1);
            int currentWorkoutGamesCount = sp.getInt("workout_completed_games", 0);

            List<Achievement> achievements = new ArrayList<>();
            // Each achievement passes a current value and a target just before its progress
            // drawable; yes-or-no goals are expressed as 0 or 1 out of 1, and the same target
            // number is also formatted into the description text.
            achievements.add(new Achievement(0, R.drawable.achievement_1_1_bg, R.drawable.target_icon,
                    R.string.achievement_level_extra, R.string.achievement_1_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_1_description),
                            App.getInstance().getString(R.string.pack_name_extra)), hardPackCompleted ? 1 : 0, 1,
                    R.drawable.achievement_pink_progress));
            // The same gift counter is measured against 500, 1500 and 5000 in the three tiers, so
            // one counter can complete several achievements at once.
            achievements.add(new Achievement(1, R.drawable.achievement_2_1_bg, R.drawable.book_icon,
                    R.string.achievement_level_extra, R.string.achievement_2_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_2_description),
                            500), currentGiftCount, 500,
                    R.drawable.achievement_blue_progress));
            // Once updatePlayedDays has set days_steak_5_passed the progress is pinned to 5, so a
            // later broken streak, which resets the counter to 1, does not undo the achievement.
            achievements.add(new Achievement(2, R.drawable.achievement_3_1_bg, R.drawable.award_icon,
                    R.string.achievement_level_extra, R.string.achievement_3_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_3_description),
                            5), sp.getBoolean("days_steak_5_passed", false) ? 5 : currentPlayedDaysCount, 5,
                    R.drawable.achievement_yellow_progress));
            // Completed workout games, incremented by incrementWorkoutCompletedGames, measured
            // against 10, 25 and 50 across the tiers.
            achievements.add(new Achievement(3, R.drawable.achievement_4_1_bg, R.drawable.logic_icon,
                    R.string.achievement_level_extra, R.string.achievement_4_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_4_description),
                            10), currentWorkoutGamesCount, 10,
                    R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(4, R.drawable.achievement_5_1_bg, R.drawable.new_top_icon,
                    R.string.achievement_level_extra, R.string.achievement_5_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_5_description),
                            5), newTopAchievementGamesCount, 5,
                    R.drawable.achievement_blue_progress));
            // This description takes two format arguments, the star target and the localized game
            // name, in that order.
            achievements.add(new Achievement(5, R.drawable.achievement_6_1_bg, R.drawable.intelligence_icon,
                    R.string.achievement_level_extra, R.string.achievement_6_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_6_description),
                            111, App.getInstance().getString(R.string.lines_game_name)), arithmeticAchievementLinesStars, 111,
                    R.drawable.achievement_pink_progress));
            // Second tier repeats the six achievement kinds with ids 6 to 11 and higher targets.
            achievements.add(new Achievement(6, R.drawable.achievement_1_2_bg, R.drawable.target_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_1_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_1_description),
                            App.getInstance().getString(R.string.pack_name_very_hard)), mustPackCompleted ? 1 : 0, 1,
                    R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(7, R.drawable.achievement_2_2_bg, R.drawable.book_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_2_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_2_description),
                            1500), currentGiftCount, 1500,
                    R.drawable.achievement_blue_progress));
            // Pinned at 7 once days_steak_7_passed is set, for the same reason as the 5-day tier.
            achievements.add(new Achievement(8, R.drawable.achievement_3_2_bg, R.drawable.award_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_3_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_3_description),
                            7), sp.getBoolean("days_steak_7_passed", false) ? 7 : currentPlayedDaysCount, 7,
                    R.drawable.achievement_yellow_progress));
            achievements.add(new Achievement(9, R.drawable.achievement_4_2_bg, R.drawable.logic_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_4_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_4_description),
                            25), currentWorkoutGamesCount, 25,
                    R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(10, R.drawable.achievement_5_2_bg, R.drawable.new_top_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_5_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_5_description),
                            10), newTopAchievementGamesCount, 10,
                    R.drawable.achievement_blue_progress));
            achievements.add(new Achievement(11, R.drawable.achievement_6_2_bg, R.drawable.intelligence_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_6_title,
                    String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_6_description),
                            333, App.getInstance().getString(R.string.pipes_game_name)), geniusAchievementPipesStars, 333,
                    R.drawable.achievement_pink_progress));
            // The third tier (ids 12 to 17) is added only when the default language code does not
            // contain "fr", so French locales get 12 achievements and all others 18.
            if (!Locale.getDefault().getLanguage().contains("fr")) {
                achievements.add(new Achievement(12, R.drawable.achievement_1_3_bg, R.drawable.target_icon,
                        R.string.achievement_level_king, R.string.achievement_1_title,
                        String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_1_description),
                                App.getInstance().getString(R.string.pack_name_king)), kingPackCompleted ? 1 : 0, 1,
                        R.drawable.achievement_pink_progress));
                achievements.add(new Achievement(13, R.drawable.achievement_2_3_bg, R.drawable.book_icon,
                        R.string.achievement_level_king, R.string.achievement_2_title,
                        String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_2_description),
                                5000), currentGiftCount, 5000,
                        R.drawable.achievement_blue_progress));
                // Pinned at 10 once days_steak_10_passed is set.
                achievements.add(new Achievement(14, R.drawable.achievement_3_3_bg, R.drawable.award_icon,
                        R.string.achievement_level_king, R.string.achievement_3_title,
                        String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_3_description),
                                10), sp.getBoolean("days_steak_10_passed", false) ? 10 : currentPlayedDaysCount, 10,
                        R.drawable.achievement_yellow_progress));
                achievements.add(new Achievement(15, R.drawable.achievement_4_3_bg, R.drawable.logic_icon,
                        R.string.achievement_level_king, R.string.achievement_4_title,
                        String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_4_description),
                                50), currentWorkoutGamesCount, 50,
                        R.drawable.achievement_pink_progress));
                achievements.add(new Achievement(16, R.drawable.achievement_5_3_bg, R.drawable.new_top_icon,
                        R.string.achievement_level_king, R.string.achievement_5_title,
                        String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_5_description),
                                18), newTopAchievementGamesCount, 18,
                        R.drawable.achievement_blue_progress));
                achievements.add(new Achievement(17, R.drawable.achievement_6_3_bg, R.drawable.intelligence_icon,
                        R.string.achievement_level_king, R.string.achievement_6_title,
                        String.format(Locale.getDefault(), App.getInstance().getString(R.string.achievement_6_description),
                                777, App.getInstance().getString(R.string.block_game_name)), geniusAchievementBlocksStars, 777,
                        R.drawable.achievement_pink_progress));
            }

            // An achievement counts as complete when its current value reaches or exceeds its
            // target; for example 600 gifts against the 500 target is complete.
            List<Achievement> completedAchievements = new ArrayList<>();
            List<Achievement> inProgressAchievements = new ArrayList<>();
            for (Achievement achievement : achievements) {
                if (achievement.getCurrentProgress() >= achievement.getTotalProgress()) {
                    completedAchievements.add(achievement);
                } else {
                    inProgressAchievements.add(achievement);
                }
            }
            // When nothing is complete the list is returned in construction order with no null
            // separator, and no preferences are written.
            if (!completedAchievements.isEmpty()) {
                SharedPreferences.Editor editor = sp.edit();
                // Flags are only ever set to true here; an achievement whose progress later drops
                // below target keeps its stored flag.
                for (Achievement achievement : completedAchievements) {
                    editor.putBoolean("achievement_completed_id_" +
                            achievement.getId(), true);
                }
                editor.apply();
                // in-progress achievements first, then a null separator, then the completed ones
                achievements.clear();
                achievements.addAll(inProgressAchievements);
                achievements.add(null);
                achievements.addAll(completedAchievements);
            }
            return achievements;
        }

        @Override
        protected void onPostExecute(List<Achievement> achievements) {
            // The listener may be null; it is dropped after delivery so the finished task keeps no
            // reference to it.
            if (listener != null) {
                listener.onAchievementsLoaded(achievements);
            }
            listener = null;
        }

        public interface AchievementsListener {
            void onAchievementsLoaded(List<Achievement> achievements);
        }
    }

    /**
     * Decides in the background whether to show a workout reminder and calls the listener on the
     * main thread only when the answer is true.
     */
    public static class WorkoutReminderTask extends AsyncTask<Void, Void, Boolean> {

        private final ShowListener listener;

        public WorkoutReminderTask(ShowListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // True only when today's workout is under 100 percent and more than a day has passed
            // since the workout clock was first started; both calls can write preferences (a new
            // workout day, or the first start time).
            if (GameManager.getInstance().getWorkoutProgress() < 100 &&
                    GameManager.isWorkoutDayPassed()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean show) {
            // The listener is final and must be non-null, since it is called whenever the result
            // is true.
            if (show) {
                listener.show();
            }
        }

        public interface ShowListener {
            void show();
        }
    }

    /**
     * Builds the game list in the background, attaching each game's completion fraction, and
     * publishes every item as soon as its progress is known so the UI can update incrementally
     * before the full list arrives.
     */
    public static class GameListLoadTask extends AsyncTask<Void, GameListItem, List<GameListItem>> {

        private final GameListListener listener;

        public GameListLoadTask(GameListListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<GameListItem> doInBackground(Void... voids) {
            // A copy of the freshly built list is iterated and returned.
            List<GameListItem> gameListItems = new ArrayList<>(getInstance().buildGameListItems());
            for (GameListItem gameListItem : gameListItems) {
                if (gameListItem != null && gameListItem.getGame() != null) {
                    // getGameProgress loads that game's level assets as a side effect, so running
                    // this task also fills the level caches one game at a time.
                    gameListItem.getGame().setCurrentProgress(getInstance().getGameProgress(gameListItem.getId()));
                    // Each publish reaches onProgressUpdate on the main thread; the final list
                    // goes to onGameListLoaded after the loop.
                    publishProgress(gameListItem);
                }
            }
            return gameListItems;
        }

        @Override
        protected void onProgressUpdate(GameListItem... values) {
            listener.onGameListProgress(values);
        }

        @Override
        protected void onPostExecute(List<GameListItem> gameListItems) {
            listener.onGameListLoaded(gameListItems);
        }

        public interface GameListListener {
            void onGameListLoaded(List<GameListItem> items);

            void onGameListProgress(GameListItem... items);
        }
    }

    /**
     * Wraps every game from getGames in a list item, in catalogue order, with 0 as the second
     * constructor value.
     */
    private List<GameListItem> buildGameListItems() {
        List<GameListItem> result = new ArrayList<>();

        for (Game game : getGames()) {
            result.add(new GameListItem(game, 0));
        }

        return result;
    }

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static GameManager instance;

    /**
     * The seven pack objects are shared, mutable instances: getPacks refreshes their counters in
     * place and returns these same objects, so callers see the values of the most recent getPacks
     * call for whichever game it was.
     */
    private Pack simplePack = new Pack(0, R.string.pack_name_simple, 0,
            R.drawable.simple_pack_selector, R.drawable.simple_progress_drawable, 0);
    private Pack normalPack = new Pack(1, R.string.pack_name_normal, 0,
            R.drawable.normal_pack_selector, R.drawable.normal_progress_drawable, 150);
    private Pack extraPack = new Pack(2, R.string.pack_name_extra, 0,
            R.drawable.extra_pack_selector, R.drawable.extra_progress_drawable, 300);
    private Pack hardPack = new Pack(3, R.string.pack_name_hard, 0,
            R.drawable.hard_pack_selector, R.drawable.hard_progress_drawable, 600);
    private Pack veryHardPack = new Pack(4, R.string.pack_name_very_hard, 0,
            R.drawable.very_hard_pack_selector, R.drawable.very_hard_progress_drawable, 1200);
    private Pack impossiblePack = new Pack(5, R.string.pack_name_impossible, 0,
            R.drawable.impossible_pack_selector, R.drawable.impossible_progress_drawable, 2400);
    private Pack kingPack = new Pack(6, R.string.pack_name_king, 0,
            R.drawable.king_pack_selector, R.drawable.king_progress_drawable, 4800);


    /**
     * Built once by getGames; the constructor fills it through getGame, so it is non-null after
     * construction.
     */
    private List<Game> games;
    /**
     * Player levels by points: the bounds run without gaps (0 to 19, 20 to 39, and so on) and the
     * last one ends at Integer.MAX_VALUE. Several consecutive levels share one title and avatar,
     * for example levels 6 and 7. getUserLevel returns the first entry whose isInBounds accepts
     * the points.
     */
    private List<UserLevel> userLevels = new ArrayList<UserLevel>() {{
        add(new UserLevel(1, 0, 19, R.string.level_1_title, R.drawable.ava_15));
        add(new UserLevel(2, 20, 39, R.string.level_2_title, R.drawable.ava_16));
        add(new UserLevel(3, 40, 99, R.string.level_3_title, R.drawable.ava_7));
        add(new UserLevel(4, 100, 159, R.string.level_4_title, R.drawable.ava_3));
        add(new UserLevel(5, 160, 229, R.string.level_5_title, R.drawable.ava_14));
        add(new UserLevel(6, 230, 299, R.string.level_6_title, R.drawable.ava_5));
        add(new UserLevel(7, 300, 379, R.string.level_6_title, R.drawable.ava_5));
        add(new UserLevel(8, 380, 459, R.string.level_7_title, R.drawable.ava_8));
        add(new UserLevel(9, 460, 659, R.string.level_7_title, R.drawable.ava_8));
        add(new UserLevel(10, 660, 849, R.string.level_8_title, R.drawable.ava_6));
        add(new UserLevel(11, 850, 1099, R.string.level_8_title, R.drawable.ava_6));
        add(new UserLevel(12, 1100, 1449, R.string.level_9_title, R.drawable.ava_13));
        add(new UserLevel(13, 1450, 1849, R.string.level_9_title, R.drawable.ava_13));
        add(new UserLevel(14, 1850, 2449, R.string.level_10_title, R.drawable.ava_2));
        add(new UserLevel(15, 2450, 3149, R.string.level_10_title, R.drawable.ava_2));
        add(new UserLevel(16, 3150, 4099, R.string.level_11_title, R.drawable.ava_12));
        add(new UserLevel(17, 4100, 5299, R.string.level_11_title, R.drawable.ava_12));
        add(new UserLevel(18, 5300, 6999, R.string.level_12_title, R.drawable.ava_10));
        add(new UserLevel(19, 7000, 8999, R.string.level_12_title, R.drawable.ava_10));
        add(new UserLevel(20, 9000, 10999, R.string.level_12_title, R.drawable.ava_10));
        add(new UserLevel(21, 11000, 13499, R.string.level_13_title, R.drawable.ava_11));
        add(new UserLevel(22, 13500, 16499, R.string.level_13_title, R.drawable.ava_11));
        add(new UserLevel(23, 16500, 19999, R.string.level_13_title, R.drawable.ava_11));
        add(new UserLevel(24, 20000, 22999, R.string.level_14_title, R.drawable.ava_1));
        add(new UserLevel(25, 23000, 25999, R.string.level_14_title, R.drawable.ava_1));
        add(new UserLevel(26, 26000, 29499, R.string.level_14_title, R.drawable.ava_1));
        add(new UserLevel(27, 29500, 31999, R.string.level_15_title, R.drawable.ava_4));
        add(new UserLevel(28, 32000, 35499, R.string.level_15_title, R.drawable.ava_4));
        add(new UserLevel(29, 35500, 38999, R.string.level_15_title, R.drawable.ava_4));
        add(new UserLevel(30, 39000, 42499, R.string.level_15_title, R.drawable.ava_4));
        add(new UserLevel(31, 42500, Integer.MAX_VALUE, R.string.level_16_title, R.drawable.ava_9));
    }};
    /**
     * Per-game level caches, each keyed by pack id 0 to 6 and null until the matching loader runs;
     * a pack whose asset failed may map to null or be absent.
     */
    private Map<Integer, List<JsonLinesLevel>> linesLevels;
    private Map<Integer, List<JsonPathLevel>> pathLevels;
    private Map<Integer, List<JsonMatchLevel>> matchLevels;
    private Map<Integer, List<HexJsonLevel>> hexLevels;
    private Map<Integer, List<BlockJsonLevel>> blockLevels;
    private Map<Integer, List<JewelsJsonLevel>> jewelsLevels;
    private Map<Integer, List<SymmetryJsonLevel>> symmetryLevels;
    private Map<Integer, List<PipesJsonLevel>> pipesLevels;
    private Map<Integer, List<JsonFlowLevel>> flowLevels;
    private Map<Integer, List<JsonPercentsLevel>> percentsLevels;
    private Map<Integer, List<JsonLasersLevel>> lasersLevels;
    private Map<Integer, List<JsonLoopLevel>> loopLevels;
    private Map<Integer, List<JsonCutterLevel>> cutterLevels;
    private Map<Integer, List<JsonColorsLevel>> colorsLevels;
    private Map<Integer, List<JsonRopeLevel>> ropeLevels;
    private Map<Integer, List<JsonMazeLevel>> mazeLevels;
    private Map<Integer, List<JsonTangramLevel>> tangramLevels;
    private Map<Integer, List<JsonRollTheBallLevel>> rollTheBallLevels;
    private Map<Integer, List<JsonUnblockLevel>> unblockLevels;
    private Map<Integer, List<JsonBrushLevel>> brushLevels;

    /**
     * Volatile because generateWorkoutGames polls it in a loop on a background thread while
     * setGamesLoaded writes it from another thread.
     */
    private volatile boolean gamesLoaded;

    /**
     * Fixed grids handed out by getStartLayout, getPattern, getLayoutMasks and getLayoutTiles;
     * callers receive these array instances themselves, so any change a caller makes is seen by
     * every later caller.
     */
    private int[][] startLayout1 = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 2, 2, 2, 2, 2, 2},
            {0, 0, 2, 2, 2, 2, 2, 2}};
    private int[][] startLayout6 = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 4, 2, 2, 2, 2}, {0, 0, 0, 0, 0, 0, 0}};
    private int[][] startLayout18 = {{0, 0, 2, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0}, {0, 0, 4, 2, 2, 2, 2}, {0, 0, 0, 0, 0, 0, 0}};
    /**
     * The 33 start layout and pattern are 5 by 5, while mask33 and tiles33 below are 8 by 8.
     */
    private int[][] startLayout33 = {{0, 0, 0, 4, 0}, {2, 2, 0, 2, 2}, {2, 2, 0, 2, 2}, {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2}};
    private int[][] pattern1 = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0}};
    private int[][] pattern6 = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}};
    private int[][] pattern18 = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0}};
    private int[][] pattern33 = {{0, 0, 0, 0, 0}, {0, 0, 1, 0, 0}, {0, 0, 1, 0, 0}, {0, 0, 2, 0, 0},
            {0, 0, 2, 0, 0}};
    private int[][] mask1 = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 2, 2, 2, 2, 2, 2},
            {0, 0, 2, 2, 2, 2, 2, 2}};
    private int[][] mask6 = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 3, 2, 2, 2, 2}, {0, 0, 0, 0, 0, 0, 0}};
    private int[][] mask18 = {{0, 0, 2, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0}, {0, 0, 4, 2, 2, 2, 2}, {0, 0, 0, 0, 0, 0, 0}};
    private int[][] mask33 = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 2, 2, 2, 2, 2, 2},
            {8, 8, 8, 8, 8, 8, 8, 8}};
    private int[][] tiles1 = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0}};
    private int[][] tiles6 = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}};
    private int[][] tiles18 = {{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0}, {0, 0, 2, 0, 0, 0, 0}};
    private int[][] tiles33 = {{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0}, {1, 1, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}};

    /**
     * Jewels figures by category (1-based), then by figure, then by rotation 0 to 3; filled once
     * by loadJewelsFigures.
     */
    private SparseArray<List<List<Figure>>> figures = null;

    /**
     * Reads and expands the jewels figure asset once; later calls return immediately while the
     * array holds any categories.
     */
    private void loadJewelsFigures(Context ctx) {
        if (figures != null && figures.size() > 0) {
            return;
        }

        String json = null;
        try {
            InputStream is = ctx.getAssets().open("jewelsFigures.json");
            // The whole asset is read into a buffer sized from available().
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
        }

        // The asset is a four-level nested int array: categories, then figures, then the rows and
        // cells of each figure.
        int[][][][] jewelsFiguresArray = new com.google.gson.Gson().fromJson(json, int[][][][].class);
        figures = new SparseArray<>();

        // each figure is stored with its four rotations, keyed by category (level + 1)
        for (int level = 0; level < jewelsFiguresArray.length; level++) {
            List<List<Figure>> levelFigures = new ArrayList<>();
            for (int pos = 0; pos < jewelsFiguresArray[level].length; pos++) {
                List<Figure> figuresPerType = new ArrayList<>();
                int[][] f = jewelsFiguresArray[level][pos];

                // Rotation index 0 is the figure as stored, 1 is turned right, 2 is turned 180
                // degrees and 3 is turned left.
                figuresPerType.add(new Figure(level + 1, 0, f));
                figuresPerType.add(new Figure(level + 1, 1, rotateRight(f)));
                figuresPerType.add(new Figure(level + 1, 2, rotate180(f)));
                figuresPerType.add(new Figure(level + 1, 3, rotateLeft(f)));

                levelFigures.add(figuresPerType);
            }
            // Stored under level + 1, so the first category in the file is key 1.
            figures.put(level + 1, levelFigures);
        }

    }

    /**
     * Runs on first getInstance: ensures a user row exists, then unlocks games 11, 14 and 15 if
     * missing. getGame also builds the game catalogue here, which later code such as
     * unlockAllGames relies on.
     */
    private GameManager() {
        initUnlockedGames();
        unlockGameIfAbsent(getGame(11));
        unlockGameIfAbsent(getGame(14));
        unlockGameIfAbsent(getGame(15));
    }

    /**
     * Creates the first user only when none exists: 20 hints, games 4, 7, 0, 2 and 9 unlocked, and
     * pack 0 unlocked for each of those five games.
     */
    private void initUnlockedGames() {
        User user = AppDatabase.getInstance().userDao().getUser();
        if (user == null) {
            List<Integer> unlockedGames = new ArrayList<>();
            unlockedGames.add(4);
            unlockedGames.add(7);
            unlockedGames.add(0);
            unlockedGames.add(2);
            unlockedGames.add(9);

            Map<Integer, List<Integer>> unlockedPacks = new HashMap<>();
            List<Integer> unlockedPacksForBlock = new ArrayList<>();
            unlockedPacksForBlock.add(0);
            unlockedPacks.put(4, unlockedPacksForBlock);
            unlockedPacks.put(7, unlockedPacksForBlock);
            unlockedPacks.put(0, unlockedPacksForBlock);
            unlockedPacks.put(2, unlockedPacksForBlock);
            unlockedPacks.put(9, unlockedPacksForBlock);

            // The new user is inserted inside a database transaction.
            AppDatabase.getInstance().runInTransaction(() -> {
                User newUser = new User();
                newUser.setHints(20);
                newUser.setUnlockedGameIds(unlockedGames);
                newUser.setUnlockedPacks(unlockedPacks);
                AppDatabase.getInstance().userDao().insert(newUser);
            });
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the constructor itself
     * performs database reads and writes.
     */
    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Linear search over the catalogue; returns null for an id that getGames does not register.
     */
    public Game getGame(int gameId) {
        if (games == null) {
            getGames();
        }
        for (Game game : getGames()) {
            if (game.getId() == gameId) {
                return game;
            }
        }
        return null;
    }

    /**
     * Builds a map from level number to a fresh LevelItem for one game and pack. It returns null
     * unless all twenty level caches exist, and it never loads them itself. An unknown game id or
     * a pack with no list gives an empty map. With setProgress, stars and skipped flags from saved
     * games are copied onto matching items.
     */
    public Map<Integer, LevelItem> getLevelItems(int gameId, int packId, boolean setProgress) {

        if (linesLevels == null || pathLevels == null ||
                matchLevels == null || hexLevels == null ||
                blockLevels == null || jewelsLevels == null ||
                symmetryLevels == null || pipesLevels == null ||
                flowLevels == null || percentsLevels == null
                || lasersLevels == null || loopLevels == null
                || cutterLevels == null || colorsLevels == null
                || ropeLevels == null || mazeLevels == null
                || tangramLevels == null || rollTheBallLevels == null
                || unblockLevels == null || brushLevels == null) {
            return null;
        }

        Map<Integer, LevelItem> levelItems = new HashMap<>();

        // Each branch below differs only in which cache it reads; items start with zero stars and
        // not skipped, and a repeated level number keeps the later entry.
        if (gameId == 0) {
            List<JsonLinesLevel> levels = linesLevels.get(packId);
            if (levels != null) {
                for (JsonLinesLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 1) {
            List<JsonPathLevel> levels = pathLevels.get(packId);
            if (levels != null) {
                for (JsonPathLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 11) {
            List<JsonLoopLevel> levels = loopLevels.get(packId);
            if (levels != null) {
                for (JsonLoopLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 16) {
            List<JsonTangramLevel> levels = tangramLevels.get(packId);
            if (levels != null) {
                for (JsonTangramLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 2) {
            List<JsonMatchLevel> levels = matchLevels.get(packId);
            if (levels != null) {
                for (JsonMatchLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 15) {
            List<JsonMazeLevel> levels = mazeLevels.get(packId);
            if (levels != null) {
                for (JsonMazeLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 12) {
            List<JsonCutterLevel> levels = cutterLevels.get(packId);
            if (levels != null) {
                for (JsonCutterLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 10) {
            List<JsonLasersLevel> levels = lasersLevels.get(packId);
            if (levels != null) {
                for (JsonLasersLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 8) {
            List<JsonFlowLevel> levels = flowLevels.get(packId);
            if (levels != null) {
                for (JsonFlowLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 3) {
            List<HexJsonLevel> levels = hexLevels.get(packId);
            if (levels != null) {
                for (HexJsonLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 4) {
            List<BlockJsonLevel> levels = blockLevels.get(packId);
            if (levels != null) {
                for (BlockJsonLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 9) {
            List<JsonPercentsLevel> levels = percentsLevels.get(packId);
            if (levels != null) {
                for (JsonPercentsLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 19) {
            List<JsonBrushLevel> levels = brushLevels.get(packId);
            if (levels != null) {
                for (JsonBrushLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 17) {
            List<JsonRollTheBallLevel> levels = rollTheBallLevels.get(packId);
            if (levels != null) {
                for (JsonRollTheBallLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 18) {
            List<JsonUnblockLevel> levels = unblockLevels.get(packId);
            if (levels != null) {
                for (JsonUnblockLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 5) {
            List<JewelsJsonLevel> levels = jewelsLevels.get(packId);
            if (levels != null) {
                for (JewelsJsonLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 7) {
            List<PipesJsonLevel> levels = pipesLevels.get(packId);
            if (levels != null) {
                for (PipesJsonLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 13) {
            List<JsonColorsLevel> levels = colorsLevels.get(packId);
            if (levels != null) {
                for (JsonColorsLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 14) {
            List<JsonRopeLevel> levels = ropeLevels.get(packId);
            if (levels != null) {
                for (JsonRopeLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        if (gameId == 6) {
            List<SymmetryJsonLevel> levels = symmetryLevels.get(packId);
            if (levels != null) {
                for (SymmetryJsonLevel jsonLevel : levels) {
                    levelItems.put(jsonLevel.getLevelNumber(),
                            new LevelItem(gameId, packId, jsonLevel.getLevelNumber(), 0, 0, false));
                }
            }
        }

        // Saved rows whose level number is not in the built map are ignored, so stale rows for
        // removed levels do not appear.
        if (setProgress) {
            List<SavedGame> gameStates = AppDatabase.getInstance().savedGameDao().findGamesInPack(gameId, packId);
            if (gameStates != null) {
                for (SavedGame savedGame : gameStates) {
                    LevelItem levelItem = levelItems.get(savedGame.getLevelNumber());
                    if (levelItem != null) {
                        levelItem.setStars(savedGame.getStars());
                        levelItem.setSkipped(savedGame.isSkipped());
                    }
                }
            }
        }

        return levelItems;
    }

    /**
     * Returns whatever the DAO finds for this game, pack and level, including null when nothing
     * was saved.
     */
    public SavedGame getSavedGame(int gameId, int packId, int levelNumber) {
        return AppDatabase.getInstance().savedGameDao().findGame(gameId, packId, levelNumber);
    }

    /**
     * Expects a saved row to exist already, since the found object is modified and written back
     * directly.
     */
    public void skipLevel(int gameId, int packId, int levelNumber) {
        SavedGame savedGame = AppDatabase.getInstance().savedGameDao().findGame(gameId, packId, levelNumber);
        savedGame.setSkipped(true);
        AppDatabase.getInstance().savedGameDao().insertGames(savedGame);
    }

    /**
     * Refreshes all seven shared packs for this game, including packs the game does not list, then
     * returns the game's subset in difficulty order. The multipliers equal getPackGems for each
     * pack, so a pack's total gems are levels times per-level gems. Unknown game ids return null.
     */
    public List<Pack> getPacks(int gameId) {
        updatePackProgress(gameId, simplePack, 5);
        updatePackProgress(gameId, normalPack, 10);
        updatePackProgress(gameId, extraPack, 15);
        updatePackProgress(gameId, hardPack, 20);
        updatePackProgress(gameId, veryHardPack, 25);
        updatePackProgress(gameId, impossiblePack, 30);
        updatePackProgress(gameId, kingPack, 50);

        // Pack counts per game: seven for 1, 4, 8, 12 and 15; six for 0; four for 2, 3 and 10;
        // five for 5, 7, 11 and 16 to 19; three for 13 and 14; only the first pack for 6 and 9.
        switch (gameId) {
            case 1:
            case 4:
            case 8:
            case 12:
            case 15:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                    add(veryHardPack);
                    add(impossiblePack);
                    add(kingPack);
                }};
            case 0:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                    add(veryHardPack);
                    add(impossiblePack);
                }};
            case 2:
            case 3:
            case 10:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                }};
            case 5:
            case 7:
            case 11:
            case 16:
            case 17:
            case 18:
            case 19:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                    add(veryHardPack);
                }};
            case 6:
            case 9:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                }};
            case 13:
            case 14:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                }};
            default:
                return null;
        }
    }

    /**
     * Fills a pack's level count, gem totals and percent complete from the level cache and saved
     * games. Example: 40 levels with 7 starred gives ceil(2.5 times 7) = ceil(17.5) = 18 percent.
     * When the game has no levels in this pack the method returns early and the shared pack keeps
     * values from an earlier call.
     */
    private void updatePackProgress(int gameId, Pack pack, int gemsMultiplier) {
        Map<Integer, LevelItem> levels = getInstance().getLevelItems(gameId, pack.getId(), false);
        if (levels == null || levels.size() == 0) {
            return;
        }
        pack.setTotalLevels(levels.size());
        pack.setTotalGems(pack.getTotalLevels() * gemsMultiplier);
        pack.setCurrentGems(AppDatabase.getInstance().savedGameDao().sumGemsInPack(gameId, pack.getId()));
        pack.setLevelsProgress((int) Math.ceil((100f / levels.size()) *
                AppDatabase.getInstance().savedGameDao().countStarredInPack(gameId, pack.getId())));
    }

    /**
     * Starred saved rows in one pack, the same count used for pack progress and the achievement
     * checks.
     */
    public int getCompletedLevelCount(int gameId, int packId) {
        return AppDatabase.getInstance().savedGameDao().countStarredInPack(gameId, packId);
    }

    public int getCompletedGameCount(int gameId) {
        return AppDatabase.getInstance().savedGameDao().countStarredInGame(gameId);
    }

    /**
     * Records a finished level. Gems (the pack's per-level amount) and an equal number of points
     * are awarded only when the level goes from no star to at least one. Stars are only ever
     * raised, and raising them clears the skipped flag. The result carries this attempt's stars
     * and the gems earned now, which is 0 on a replay.
     */
    public GameResult completeLevel(int gameId, int packId, int levelNumber, float playerScore, float maxScore) {

        int stars = calculateStars(gameId, packId, playerScore, maxScore);
        SavedGame savedGame = AppDatabase.getInstance().savedGameDao().findGame(gameId, packId, levelNumber);
        int earnedGems = 0;
        if (savedGame == null) {
            // A first attempt is stored even with 0 stars, with 0 gems, so a later starred
            // completion takes the else branch and still earns gems once.
            savedGame = new SavedGame(gameId, packId, levelNumber, stars, earnedGems, false);
            if (stars > 0) {
                earnedGems = getPackGems(packId);
                savedGame.setGems(earnedGems);
                addGems(earnedGems);

                addPoints(earnedGems);
            }
        } else {
            // Example: a level in pack 3 first earns a star, so 20 gems and 20 points are added.
            if (savedGame.getStars() == 0 && stars > 0) {
                earnedGems = getPackGems(packId);
                savedGame.setGems(earnedGems);
                addGems(earnedGems);

                addPoints(earnedGems);
            }
            // A worse replay leaves the stored stars untouched.
            if (savedGame.getStars() < stars) {
                savedGame.setStars(stars);
                savedGame.setSkipped(false);
            }
        }

        AppDatabase.getInstance().savedGameDao().insertGames(savedGame);
        return new GameResult(stars, earnedGems);
    }

    /**
     * Lifetime statistics live in a separate preferences file named stats_page, not in default
     * preferences.
     */
    public int getGemsUsed() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        return sp.getInt("prefsStatsGemsUsed", 0);
    }

    public int getLevelsCompleted() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        return sp.getInt("prefsStatsLevelsCompleted", 0);
    }

    public int getLevelsStarted() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        return sp.getInt("prefsStatsLevelsStarted", 0);
    }

    public int getHintsUsed() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        return sp.getInt("prefsStatsHintsUsed", 0);
    }

    /**
     * Read-modify-write of the stored count, applied asynchronously.
     */
    public void incrementHintsUsed() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        sp.edit().putInt("prefsStatsHintsUsed",
                sp.getInt("prefsStatsHintsUsed", 0) + 1).apply();
    }

    /**
     * Completes one game of today's workout, identified by its position 0 to 3. Stars are computed
     * with the workout game's own game id; when any star is earned the game is marked done and the
     * whole day is saved back as JSON. Workout games never award gems.
     */
    public GameResult completeWorkoutGame(int packId, int workoutGamePos, float playerScore, float maxScore) {
        WorkoutDay workoutDay = getWorkoutDay();
        WorkoutGame workoutGame = workoutDay.getGames().get(workoutGamePos);
        int stars = calculateStars(workoutGame.getGameId(), packId, playerScore, maxScore);
        if (stars > 0) {
            workoutGame.setCompleted(true);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Type gameObj = new com.google.gson.reflect.TypeToken<WorkoutDay>() {
            }.getType();
            sp.edit().putString("workout_day_key", gson.toJson(workoutDay, gameObj)).apply();
        }
        return new GameResult(stars, 0);
    }

    /**
     * Fraction of a game's levels that are starred, over all packs. It loads that game's level
     * cache first, then sums the sizes of the non-null pack lists. Example: 30 starred out of 120
     * levels gives 0.25.
     */
    private float getGameProgress(int gameId) {
        int completedGamesCount = AppDatabase.getInstance().savedGameDao().countStarredInGame(gameId);
        int totalCount = 0;
        if (gameId == 0) {
            loadLinesLevels();
            for (List<JsonLinesLevel> levels : linesLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 1) {
            loadPathLevels();
            for (List<JsonPathLevel> levels : pathLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 2) {
            loadMatchLevels();
            for (List<JsonMatchLevel> levels : matchLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 3) {
            loadHexLevels();
            for (List<HexJsonLevel> levels : hexLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 5) {
            loadJewelsLevels();
            for (List<JewelsJsonLevel> levels : jewelsLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 4) {
            loadBlockLevels();
            for (List<BlockJsonLevel> levels : blockLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 6) {
            loadSymmetryLevels();
            for (List<SymmetryJsonLevel> levels : symmetryLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 7) {
            loadPipesLevels();
            for (List<PipesJsonLevel> levels : pipesLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 8) {
            loadFlowLevels();
            for (List<JsonFlowLevel> levels : flowLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 9) {
            loadPercentsLevels();
            for (List<JsonPercentsLevel> levels : percentsLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 10) {
            loadLasersLevels();
            for (List<JsonLasersLevel> levels : lasersLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 11) {
            loadLoopLevels();
            for (List<JsonLoopLevel> levels : loopLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 12) {
            loadCutterLevels();
            for (List<JsonCutterLevel> levels : cutterLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 13) {
            loadColorsLevels();
            for (List<JsonColorsLevel> levels : colorsLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 14) {
            loadRopeLevels();
            for (List<JsonRopeLevel> levels : ropeLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 15) {
            loadMazeLevels();
            for (List<JsonMazeLevel> levels : mazeLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 16) {
            loadTangramLevels();
            for (List<JsonTangramLevel> levels : tangramLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 17) {
            loadRollTheBallLevels();
            for (List<JsonRollTheBallLevel> levels : rollTheBallLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 18) {
            loadUnblockLevels();
            for (List<JsonUnblockLevel> levels : unblockLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        if (gameId == 19) {
            loadBrushLevels();
            for (List<JsonBrushLevel> levels : brushLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }

        return (float) completedGamesCount / totalCount;
    }

    /**
     * Total levels across all packs of a game, loading its cache first; pack lists that failed to
     * load are skipped, and an unknown game id returns 0.
     */
    public int getTotalLevelCount(int gameId) {
        int totalCount = 0;
        if (gameId == 0) {
            loadLinesLevels();
            for (List<JsonLinesLevel> levels : linesLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 1) {
            loadPathLevels();
            for (List<JsonPathLevel> levels : pathLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 2) {
            loadMatchLevels();
            for (List<JsonMatchLevel> levels : matchLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 3) {
            loadHexLevels();
            for (List<HexJsonLevel> levels : hexLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 4) {
            loadBlockLevels();
            for (List<BlockJsonLevel> levels : blockLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 5) {
            loadJewelsLevels();
            for (List<JewelsJsonLevel> levels : jewelsLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 6) {
            loadSymmetryLevels();
            for (List<SymmetryJsonLevel> levels : symmetryLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 7) {
            loadPipesLevels();
            for (List<PipesJsonLevel> levels : pipesLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 8) {
            loadFlowLevels();
            for (List<JsonFlowLevel> levels : flowLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 9) {
            loadPercentsLevels();
            for (List<JsonPercentsLevel> levels : percentsLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 10) {
            loadLasersLevels();
            for (List<JsonLasersLevel> levels : lasersLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 11) {
            loadLoopLevels();
            for (List<JsonLoopLevel> levels : loopLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 12) {
            loadCutterLevels();
            for (List<JsonCutterLevel> levels : cutterLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 13) {
            loadColorsLevels();
            for (List<JsonColorsLevel> levels : colorsLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 14) {
            loadRopeLevels();
            for (List<JsonRopeLevel> levels : ropeLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 15) {
            loadMazeLevels();
            for (List<JsonMazeLevel> levels : mazeLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 16) {
            loadTangramLevels();
            for (List<JsonTangramLevel> levels : tangramLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 17) {
            loadRollTheBallLevels();
            for (List<JsonRollTheBallLevel> levels : rollTheBallLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 18) {
            loadUnblockLevels();
            for (List<JsonUnblockLevel> levels : unblockLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        if (gameId == 19) {
            loadBrushLevels();
            for (List<JsonBrushLevel> levels : brushLevels.values()) {
                if (levels != null) {
                    totalCount += levels.size();
                }
            }
        }
        return totalCount;
    }

    /**
     * Gems per starred level for each pack: 5, 10, 15, 20, 25, 30 and 50 for packs 0 to 6, and 0
     * for any other id.
     */
    private int getPackGems(int packId) {
        switch (packId) {
            case 0:
                return 5;
            case 1:
                return 10;
            case 2:
                return 15;
            case 3:
                return 20;
            case 4:
                return 25;
            case 5:
                return 30;
            case 6:
                return 50;
            default:
                return 0;
        }
    }

    /**
     * Turns a score into stars using a rule chosen by game id. Unknown game ids, and pack ids
     * outside 0 to 6 in the pack-based rules, fall through to 0 stars.
     */
    private int calculateStars(int gameId, int packId, float playerScore, float maxScore) {
        // With the remote maze timer flag on, the maze needs an exact score match, then stars
        // depend only on the pack: 1 to 4 for packs 0 to 3 and 5 for packs 4 to 6.
        if (gameId == 15 && RemoteConfigManager.getInstance().isMazeWithTimerEnabled()) {
            if (playerScore != maxScore) {
                return 0;
            }
            switch (packId) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                case 5:
                case 6:
                    return 5;
            }
        } else if (gameId == 4 || gameId == 3 ||
                gameId == 0 || gameId == 2 ||
                gameId == 1 || gameId == 8
                || gameId == 10 || gameId == 13
                || gameId == 14 || gameId == 15
                || gameId == 16) {
            // These games, and the maze when the timer flag is off, get stars from the pack alone,
            // whatever the score.
            switch (packId) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                case 5:
                case 6:
                    return 5;
            }
        } else if (gameId == 5) {
            // Jewels add a 0.01 tolerance before comparing against 100, 80 and 65 percent.
            // Example: max 10 and score 7.99 becomes 8.00, which meets 80 percent and gives 2
            // stars.
            playerScore += 0.01f;
            if (playerScore >= 1 * maxScore) {
                return 3;
            } else if (playerScore >= 0.8f * maxScore) {
                return 2;
            } else if (playerScore >= 0.65f * maxScore) {
                return 1;
            } else {
                return 0;
            }
        } else if (gameId == 6) {
            // Symmetry thresholds are 15 and 5 percent of the maximum. Example: max 20 gives 3
            // stars from 3, 2 stars from 1, 1 star from any non-negative score, and 0 for negative
            // scores.
            if (playerScore >= maxScore - 0.85f * maxScore) {
                return 3;
            } else if (playerScore >= maxScore - 0.95f * maxScore) {
                return 2;
            } else if (playerScore >= 0) {
                return 1;
            } else {
                return 0;
            }
        } else if (gameId == 7 || gameId == 11 ||
                gameId == 17) {
            // A score of -1 means no result and gives 0. Otherwise a lower score gives more stars.
            // Example: max 50 with score 44 fails the 45 threshold but meets 40, so 2 stars.
            if (playerScore == -1) {
                return 0;
            }
            if (playerScore >= 0.9 * maxScore) {
                return 1;
            } else if (playerScore >= 0.8 * maxScore) {
                return 2;
            } else {
                return 3;
            }
        } else if (gameId == 9 || gameId == 12 ||
                gameId == 18 || gameId == 19) {
            // These games require an exact score match before stars are given by pack.
            if (playerScore != maxScore) {
                return 0;
            }
            switch (packId) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                case 3:
                    return 4;
                case 4:
                case 5:
                case 6:
                    return 5;
            }
        }
        return 0;
    }

    /**
     * Returns the shared pattern grid for layout ids 1, 6, 18 and 33, and null for any other id.
     */
    public int[][] getPattern(int layoutId) {
        switch (layoutId) {
            case 1:
                return pattern1;
            case 6:
                return pattern6;
            case 18:
                return pattern18;
            case 33:
                return pattern33;
            default:
                return null;
        }
    }

    /**
     * Returns the shared start grid for the same four layout ids, and null otherwise.
     */
    public int[][] getStartLayout(int layoutId) {
        switch (layoutId) {
            case 1:
                return startLayout1;
            case 6:
                return startLayout6;
            case 18:
                return startLayout18;
            case 33:
                return startLayout33;
            default:
                return null;
        }
    }

    /**
     * Masks exist only for game 0 levels 1, 4, 7 and 14, and for level 61 of games 1 and 2; level
     * 14 and both level-61 cases share mask33.
     */
    public int[][] getLayoutMasks(int gameNumber, int levelNo) {
        if (gameNumber == 0) {
            switch (levelNo) {
                case 7:
                    return mask18;
                case 14:
                    return mask33;
                case 4:
                    return mask6;
                case 1:
                    return mask1;
            }
        } else if (gameNumber == 1) {
            switch (levelNo) {
                case 61:
                    return mask33;
            }
        } else if (gameNumber == 2) {
            switch (levelNo) {
                case 61:
                    return mask33;
            }
        }

        return null;
    }

    /**
     * Tiles follow the same game and level cases as the masks, with level 14 and the level-61
     * cases sharing tiles33.
     */
    public int[][] getLayoutTiles(int gameNumber, int levelNo) {
        if (gameNumber == 0) {
            switch (levelNo) {
                case 7:
                    return tiles18;
                case 14:
                    return tiles33;
                case 4:
                    return tiles6;
                case 1:
                    return tiles1;
            }
        } else if (gameNumber == 1) {
            switch (levelNo) {
                case 61:
                    return tiles33;
            }
        } else if (gameNumber == 2) {
            switch (levelNo) {
                case 61:
                    return tiles33;
            }
        }
        return null;
    }

    /**
     * Returns a fixed set of three figures for the tutorial levels that have layouts, each taken
     * as category, figure index, then rotation. Game 0 levels 7 and 14 and level 61 of games 1 and
     * 2 all use the same three. Any other level or game returns null.
     */
    public List<Figure> getTutorialFigures(Context context, int gameNumber, int levelNo) {
        loadJewelsFigures(context);
        List<Figure> result = new ArrayList<>();

        if (gameNumber == 0) {
            switch (levelNo) {
                case 14:
                    result.add(figures.get(1).get(1).get(0));
                    result.add(figures.get(1).get(0).get(0));
                    result.add(figures.get(6).get(0).get(0));
                    break;
                case 7:
                    result.add(figures.get(1).get(1).get(0));
                    result.add(figures.get(1).get(0).get(0));
                    result.add(figures.get(6).get(0).get(0));
                    break;
                case 4:
                    result.add(figures.get(1).get(1).get(0));
                    result.add(figures.get(1).get(0).get(0));
                    result.add(figures.get(2).get(1).get(0));
                    break;
                case 1:
                    result.add(figures.get(2).get(2).get(0));
                    // Level 1's second figure is the turned-right rotation of its base figure,
                    // unlike every other entry, which uses rotation 0.
                    result.add(figures.get(1).get(1).get(1));
                    result.add(figures.get(3).get(1).get(0));
                    break;
                default:
                    return null;
            }
        } else if (gameNumber == 1) {
            switch (levelNo) {
                case 61:
                    result.add(figures.get(1).get(1).get(0));
                    result.add(figures.get(1).get(0).get(0));
                    result.add(figures.get(6).get(0).get(0));
                    break;
                default:
                    return null;
            }
        } else if (gameNumber == 2) {
            switch (levelNo) {
                case 61:
                    result.add(figures.get(1).get(1).get(0));
                    result.add(figures.get(1).get(0).get(0));
                    result.add(figures.get(6).get(0).get(0));
                    break;
                default:
                    return null;
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Picks count random figures from all categories up to maxCategory: each figure's rotation set
     * is pooled, the pool is shuffled, the first count sets are kept, and one random rotation is
     * taken from each. count 0 yields an empty list.
     */
    public List<Figure> getJewelsFigures(Context context, int count, int maxCategory) {
        loadJewelsFigures(context);
        Random r = new Random();
        List<List<Figure>> allFigures = new ArrayList<>();
        // SparseArray has to be walked by index, with keyAt giving the category number for each
        // position.
        for (int i = 0; i < figures.size(); i++) {
            int key = figures.keyAt(i);
            if (key <= maxCategory) {
                allFigures.addAll(figures.get(key));
            }
        }

        Collections.shuffle(allFigures);
        try {
            // When count exceeds the pool size, or is negative, subList throws; the failure is
            // logged and the whole shuffled pool is used, so fewer than count figures come back.
            allFigures = allFigures.subList(0, count);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().log("Jewels crashed on getFigures(). " +
                    "maxCategory=" + maxCategory + ", count=" + count +
                    ", allFigures.size()=" + allFigures.size() +
                    ", jewelsFiguresArray.size()=" + figures.size());
        }

        List<Figure> result = new ArrayList<>();

        for (int i = 0; i < allFigures.size(); i++) {
            List<Figure> pos = allFigures.get(i);
            result.add(pos.get(r.nextInt(pos.size())));
        }

        return result;
    }

    /**
     * Loads all seven pack files for one game once. The map is assigned before the loop, so after
     * the first put the early return skips every later call. If an asset cannot be read, json
     * stays null, Gson returns null for a null string, and that pack maps to null.
     */
    private void loadLinesLevels() {
        if (linesLevels != null && linesLevels.size() > 0) {
            return;
        }

        linesLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("lines");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonLinesLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonLinesLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            linesLevels.put(pack, myList);
        }
    }

    /**
     * Same loading as the lines levels, from the match asset folder.
     */
    private void loadMatchLevels() {
        if (matchLevels != null && matchLevels.size() > 0) {
            return;
        }

        matchLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("match");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonMatchLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonMatchLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            matchLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the jewels asset folder.
     */
    private void loadJewelsLevels() {
        if (jewelsLevels != null && jewelsLevels.size() > 0) {
            return;
        }

        jewelsLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("jewels");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JewelsJsonLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JewelsJsonLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            jewelsLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the flow asset folder.
     */
    private void loadFlowLevels() {
        if (flowLevels != null && flowLevels.size() > 0) {
            return;
        }

        flowLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("flow");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonFlowLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonFlowLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            flowLevels.put(pack, myList);
        }
    }

    /**
     * Loads block levels, renumbers pack 1 so that a file level 41 becomes level 1, and then runs
     * the one-time saved-game migration so stored progress matches the new numbering.
     */
    private void loadBlockLevels() {
        if (blockLevels != null && blockLevels.size() > 0) {
            return;
        }

        blockLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("block");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<BlockJsonLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<BlockJsonLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            if (pack == 1 && myList != null) {
                for (BlockJsonLevel level : myList) {
                    level.setLevelNumber(level.getLevelNumber() - 40);
                }
            }
            blockLevels.put(pack, myList);
        }

        // The migration runs on every call that gets past the early return, but its preference
        // flag limits the actual work to once.
        migrateBlocksPack();
    }

    // moves the saved games of one pack into another pack, unlocking the target pack if needed
    private void migrateSavedGamesToPack(Game game, SavedGameDao savedGameDao, int fromPackId, int toPackId) {
        // Each row is deleted and reinserted with the new pack and that pack's per-level gems; for
        // example rows moved into pack 3 get 20 gems. The target pack is unlocked only when the
        // game already has a pack list that lacks it.
        List<SavedGame> savedGames = savedGameDao.findGamesInPack(game.getId(), fromPackId);
        if (savedGames.size() > 0) {
            List<Integer> currentPacks = getUser().getUnlockedPacks().get(game.getId());
            if (currentPacks != null && !currentPacks.contains(toPackId)) {
                unlockPack(game, toPackId);
            }
            for (SavedGame savedGame : savedGames) {
                savedGameDao.deleteGames(savedGame);
                savedGame.setPackNumber(toPackId);
                savedGame.setGems(getPackGems(toPackId));
                savedGameDao.insertGames(savedGame);
            }
        }
    }

    /**
     * One-time renumbering of block progress guarded by blocks_pack_migration_done. Moves run from
     * the highest pack down (5 to 6, then 4 to 5, and so on) so rows just moved into a pack are
     * not moved again by the next step. Then pack 0 rows above level 40 move to pack 1 minus 40,
     * so saved level 45 becomes pack 1 level 5.
     */
    private void migrateBlocksPack() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        if (!sp.getBoolean("blocks_pack_migration_done", false)) {
            SavedGameDao savedGameDao = AppDatabase.getInstance().savedGameDao();
            Game blockGame = getGame(4);
            migrateSavedGamesToPack(blockGame, savedGameDao, 5, 6);
            migrateSavedGamesToPack(blockGame, savedGameDao, 4, 5);
            migrateSavedGamesToPack(blockGame, savedGameDao, 3, 4);
            migrateSavedGamesToPack(blockGame, savedGameDao, 2, 3);
            migrateSavedGamesToPack(blockGame, savedGameDao, 1, 2);

            List<SavedGame> savedGames = savedGameDao.findGamesInPack(4, 0);
            // Pack 1 is unlocked when pack 0 has any saved rows at all, even if none of them lie
            // above level 40.
            if (savedGames.size() > 0) {
                List<Integer> currentPacks = getUser().getUnlockedPacks().get(blockGame.getId());
                if (currentPacks != null && !currentPacks.contains(1)) {
                    unlockPack(blockGame, 1);
                }

                for (SavedGame oldBlocksGame : savedGames) {
                    if (oldBlocksGame.getLevelNumber() > 40) {
                        savedGameDao.deleteGames(oldBlocksGame);
                        savedGameDao.insertGames(new SavedGame(4, 1, oldBlocksGame.getLevelNumber() - 40,
                                oldBlocksGame.getStars(), getPackGems(1), oldBlocksGame.isSkipped()));
                    }
                }
            }
            // The flag is written even when there was nothing to move, so the migration never runs
            // again.
            sp.edit().putBoolean("blocks_pack_migration_done", true).apply();
        }
    }

    /**
     * One-time pipes progress migration with the same scheme, called from loadPipesLevels: packs
     * shift up one from 3 down to 1, then pack 0 levels above 40 become pack 1 levels minus 40.
     */
    private void migratePipesPack() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        if (!sp.getBoolean("pipes_pack_migration_done", false)) {
            SavedGameDao savedGameDao = AppDatabase.getInstance().savedGameDao();
            Game pipesGame = getGame(7);
            migrateSavedGamesToPack(pipesGame, savedGameDao, 3, 4);
            migrateSavedGamesToPack(pipesGame, savedGameDao, 2, 3);
            migrateSavedGamesToPack(pipesGame, savedGameDao, 1, 2);

            List<SavedGame> savedGames = savedGameDao.findGamesInPack(7, 0);
            if (savedGames.size() > 0) {
                List<Integer> currentPacks = getUser().getUnlockedPacks().get(pipesGame.getId());
                if (currentPacks != null && !currentPacks.contains(1)) {
                    unlockPack(pipesGame, 1);
                }

                for (SavedGame oldPipesGame : savedGames) {
                    if (oldPipesGame.getLevelNumber() > 40) {
                        savedGameDao.deleteGames(oldPipesGame);
                        savedGameDao.insertGames(new SavedGame(7, 1, oldPipesGame.getLevelNumber() - 40,
                                oldPipesGame.getStars(), getPackGems(1), oldPipesGame.isSkipped()));
                    }
                }
            }
            sp.edit().putBoolean("pipes_pack_migration_done", true).apply();
        }
    }

    /**
     * Same loading pattern, from the symmetry asset folder.
     */
    private void loadSymmetryLevels() {
        if (symmetryLevels != null && symmetryLevels.size() > 0) {
            return;
        }

        symmetryLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("symmetry");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<SymmetryJsonLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<SymmetryJsonLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            symmetryLevels.put(pack, myList);
        }
    }

    private void loadPipesLevels() {
        if (pipesLevels != null && pipesLevels.size() > 0) {
            return;
        }

        pipesLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("pipes");

        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        com.google.gson.Gson gson2 = builder.create();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<PipesJsonLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<PipesJsonLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                continue;
            }
            myList = gson2.fromJson(json, listType);
            if (myList != null) {
                // Sorting first means that when level numbers run without gaps, list position
                // equals number minus one, which is how getPipesLevel indexes.
                Collections.sort(myList, (e1, e2) -> e1.getLevelNumber() - e2.getLevelNumber());
                int packOffset = 0;
                if (pack == 1) {
                    packOffset = 40;
                }
                if (pack == 2) {
                    packOffset = 20;
                }
                if (pack == 3) {
                    packOffset = 50;
                }
                if (pack == 4) {
                    packOffset = 110;
                }
                if (packOffset > 0) {
                    for (PipesJsonLevel level : myList) {
                        level.setLevelNumber(level.getLevelNumber() - packOffset);
                    }
                }
            }
            pipesLevels.put(pack, myList);
        }

        // Applies the one-time pipes progress migration after the renumbering.
        migratePipesPack();
    }

    /**
     * Hex loading skips unreadable pack files instead of storing a null entry.
     */
    private void loadHexLevels() {
        if (hexLevels != null && hexLevels.size() > 0) {
            return;
        }

        hexLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("hex");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<HexJsonLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<HexJsonLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                continue;
            }
            myList = gson.fromJson(json, listType);
            hexLevels.put(pack, myList);
        }
    }

    /**
     * Unblock loading also skips unreadable pack files.
     */
    private void loadUnblockLevels() {
        if (unblockLevels != null && unblockLevels.size() > 0) {
            return;
        }

        unblockLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("unblock");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonUnblockLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonUnblockLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                continue;
            }
            myList = gson.fromJson(json, listType);
            unblockLevels.put(pack, myList);
        }
    }

    private void loadLoopLevels() {
        if (loopLevels != null && loopLevels.size() > 0) {
            return;
        }

        loopLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("loop");

        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        com.google.gson.Gson gson = builder.create();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonLoopLevel>>() {
        }.getType();

        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonLoopLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            if (myList != null) {
                Collections.sort(myList, new Comparator<JsonLoopLevel>() {
                    @Override
                    public int compare(JsonLoopLevel e1, JsonLoopLevel e2) {
                        return e1.getLevelNumber() - e2.getLevelNumber();
                    }
                });
            }
            loopLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the path asset folder.
     */
    private void loadPathLevels() {
        if (pathLevels != null && pathLevels.size() > 0) {
            return;
        }

        pathLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("path");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonPathLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonPathLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            pathLevels.put(pack, myList);
        }
    }

    /**
     * Maze levels come from no asset: each of the seven packs gets 100 generated levels, square
     * boards growing from 10 to 16 cells per side with the pack id.
     */
    private void loadMazeLevels() {
        if (mazeLevels != null && mazeLevels.size() > 0) {
            return;
        }

        mazeLevels = new HashMap<>();

        mazeLevels.put(0, generateMazeLevels(100, 10, 10));
        mazeLevels.put(1, generateMazeLevels(100, 11, 11));
        mazeLevels.put(2, generateMazeLevels(100, 12, 12));
        mazeLevels.put(3, generateMazeLevels(100, 13, 13));
        mazeLevels.put(4, generateMazeLevels(100, 14, 14));
        mazeLevels.put(5, generateMazeLevels(100, 15, 15));
        mazeLevels.put(6, generateMazeLevels(100, 16, 16));
    }

    /**
     * Level numbers run 1 to levelsCount, so list position equals number minus one.
     */
    private List<JsonMazeLevel> generateMazeLevels(int levelsCount, int width, int height) {
        List<JsonMazeLevel> result = new ArrayList<>();
        for (int i = 1; i <= levelsCount; i++) {
            result.add(new JsonMazeLevel(i, width, height));
        }
        return result;
    }

    /**
     * Same loading pattern, from the tangram asset folder.
     */
    private void loadTangramLevels() {
        if (tangramLevels != null && tangramLevels.size() > 0) {
            return;
        }

        tangramLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("tangram");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonTangramLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonTangramLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            tangramLevels.put(pack, myList);
        }
    }

    /**
     * Brush loading skips unreadable pack files.
     */
    private void loadBrushLevels() {
        if (brushLevels != null && brushLevels.size() > 0) {
            return;
        }

        brushLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("brush");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonBrushLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                continue;
            }
            List<JsonBrushLevel> myList = gson.fromJson(json, listType);
            brushLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the colors asset folder.
     */
    private void loadColorsLevels() {
        if (colorsLevels != null && colorsLevels.size() > 0) {
            return;
        }

        colorsLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("colors");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonColorsLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonColorsLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            colorsLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the roll_the_ball asset folder.
     */
    private void loadRollTheBallLevels() {
        if (rollTheBallLevels != null && rollTheBallLevels.size() > 0) {
            return;
        }

        rollTheBallLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("roll_the_ball");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonRollTheBallLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonRollTheBallLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            rollTheBallLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the cutter asset folder.
     */
    private void loadCutterLevels() {
        if (cutterLevels != null && cutterLevels.size() > 0) {
            return;
        }

        cutterLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("cutter");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonCutterLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonCutterLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            cutterLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the lasers asset folder.
     */
    private void loadLasersLevels() {
        if (lasersLevels != null && lasersLevels.size() > 0) {
            return;
        }

        lasersLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("lasers");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonLasersLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonLasersLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            lasersLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the percents asset folder.
     */
    private void loadPercentsLevels() {
        if (percentsLevels != null && percentsLevels.size() > 0) {
            return;
        }

        percentsLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("percents");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonPercentsLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonPercentsLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            percentsLevels.put(pack, myList);
        }
    }

    /**
     * Same loading pattern, from the rope asset folder.
     */
    private void loadRopeLevels() {
        if (ropeLevels != null && ropeLevels.size() > 0) {
            return;
        }

        ropeLevels = new HashMap<>();
        Map<Integer, String> paths = getLevelFilePaths("rope");

        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<JsonRopeLevel>>() {
        }.getType();
        for (int pack : paths.keySet()) {
            String json = null;
            List<JsonRopeLevel> myList = null;
            try {
                InputStream is = App.getInstance().getAssets().open(paths.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
            }
            myList = gson.fromJson(json, listType);
            ropeLevels.put(pack, myList);
        }
    }

    /**
     * Maps pack id n to levels/<game>/levels(n+1).json for all seven packs, whatever packs the
     * game lists; insertion order does not matter in a HashMap.
     */
    private Map<Integer, String> getLevelFilePaths(String gameName) {
        Map<Integer, String> result = new HashMap<>();

        result.put(0, "levels/" + gameName + "/levels1.json");
        result.put(1, "levels/" + gameName + "/levels2.json");
        result.put(2, "levels/" + gameName + "/levels3.json");
        result.put(4, "levels/" + gameName + "/levels5.json");
        result.put(3, "levels/" + gameName + "/levels4.json");
        result.put(5, "levels/" + gameName + "/levels6.json");
        result.put(6, "levels/" + gameName + "/levels7.json");

        return result;
    }

    /**
     * Turns a rectangular grid 90 degrees clockwise, swapping its dimensions. Example:
     * [[1,2,3],[4,5,6]] becomes [[4,1],[5,2],[6,3]]. The first row's length is used for every row,
     * so the grid must be non-empty.
     */
    private int[][] rotateRight(int[][] a) {
        int rows = a.length;
        int columns = a[0].length;
        int[][] b = new int[columns][rows];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                b[j][i] = a[rows - 1 - i][j];
            }
        }

        return b;
    }

    /**
     * Turns a grid 90 degrees counter-clockwise. Example: [[1,2,3],[4,5,6]] becomes
     * [[3,6],[2,5],[1,4]].
     */
    private int[][] rotateLeft(int[][] a) {
        int rows = a.length;
        int columns = a[0].length;
        int[][] b = new int[columns][rows];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                b[j][i] = a[i][columns - 1 - j];
            }
        }

        return b;
    }

    /**
     * Reverses both rows and columns. Example: [[1,2,3],[4,5,6]] becomes [[6,5,4],[3,2,1]].
     */
    private int[][] rotate180(int[][] a) {
        int rows = a.length;
        int columns = a[0].length;
        int[][] b = new int[rows][columns];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                b[i][j] = a[rows - 1 - i][columns - 1 - j];
            }
        }

        return b;
    }

    /**
     * Builds the catalogue once in a fixed order, which is the order buildGameListItems shows. The
     * game id, the first constructor value, is the key used throughout this class.
     */
    public List<Game> getGames() {
        if (games == null) {
            games = new ArrayList<>();
            games.add(new Game(4, R.string.block_game_name, "#BA189E",
                    R.drawable.magenta_preview_box, R.drawable.block_preview,
                    R.drawable.block_preview_animation, R.drawable.block_progress_drawable,
                    R.drawable.pink_big_progress_drawable, R.drawable.block_s_icon, 0, 1, 0, false));
            games.add(new Game(7, R.string.pipes_game_name, "#614BCF",
                    R.drawable.blue_violet_preview_box, R.drawable.pipes_preview_3,
                    R.drawable.pipes_preview_animation, R.drawable.pipes_progress_drawable,
                    R.drawable.green_big_progress_drawable, R.drawable.pipes_s_icon, 0, 1, 0, false));
            games.add(new Game(0, R.string.lines_game_name, "#00DB67",
                    R.drawable.green_preview_box, R.drawable.line_preview,
                    R.drawable.line_preview_animation, R.drawable.lines_progress_drawable,
                    R.drawable.blue_big_progress_drawable, R.drawable.line_s_icon, 0, 1, 0, false));
            games.add(new Game(2, R.string.match_game_name, "#0074BD",
                    R.drawable.blue_preview_box, R.drawable.matches_preview,
                    R.drawable.matches_preview_animation, R.drawable.match_progress_drawable,
                    R.drawable.yellow_big_progress_drawable, R.drawable.matches_s_icon, 0, 1, 0, false));
            games.add(new Game(9, R.string.percents_game_name, "#00907C",
                    R.drawable.red_preview_box, R.drawable.percentages_preview_3,
                    R.drawable.percentages_preview_animation, R.drawable.jewels_progress_drawable,
                    R.drawable.purple_big_progress_drawable, R.drawable.percentage_s_icon, 0, 1, 0, false));
            games.add(new Game(19, R.string.brush_game_name, "#5674FF",
                    R.drawable.beam_preview_box, R.drawable.beam_preview,
                    R.drawable.block_preview_animation, R.drawable.path_progress_drawable,
                    R.drawable.pink_big_progress_drawable, R.drawable.beam_s_icon, 0, 26, 3000, false));
            games.add(new Game(17, R.string.roll_the_ball_game_name, "#888F00",
                    R.drawable.orange_preview_box, R.drawable.roll_the_ball_preview,
                    R.drawable.block_preview_animation, R.drawable.symmetry_progress_drawable,
                    R.drawable.orange_big_progress_drawable, R.drawable.rolltheball_s_icon, 0, 15, 1250, false));
            games.add(new Game(15, R.string.maze_game_name, "#00B2D8",
                    R.drawable.turquoise_preview_box, R.drawable.maze_preview,
                    R.drawable.maze_preview, R.drawable.path_progress_drawable,
                    R.drawable.pink_big_progress_drawable, R.drawable.maze_s_icon, 0, 1, 0, true));
            games.add(new Game(11, R.string.loop_game_name, "#CA07FF",
                    R.drawable.violet_preview_box, R.drawable.loop_preview,
                    R.drawable.loop_preview, R.drawable.hex_progress_drawable,
                    R.drawable.green_big_progress_drawable, R.drawable.loop_s_icon, 0, 1, 0, true));
            games.add(new Game(8, R.string.flow_game_name, "#FF3194",
                    R.drawable.green_preview_box, R.drawable.flow_preview_1,
                    R.drawable.flow_preview_animation, R.drawable.lines_progress_drawable,
                    R.drawable.blue_big_progress_drawable, R.drawable.flow_s_icon, 0, 9, 1000, false));
            games.add(new Game(13, R.string.colors_game_name, "#1143A9",
                    R.drawable.indigo_preview_box, R.drawable.colors_hue_preview,
                    R.drawable.block_preview_animation, R.drawable.match_progress_drawable,
                    R.drawable.yellow_big_progress_drawable, R.drawable.colors_s_icon, 0, 11, 1500, false));
            games.add(new Game(14, R.string.rope_game_name, "#E7C022",
                    R.drawable.orange_preview_box, R.drawable.rope_preview,
                    R.drawable.block_preview_animation, R.drawable.symmetry_progress_drawable,
                    R.drawable.purple_big_progress_drawable, R.drawable.rope_s_icon, 0, 1, 0, true));
            games.add(new Game(5, R.string.jewels_game_name, "#CD015A",
                    R.drawable.red_preview_box, R.drawable.jewels_preview,
                    R.drawable.jewels_preview_animation, R.drawable.jewels_progress_drawable,
                    R.drawable.orange_big_progress_drawable, R.drawable.jewels_s_icon, 0, 13, 2000, false));
            games.add(new Game(6, R.string.symmetry_game_name, "#FF9C49",
                    R.drawable.orange_preview_box, R.drawable.symmetry_preview,
                    R.drawable.symmetry_preview_animation, R.drawable.symmetry_progress_drawable,
                    R.drawable.pink_big_progress_drawable, R.drawable.symmetry_s_icon, 0, 17, 3000, false));
            games.add(new Game(12, R.string.cutter_game_name, "#E8A4A9",
                    R.drawable.dusty_blue_preview_box, R.drawable.cutter_preview,
                    R.drawable.cutter_preview, R.drawable.match_progress_drawable,
                    R.drawable.green_big_progress_drawable, R.drawable.cutter_s_icon, 0, 19, 3500, false));
            games.add(new Game(3, R.string.hex_game_name, "#9800DB",
                    R.drawable.violet_preview_box, R.drawable.hex_preview,
                    R.drawable.hex_preview_animation, R.drawable.hex_progress_drawable,
                    R.drawable.blue_big_progress_drawable, R.drawable.hex_s_icon, 0, 21, 4000, false));
            games.add(new Game(1, R.string.path_game_name, "#008393",
                    R.drawable.turquoise_preview_box, R.drawable.path_preview,
                    R.drawable.path_preview_animation, R.drawable.path_progress_drawable,
                    R.drawable.yellow_big_progress_drawable, R.drawable.path_s_icon, 0, 23, 5000, false));
            games.add(new Game(16, R.string.tangram_game_name, "#DA0C39",
                    R.drawable.red_preview_box, R.drawable.tangram_preview,
                    R.drawable.tangram_preview, R.drawable.jewels_progress_drawable,
                    R.drawable.purple_big_progress_drawable, R.drawable.tangram_s_icon, 0, 24, 6000, false));
            games.add(new Game(18, R.string.unblock_game_name, "#8324D9",
                    R.drawable.dusty_blue_preview_box1, R.drawable.unblock_preview,
                    R.drawable.block_preview_animation, R.drawable.symmetry_progress_drawable,
                    R.drawable.orange_big_progress_drawable, R.drawable.unblock_s_icon, 0, 25, 5000, false));
            games.add(new Game(10, R.string.lasers_game_name, "#FF3F2C",
                    R.drawable.magenta_preview_box, R.drawable.lazer_preview_3,
                    R.drawable.lasers_preview_animation, R.drawable.block_progress_drawable,
                    R.drawable.orange_big_progress_drawable, R.drawable.lazer_s_icon, 0, 1, 10000, false));
        }
        return games;
    }

    /**
     * Increments the lifetime completed-level statistic by one.
     */
    public void incrementLevelsCompleted() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        sp.edit().putInt("prefsStatsLevelsCompleted",
                sp.getInt("prefsStatsLevelsCompleted", 0) + 1).apply();
    }

    /**
     * Overwrites the completed statistic, replacing any accumulated count.
     */
    public void setLevelsCompletedStat(int levelsCompleted) {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        sp.edit().putInt("prefsStatsLevelsCompleted", levelsCompleted).apply();
    }

    public void incrementLevelsStarted() {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        sp.edit().putInt("prefsStatsLevelsStarted",
                sp.getInt("prefsStatsLevelsStarted", 0) + 1).apply();
    }

    public void setLevelsStartedStat(int levelsStarted) {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        sp.edit().putInt("prefsStatsLevelsStarted", levelsStarted).apply();
    }

    /**
     * Default-preference counter read by the workout achievements (targets 10, 25 and 50).
     */
    public void incrementWorkoutCompletedGames() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int current = sp.getInt("workout_completed_games", 0);
        sp.edit().putInt("workout_completed_games", ++current).apply();
    }

    /**
     * Adds to the lifetime gems-spent statistic; addGems and the unlock methods call it.
     */
    public void addGemsUsed(int gems) {
        SharedPreferences sp = App.getInstance().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        sp.edit().putInt("prefsStatsGemsUsed",
                sp.getInt("prefsStatsGemsUsed", 0) + gems).apply();
    }

    /**
     * Level getters load the cache, then index the pack's list with levelNo minus one, so levels
     * are 1-based and in list order. The pack must have a loaded list and levelNo must lie between
     * 1 and its size.
     */
    public JsonLinesLevel getLinesLevel(int packNumber, int levelNo) {
        loadLinesLevels();
        return linesLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonMatchLevel getMatchLevel(int packNumber, int levelNo) {
        loadMatchLevels();
        return matchLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonPathLevel getPathLevel(int packNumber, int levelNo) {
        loadPathLevels();
        return pathLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonLoopLevel getLoopLevel(int packNumber, int levelNo) {
        loadLoopLevels();
        return loopLevels.get(packNumber).get(levelNo - 1);
    }

    /**
     * Maze levels are generated rather than read from assets, so every pack 0 to 6 holds levels 1
     * to 100.
     */
    public JsonMazeLevel getMazeLevel(int packNumber, int levelNo) {
        loadMazeLevels();
        return mazeLevels.get(packNumber).get(levelNo - 1);
    }

    /**
     * Parsed from its asset on every call and not cached; when the asset cannot be read Gson gets
     * null and returns null.
     */
    public JsonMazeTutorialLevel getMazeTutorialLevel() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type levelType = new com.google.gson.reflect.TypeToken<JsonMazeTutorialLevel>() {
        }.getType();
        String json = null;
        try {
            InputStream is = App.getInstance().getAssets().open("levels/maze/mazeTutorialLevel.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
        }
        return gson.fromJson(json, levelType);
    }

    public JsonTangramLevel getTangramLevel(int packNumber, int levelNo) {
        loadTangramLevels();
        return tangramLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonFlowLevel getFlowLevel(int packNumber, int levelNo) {
        loadFlowLevels();
        return flowLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonLasersLevel getLasersLevel(int packNumber, int levelNo) {
        loadLasersLevels();
        return lasersLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonPercentsLevel getPercentsLevel(int packNumber, int levelNo) {
        loadPercentsLevels();
        return percentsLevels.get(packNumber).get(levelNo - 1);
    }

    public PipesJsonLevel getPipesLevel(int packNumber, int levelNo) {
        loadPipesLevels();
        return pipesLevels.get(packNumber).get(levelNo - 1);
    }

    public JewelsJsonLevel getJewelsLevel(int packNumber, int levelNo) {
        loadJewelsLevels();
        return jewelsLevels.get(packNumber).get(levelNo - 1);
    }

    public BlockJsonLevel getBlockLevel(int packNumber, int levelNo) {
        loadBlockLevels();
        return blockLevels.get(packNumber).get(levelNo - 1);
    }

    public SymmetryJsonLevel getSymmetryLevel(int packNumber, int levelNo) {
        loadSymmetryLevels();
        return symmetryLevels.get(packNumber).get(levelNo - 1);
    }

    public HexJsonLevel getHexLevel(int packNumber, int levelNo) {
        loadHexLevels();
        return hexLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonCutterLevel getCutterLevel(int packNumber, int levelNo) {
        loadCutterLevels();
        return cutterLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonColorsLevel getColorsLevel(int packNumber, int levelNo) {
        loadColorsLevels();
        return colorsLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonBrushLevel getBrushLevel(int packNumber, int levelNo) {
        loadBrushLevels();
        return brushLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonRollTheBallLevel getRollTheBallLevel(int packNumber, int levelNo) {
        loadRollTheBallLevels();
        return rollTheBallLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonUnblockLevel getUnblockLevel(int packNumber, int levelNo) {
        loadUnblockLevels();
        return unblockLevels.get(packNumber).get(levelNo - 1);
    }

    public JsonRopeLevel getRopeLevel(int packNumber, int levelNo) {
        loadRopeLevels();
        return ropeLevels.get(packNumber).get(levelNo - 1);
    }

    /**
     * Per-game preference flag; unlockGame sets it to false.
     */
    private void setDemoVersionUnlocked(int gameId, boolean unlocked) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        sp.edit().putBoolean("demo_version_unlocked_game_id_" + gameId, unlocked).apply();
    }

    public boolean isDemoVersionUnlocked(int gameId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return sp.getBoolean("demo_version_unlocked_game_id_" + gameId, false);
    }

    /**
     * The first call stores the current time and returns false. Afterwards it returns true once
     * more than 24 hours have passed since that first stored time; nothing here resets the time.
     */
    private static boolean isWorkoutDayPassed() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        long workoutInitTime = sp.getLong("workout_init_time", 0);
        if (workoutInitTime == 0) {
            workoutInitTime = System.currentTimeMillis();
            sp.edit().putLong("workout_init_time", workoutInitTime).apply();
        }
        // 86,400,000 milliseconds, which still fits in an int before the long addition.
        long aDay = 24 * 60 * 60 * 1000;
        return workoutInitTime + aDay < System.currentTimeMillis();
    }

    /**
     * Returns today's workout. The day key is the date formatted in UTC, so the workout changes at
     * UTC midnight rather than local midnight. With no stored day, or one without games, a fresh
     * day is generated and saved. The same date returns the stored day with its completed flags. A
     * new date generates games that avoid the previous day's game ids.
     */
    public WorkoutDay getWorkoutDay() {
        DateFormat dateFormat = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateFormat.format(new Date());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type gameObj = new com.google.gson.reflect.TypeToken<WorkoutDay>() {
        }.getType();
        WorkoutDay workoutDay = gson.fromJson(sp.getString("workout_day_key", ""), gameObj);
        if (workoutDay == null || workoutDay.getGames() == null) {
            workoutDay = new WorkoutDay(dateString, generateWorkoutGames());
            sp.edit().putString("workout_day_key", gson.toJson(workoutDay, gameObj)).apply();
            return workoutDay;
        } else if (dateString.equals(workoutDay.getDate())) {
            return workoutDay;
        } else {
            WorkoutDay newDay = new WorkoutDay(dateString, generateWorkoutGames(workoutDay));
            sp.edit().putString("workout_day_key", gson.toJson(newDay, gameObj)).apply();
            return newDay;
        }
    }

    /**
     * Each completed game adds 100 divided by the number of games, using integer division.
     * Example: 4 games with 2 completed gives 25 plus 25 = 50.
     */
    public int getWorkoutProgress() {
        WorkoutDay workoutDay = getWorkoutDay();
        int progress = 0;
        for (WorkoutGame workoutGame : workoutDay.getGames().values()) {
            if (workoutGame.isCompleted()) {
                progress += 100 / workoutDay.getGames().values().size();
            }
        }
        return progress;
    }

    /**
     * No previous day, so only the fixed exclusions apply.
     */
    private Map<Integer, WorkoutGame> generateWorkoutGames() {
        return generateWorkoutGames(null);
    }

    /**
     * Chooses up to four workout games. Candidates are the games with unlocked-pack entries, minus
     * the previous day's games and games 12 and 5. For each shuffled candidate the pack is one
     * past the highest unlocked pack (pack 0 for games 6 and 9), and a random level is picked.
     * Results are keyed 0, 1, 2, 3 in pick order.
     */
    private Map<Integer, WorkoutGame> generateWorkoutGames(WorkoutDay oldWorkoutDay) {
        User user = getUser();
        Random r = new Random(System.currentTimeMillis());
        Set<Integer> ignorePool = new HashSet<>();

        if (oldWorkoutDay != null && oldWorkoutDay.getGames() != null) {
            for (WorkoutGame workoutGame : oldWorkoutDay.getGames().values()) {
                ignorePool.add(workoutGame.getGameId());
            }
        }
        ignorePool.add(12);

        ignorePool.add(5);

        Map<Integer, WorkoutGame> workoutGames = new HashMap<>();
        Map<Integer, List<Integer>> unlockedPacks = user.getUnlockedPacks();
        List<Integer> shuffledGames = new ArrayList<>();
        for (int gameId : unlockedPacks.keySet()) {
            if (!ignorePool.contains(gameId)) {
                shuffledGames.add(gameId);
            }
        }
        Collections.shuffle(shuffledGames);
        for (int gameId : shuffledGames) {
            List<Integer> packs = unlockedPacks.get(gameId);
            if (packs == null) {
                continue;
            }
            // Sorts the fetched user's pack list in place so the last element is the highest
            // unlocked pack id.
            Collections.sort(packs);
            int maxPackId = packs.get(packs.size() - 1);
            // Example: packs 0 and 1 unlocked in a game with five packs gives 1, below 4, so pack
            // 2 is offered. With all five unlocked, 4 is not below 4 and stays.
            if (maxPackId < getPacks(gameId).size() - 1) {
                maxPackId++;
            }
            if (gameId == 6 || gameId == 9) {
                maxPackId = 0;
            }
            WorkoutGame workoutGame = new WorkoutGame(gameId, maxPackId, 1, false);
            // Blocks the calling thread, polling every 100 ms, until setGamesLoaded(true) is
            // called; the level caches must be ready for getLevelItems to return a map.
            while (!gamesLoaded) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
            Map<Integer, LevelItem> levels = getLevelItems(gameId, maxPackId, false);
            // Games with no loaded levels for the chosen pack are skipped without counting toward
            // the four.
            if (levels == null || levels.isEmpty()) {
                continue;
            }
            List<LevelItem> levelsList = new ArrayList<>(levels.values());
            // For these two games the level index is picked from a window of 15 on either side of
            // the starred count. Example: 20 starred in a 100-level list gives indexes 5 to 34; 0
            // starred gives 0 to 14.
            if (gameId == 6 || gameId == 9) {
                // pick a level within 15 levels of the player's progress
                int completedLevels = getCompletedLevelCount(gameId, maxPackId);
                int levelsAhead = 15;
                int levelsMin = completedLevels - levelsAhead;
                if (levelsMin <= 0) {
                    levelsMin = 0;
                }
                int levelsMax = completedLevels + levelsAhead;
                if (levelsMax >= levelsList.size()) {
                    levelsMax = levelsList.size();
                }

                int randomLevel = levelsMin + r.nextInt(levelsMax - levelsMin);
                LevelItem levelItem = levelsList.get(randomLevel);
                workoutGame.setLevelNumber(levelItem.getLevelNumber());
            } else {
                int randomLevel = r.nextInt(levelsList.size());
                LevelItem levelItem = levelsList.get(randomLevel);
                workoutGame.setLevelNumber(levelItem.getLevelNumber());
            }
            // Using the current size as the key numbers the chosen games 0 to 3 in order.
            workoutGames.put(workoutGames.size(), workoutGame);
            if (workoutGames.size() == 4) {
                break;
            }
        }

        return workoutGames;
    }

    /**
     * Points are added to the stored total; completeLevel awards as many points as gems.
     */
    public void addPoints(int points) {
        User user = getUser();
        user.setPoints(user.getPoints() + points);
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    public void addHints(int hints) {
        User user = getUser();
        user.setHints(user.getHints() + hints);
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * A negative amount counts as spending: addGems(-30) records 30 gems used and lowers the
     * balance by 30.
     */
    public void addGems(int gems) {
        if (gems < 0) {
            getInstance().addGemsUsed(-gems);
        }
        User user = getUser();
        user.setGems(user.getGems() + gems);
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * Saves the flag first; turning it on then unlocks every game not yet unlocked, free of
     * charge, with each unlockGame call fetching and saving the user again.
     */
    public void setVip(boolean vip) {
        User user = getUser();
        user.setVip(vip);
        AppDatabase.getInstance().userDao().updateUser(user);
        if (vip) {
            for (Game game : getGames()) {
                if (!user.getUnlockedGameIds().contains(game.getId())) {
                    unlockGame(game, false);
                }
            }
        }
    }

    public void setAdsRemoved(boolean adsRemoved) {
        User user = getUser();
        user.setAdsRemoved(adsRemoved);
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * Optionally charges the pack price and records it as gems used, then appends the pack id to
     * the game's unlocked-pack list and saves the user. There is no duplicate check, so unlocking
     * the same pack twice stores its id twice.
     */
    public void unlockPackForGame(Game game, Pack pack, boolean payWithGems) {
        User user = getUser();
        if (payWithGems) {
            getInstance().addGemsUsed(pack.getUnlockPrice());
            user.setGems(user.getGems() - pack.getUnlockPrice());
        }
        List<Integer> packs = user.getUnlockedPacks().get(game.getId());
        if (packs == null) {
            packs = new ArrayList<>();
        }
        packs.add(pack.getId());
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * Free unlock used by the pack migrations; like unlockPackForGame it appends without checking
     * for duplicates.
     */
    public void unlockPack(Game game, int packId) {
        User user = getUser();
        List<Integer> packs = user.getUnlockedPacks().get(game.getId());
        if (packs == null) {
            packs = new ArrayList<>();
        }
        packs.add(packId);
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * Adds the game id, optionally charges its price, makes sure pack 0 is unlocked and the game's
     * pack list is stored in the map, saves the user and clears the game's demo flag. The id is
     * added even if already present, so callers check first, as unlockGameIfAbsent and setVip do.
     */
    public void unlockGame(Game game, boolean payWithGems) {
        User user = getUser();
        user.getUnlockedGameIds().add(game.getId());

        if (payWithGems) {
            getInstance().addGemsUsed(game.getUnlockPrice());
            user.setGems(user.getGems() - game.getUnlockPrice());
        }

        List<Integer> packs = user.getUnlockedPacks().get(game.getId());
        if (packs == null) {
            packs = new ArrayList<>();
        }
        packs.add(0);
        user.getUnlockedPacks().put(game.getId(), packs);

        AppDatabase.getInstance().userDao().updateUser(user);
        setDemoVersionUnlocked(game.getId(), false);
    }

    /**
     * Returns the first level whose bounds accept the points, or null when none does. With the
     * table's bounds, 150 points falls in the 100 to 159 entry, level 4.
     */
    public UserLevel getUserLevel(int currentPoints) {
        for (UserLevel userLevel : userLevels) {
            if (userLevel.isInBounds(currentPoints)) {
                return userLevel;
            }
        }
        return null;
    }

    public UserLevel getCurrentUserLevel() {
        User user = getUser();
        return getUserLevel(user.getPoints());
    }

    /**
     * False both when the level number is absent from that pack and when the level caches are not
     * all loaded yet.
     */
    public boolean isLevelAvailable(int gameNumber, int packId, int levelNumber) {
        Map<Integer, LevelItem> levels = getLevelItems(gameNumber, packId, false);
        if (levels == null) {
            return false;
        }
        LevelItem levelItem = levels.get(levelNumber);
        return levelItem != null;
    }

    public boolean isAllGamesUnlocked() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return sp.getBoolean("all_games_unlocked", false);
    }

    /**
     * Setting true releases the wait loop in generateWorkoutGames and is one of the two conditions
     * of isBrushReady.
     */
    public void setGamesLoaded(boolean gamesLoaded) {
        this.gamesLoaded = gamesLoaded;
    }

    /**
     * Stores the all-unlocked flag, then unlocks each catalogue game that is missing; the
     * catalogue is already built by the constructor.
     */
    public void unlockAllGames() {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("all_games_unlocked", true).apply();
        for (Game game : games) {
            unlockGameIfAbsent(game);
        }
    }

    /**
     * True only when every level cache is loaded, which getLevelItems signals by returning
     * non-null, and gamesLoaded has been set.
     */
    public boolean isBrushReady() {
        Map<Integer, LevelItem> brushLevels = getLevelItems(19,
                0, false);
        if (brushLevels == null) {
            return false;
        }
        return gamesLoaded;
    }

    /**
     * Compares ids by unboxing each stored Integer; only an id not already present leads to a free
     * unlock.
     */
    public void unlockGameIfAbsent(Game game) {
        for (Integer unlockedGame : getUser().getUnlockedGameIds()) {
            if (game.getId() == unlockedGame) {
                return;
            }
        }
        unlockGame(game, false);
    }

    /**
     * Any exception from the query is swallowed and null is returned.
     */
    public User getUser() {
        User result = null;
        try {
            result = AppDatabase.getInstance().userDao().getUser();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Maintains the consecutive-day streak in local time. A second call on the same local day does
     * nothing. Otherwise the new time is stored; if the last played date was yesterday the counter
     * grows by one and sets the 5, 7 and 10-day flags it reaches, else it resets to 1. The stored
     * default of 0 formats as the epoch date, so the first ever call starts at 1.
     */
    public void updatePlayedDays() {
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        long playedDaysLastMillis = sp.getLong("played_days_last_millis", 0);
        long newMillis = System.currentTimeMillis();
        String lastPlayedDate = dateFormat.format(new Date(playedDaysLastMillis));
        String newDate = dateFormat.format(new Date(newMillis));
        boolean isTheSameDay = lastPlayedDate.equals(newDate);

        if (isTheSameDay) {
            return;
        }
        sp.edit().putLong("played_days_last_millis", newMillis).apply();
        Calendar calendar = Calendar.getInstance();
        // Yesterday's date is taken from the local calendar so it is compared in the same format
        // and time zone as the stored date.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        if (lastPlayedDate.equals(dateFormat.format(new Date(calendar.getTimeInMillis())))) {
            // Example: a counter of 4 played yesterday becomes 5 and sets days_steak_5_passed; the
            // streak flags are never cleared here.
            int playedDaysCounter = sp.getInt("played_days_counter", 0) + 1;
            sp.edit().putInt("played_days_counter", playedDaysCounter).apply();
            if (playedDaysCounter >= 5) {
                sp.edit().putBoolean("days_steak_5_passed", true).apply();
            }
            if (playedDaysCounter >= 7) {
                sp.edit().putBoolean("days_steak_7_passed", true).apply();
            }
            if (playedDaysCounter >= 10) {
                sp.edit().putBoolean("days_steak_10_passed", true).apply();
            }
        } else {
            sp.edit().putInt("played_days_counter", 1).apply();
        }
    }
}
