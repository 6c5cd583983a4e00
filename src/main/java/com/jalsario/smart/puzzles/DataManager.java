/*
 * Loads puzzle levels for twenty games from JSON assets into per-game maps keyed by difficulty
 * pack. It combines them with saved player state to score results and to build pack, workout,
 * journey and achievement data. The single instance from get() creates the default player row and
 * unlocks three games in its constructor, so AppDatabase and App must be ready first. Each
 * update*Packs loader fills its map once, and the level getters and getLevels call it before
 * reading. Player fields go through getUser() and updateUser, level results through the games DAO,
 * and counters, workout state and migration flags through SharedPreferences.
 */
package com.jalsario.smart.puzzles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.dao.GameDao;
import com.jalsario.smart.puzzles.database.model.JourneyStage;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.Achievement;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;
import com.jalsario.smart.puzzles.model.GameResult;
import com.jalsario.smart.puzzles.model.JourneyStageMap;
import com.jalsario.smart.puzzles.model.JsonJourneyStage;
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

/**
 * Only get() is synchronized. The caches, the lazy loaders and the preference counters below have
 * no locks of their own. The nested AsyncTask classes call into this same instance from background
 * threads, while screens call it from the main thread.
 */
public class DataManager {

    /**
     * Game ids are stored as keys in the player's unlocked-game list, in the unlocked-pack map, in
     * saved-game rows and in preference keys such as the demo flag. Each value must therefore stay
     * unique and unchanged. The remaining ids, 0 to 16, are declared further down.
     */
    public static final int GAME_ID_ROLL_THE_BALL = 17;
    public static final int GAME_ID_UNBLOCK = 18;
    public static final int GAME_ID_BRUSH = 19;

    /**
     * Upper bound on games per daily workout. generateWorkoutGames stops adding once its map
     * reaches this size, and it returns fewer games when fewer eligible games remain.
     */
    private static final int WORKOUT_GAMES_COUNT = 4;

    /**
     * Keys for the played-day streak kept by countPlayedDays: the time of the last counted day,
     * the length of the current run of consecutive days, and three flags set once a run reaches 5,
     * 7 or 10 days. countPlayedDays only ever writes true to the flags, so a later break in the
     * streak leaves them set. AchievementLoader reads them to show a reached streak at full
     * progress.
     */
    private static final String PLAYED_DAYS_LAST_MILLIS = "played_days_last_millis";
    private static final String PLAYED_DAYS_COUNTER = "played_days_counter";
    private static final String DAYS_STEAK_5_PASSED = "days_steak_5_passed";
    private static final String DAYS_STEAK_7_PASSED = "days_steak_7_passed";
    private static final String DAYS_STEAK_10_PASSED = "days_steak_10_passed";

    /**
     * Running total of completed workout games. countWorkoutGameCompleted raises it, and
     * AchievementLoader reads it as progress toward the 10, 25 and 50 workout targets.
     */
    private static final String WORKOUT_COMPLETED_GAMES = "workout_completed_games";

    /**
     * Time in milliseconds of the first canShowWorkout call; zero means it has not been recorded
     * yet.
     */
    private static final String WORKOUT_INIT_TIME = "workout_init_time";

    /**
     * Holds the current WorkoutDay serialized by Gson. getWorkout replaces it when the UTC date
     * changes, and saveWorkout rewrites it after a completed game.
     */
    public static final String WORKOUT_DAY_KEY = "workout_day_key";

    /**
     * These statistics counters live in the separate private preferences file named stats_page,
     * not in the default preferences used by the other keys here.
     */
    private static final String PREF_GEMS_USED = "prefsStatsGemsUsed";
    private static final String PREF_HINTS_USED = "prefsStatsHintsUsed";
    private static final String PREF_LEVEL_COMPLETED = "prefsStatsLevelsCompleted";
    private static final String PREF_LEVEL_STARTED = "prefsStatsLevelsStarted";

    /**
     * Asset root for level files. getPackParams joins it with a game directory and a pack file
     * name, for example levels/lines/levels3.json for the extra pack of lines.
     */
    private static final String ASSETS_LEVELS_DIRECTORY = "levels";

    /**
     * Per-game directories under the asset root. Maze has no entry because updateMazePacks
     * generates its levels in code; only its tutorial level is read, from levels/maze/.
     */
    private static final String BLOCK_ROOT_DIRECTORY = "block";
    private static final String MATCH_ROOT_DIRECTORY = "match";
    private static final String HEX_ROOT_DIRECTORY = "hex";
    private static final String LINES_ROOT_DIRECTORY = "lines";
    private static final String PATH_ROOT_DIRECTORY = "path";
    private static final String JEWELS_ROOT_DIRECTORY = "jewels";
    private static final String SYMMETRY_ROOT_DIRECTORY = "symmetry";
    private static final String PIPES_ROOT_DIRECTORY = "pipes";
    private static final String FLOW_ROOT_DIRECTORY = "flow";
    private static final String PERCENTS_ROOT_DIRECTORY = "percents";
    private static final String LASERS_ROOT_DIRECTORY = "lasers";
    private static final String LOOP_ROOT_DIRECTORY = "loop";
    private static final String CUTTER_ROOT_DIRECTORY = "cutter";
    private static final String COLORS_ROOT_DIRECTORY = "colors";
    private static final String ROPE_ROOT_DIRECTORY = "rope";
    private static final String TANGRAM_ROOT_DIRECTORY = "tangram";
    private static final String ROLL_THE_BALL_ROOT_DIRECTORY = "roll_the_ball";
    private static final String UNBLOCK_ROOT_DIRECTORY = "unblock";
    private static final String BRUSH_ROOT_DIRECTORY = "brush";

    /**
     * Pack ids, used as keys in the level maps, in the player's unlocked-pack lists and in
     * saved-game rows. generateWorkoutGames compares a pack id with the position of the last pack
     * returned by getGamePacks. That relies on the ids running upward from 0 in the same order as
     * those lists.
     */
    public static final int PACK_SIMPLE = 0;
    public static final int PACK_NORMAL = 1;
    public static final int PACK_EXTRA = 2;
    public static final int PACK_HARD = 3;
    public static final int PACK_VERY_HARD = 4;
    public static final int PACK_IMPOSSIBLE = 5;
    public static final int PACK_KING = 6;

    /**
     * Asset file names. Pack id k reads levels(k+1).json, so PACK_SIMPLE reads levels1.json and
     * PACK_KING reads levels7.json.
     */
    private static final String PACK_1_PATH = "levels1.json";
    private static final String PACK_2_PATH = "levels2.json";
    private static final String PACK_3_PATH = "levels3.json";
    private static final String PACK_4_PATH = "levels4.json";
    private static final String PACK_5_PATH = "levels5.json";
    private static final String PACK_6_PATH = "levels6.json";
    private static final String PACK_7_PATH = "levels7.json";

    /**
     * Flags written after the block and pipes save-data migrations. Once a flag is true its
     * migration is skipped, so each migration runs at most once per preferences store.
     */
    private static final String PIPES_PACK_MIGRATION_DONE = "pipes_pack_migration_done";
    private static final String BLOCKS_PACK_MIGRATION_DONE = "blocks_pack_migration_done";

    /**
     * unlockAllGames sets this key and isAllGamesUnlocked reports it. The per-game unlock state
     * itself lives in the player row.
     */
    private static final String ALL_GAMES_UNLOCKED = "all_games_unlocked";

    /**
     * Hints given to the player row that generateDefaultUser creates; existing players keep their
     * stored count.
     */
    private static final int DEFAULT_HINTS_COUNT = 20;

    /**
     * loadJsons sets this true once all twenty loaders have run, and setDataReady sets it
     * directly. getGameProgresses waits on it through isDataReady before reading the maps without
     * loading them.
     */
    private boolean dataReady;

    /**
     * Created on the first get() call and kept for the life of the process.
     */
    private static DataManager instance = null;

    public static final int GAME_ID_BLOCK = 4;
    public static final int GAME_ID_PIPES = 7;
    public static final int GAME_ID_LINES = 0;
    public static final int GAME_ID_MATCH = 2;
    public static final int GAME_ID_HEX = 3;
    public static final int GAME_ID_PATH = 1;
    public static final int GAME_ID_JEWELS = 5;
    public static final int GAME_ID_SYMMETRY = 6;
    public static final int GAME_ID_FLOW = 8;
    public static final int GAME_ID_PERCENTS = 9;
    public static final int GAME_ID_LASERS = 10;
    public static final int GAME_ID_LOOP = 11;
    public static final int GAME_ID_CUTTER = 12;
    public static final int GAME_ID_COLORS = 13;
    public static final int GAME_ID_ROPE = 14;
    public static final int GAME_ID_MAZE = 15;
    public static final int GAME_ID_TANGRAM = 16;

    /**
     * Jewels tutorial levels. The ice tutorials of the normal and extra packs share number 61.
     * They stay distinct because the tutorial lookups switch on the pack first and compare the
     * level number only inside that pack's case.
     */
    public static final int TUTORIAL_JEWELS_SIMPLE_BLOCK_LEVEL_NUMBER = 1;
    public static final int TUTORIAL_JEWELS_SIMPLE_BEEHIVE_LEVEL_NUMBER = 4;
    public static final int TUTORIAL_JEWELS_SIMPLE_ACORN_LEVEL_NUMBER = 7;
    public static final int TUTORIAL_JEWELS_SIMPLE_ICE_LEVEL_NUMBER = 14;
    public static final int TUTORIAL_JEWELS_NORMAL_ICE_LEVEL_NUMBER = 61;
    public static final int TUTORIAL_JEWELS_EXTRA_ICE_LEVEL_NUMBER = 61;
    /**
     * Jewels star thresholds as fractions of the goal score; getStars compares against them after
     * adding 0.01 to the score. With a goal of 100, a score of 80 becomes 80.01: it misses 100 but
     * reaches 80, giving 2 stars. A score of 64 becomes 64.01 and misses 65, giving none.
     */
    public static final float JEWELS_THREE_STARS_PERCENT = 1.0f;
    public static final float JEWELS_TWO_STARS_PERCENT = 0.8f;
    public static final float JEWELS_ONE_STAR_PERCENT = 0.65f;

    /**
     * Block tutorial level numbers. The block tutorial lookups take no pack argument, so these
     * numbers match in whichever pack the caller is in.
     */
    public static final int TUTORIAL_BLOCK_BLOCK_LEVEL_NUMBER = 1;
    public static final int TUTORIAL_BLOCK_BLUEBERRY_LEVEL_NUMBER = 33;
    public static final int TUTORIAL_BLOCK_BEEHIVE_LEVEL_NUMBER = 6;
    public static final int TUTORIAL_BLOCK_ACORN_LEVEL_NUMBER = 18;

    /**
     * Symmetry star thresholds. getStars requires a score of at least goalScore minus goalScore
     * times the coefficient. With a goal of 200 that is about 30 for 3 stars, 10 for 2 stars and 0
     * for 1 star, so a larger coefficient sets a lower bar.
     */
    private static final float SYMMETRY_3_STARS_KOEF = 0.85f;
    private static final float SYMMETRY_2_STARS_KOEF = 0.95f;
    private static final float SYMMETRY_1_STARS_KOEF = 1.0f;

    /**
     * getGames builds this list once. Its order is the order used by the game list items,
     * unlockAllGames and setVip, and getGameById scans it linearly.
     */
    private List<Game> games;

    /**
     * Each packs*Levels map goes from pack id to the levels parsed from that pack's asset file,
     * and a field stays null until its loader runs. In the loaders that skip unreadable files,
     * such a pack gets no key. In the other loaders the key is stored with a null list when a file
     * is missing or holds no JSON.
     */
    private Map<Integer, List<JsonMatchLevel>> packsMatchLevels;

    private Map<Integer, List<JsonLinesLevel>> packsLinesLevels;

    private Map<Integer, List<JsonPathLevel>> packsPathLevels;

    private Map<Integer, List<HexJsonLevel>> packsHexLevels;

    private Map<Integer, List<BlockJsonLevel>> packsBlockLevels;

    private Map<Integer, List<JewelsJsonLevel>> packsJewelsLevels;

    private Map<Integer, List<SymmetryJsonLevel>> packsSymmetryLevels;

    private Map<Integer, List<PipesJsonLevel>> packsPipesLevels;

    private Map<Integer, List<JsonFlowLevel>> packsFlowLevels;

    private Map<Integer, List<JsonPercentsLevel>> packsPercentsLevels;

    private Map<Integer, List<JsonLasersLevel>> packsLasersLevels;

    private Map<Integer, List<JsonLoopLevel>> packsLoopLevels;

    private Map<Integer, List<JsonCutterLevel>> packsCutterLevels;

    private Map<Integer, List<JsonColorsLevel>> packsColorsLevels;

    private Map<Integer, List<JsonRopeLevel>> packsRopeLevels;

    private Map<Integer, List<JsonMazeLevel>> packsMazeLevels;

    private Map<Integer, List<JsonTangramLevel>> packsTangramLevels;

    private Map<Integer, List<JsonRollTheBallLevel>> packsRollTheBallLevels;

    private Map<Integer, List<JsonUnblockLevel>> packsUnblockLevels;

    private Map<Integer, List<JsonBrushLevel>> packsBrushLevels;

    /**
     * One shared Pack object per difficulty. getGamePacks rewrites their totals and progress for
     * the requested game before returning them, so lists from earlier calls see the new values.
     */
    private Pack simplePack, normalPack, extraPack, hardPack, veryHardPack, impossiblePack, kingPack;

    /**
     * Player ranks by points. Each lower bound is one above the previous upper bound, from 0 up to
     * Integer.MAX_VALUE. getUserLevel returns the first entry whose isInBounds accepts the points.
     * Several consecutive ranks reuse one title string and avatar; ranks 6 and 7, for example,
     * share both.
     */
    private List<UserLevel> userLevels = new ArrayList<UserLevel>() {
        {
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
        }
    };

    /**
     * Journey stages from levels/journey.json, keyed by each stage's level number.
     * getJourneyStages reads keys 1 up to the map size, so the file is expected to number its
     * stages from 1 without gaps.
     */
    private Map<Integer, JsonJourneyStage> journeyLevels;

    /**
     * Jewels figures by category key, starting at 1. Each category is a list of figures, and each
     * figure is a list of four rotations: original, rotated right, rotated 180 degrees and rotated
     * left. Null until loadJewelsFiguresIfNeeded runs.
     */
    private SparseArray<List<List<Figure>>> jewelsFiguresArray = null;

    /**
     * Synchronized so that concurrent first calls build one instance. The first call runs the
     * constructor, which queries and may write the database, on the calling thread.
     */
    public static synchronized DataManager get() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    private DataManager() {
        // The last Pack argument is 0 for simple and 150 for normal, then doubles per pack up to
        // 4800 for king.
        simplePack = new Pack(PACK_SIMPLE, R.string.pack_name_simple, 0, R.drawable.simple_pack_selector, R.drawable.simple_progress_drawable, 0);
        normalPack = new Pack(PACK_NORMAL, R.string.pack_name_normal, 0, R.drawable.normal_pack_selector, R.drawable.normal_progress_drawable, 150);
        extraPack = new Pack(PACK_EXTRA, R.string.pack_name_extra, 0, R.drawable.extra_pack_selector, R.drawable.extra_progress_drawable, 300);
        hardPack = new Pack(PACK_HARD, R.string.pack_name_hard, 0, R.drawable.hard_pack_selector, R.drawable.hard_progress_drawable, 600);
        veryHardPack = new Pack(PACK_VERY_HARD, R.string.pack_name_very_hard, 0, R.drawable.very_hard_pack_selector, R.drawable.very_hard_progress_drawable, 1200);
        impossiblePack = new Pack(PACK_IMPOSSIBLE, R.string.pack_name_impossible, 0, R.drawable.impossible_pack_selector, R.drawable.impossible_progress_drawable, 2400);
        kingPack = new Pack(PACK_KING, R.string.pack_name_king, 0, R.drawable.king_pack_selector, R.drawable.king_progress_drawable, 4800);
        // Must come before the unlock calls, because unlockGameIfNeeded dereferences getUser(),
        // which returns null until a player row exists.
        generateDefaultUser();
        // Loop, rope and maze are added to the player's unlocked games on every construction if
        // they are missing, together with their simple pack. getGameById builds the games list on
        // first use, so games is non-null after this constructor.
        unlockGameIfNeeded(getGameById(GAME_ID_LOOP));
        unlockGameIfNeeded(getGameById(GAME_ID_ROPE));
        unlockGameIfNeeded(getGameById(GAME_ID_MAZE));
    }

    /**
     * Returns as soon as the id is found, so unlockGame, which appends without checking, is
     * reached only for a game not yet unlocked. No gems are charged on this path.
     */
    public void unlockGameIfNeeded(Game game) {
        for (int gameId : getUser().getUnlockedGameIds()) {
            if (game.getId() == gameId) {
                return;
            }
        }
        unlockGame(game, false);
    }

    /**
     * Creates the first player row only when the DAO returns none: 20 hints, and five unlocked
     * games (block, pipes, lines, match, percents), each with the simple pack unlocked.
     */
    private void generateDefaultUser() {
        User user = AppDatabase.getInstance().userDao().getUser();
        if (user == null) {
            List<Integer> unlockedGames = new ArrayList<Integer>() {{
                add(GAME_ID_BLOCK);
                add(GAME_ID_PIPES);
                add(GAME_ID_LINES);
                add(GAME_ID_MATCH);
                add(GAME_ID_PERCENTS);
            }};

            // Inside this initializer the local list named simplePack shadows the Pack field of
            // the same name. It holds only PACK_SIMPLE, and the five entries share that one list
            // instance here.
            Map<Integer, List<Integer>> unlockedLevels = new HashMap<Integer, List<Integer>>() {{
                List<Integer> simplePack = new ArrayList<Integer>() {{
                    add(PACK_SIMPLE);
                }};
                put(GAME_ID_BLOCK, simplePack);
                put(GAME_ID_PIPES, simplePack);
                put(GAME_ID_LINES, simplePack);
                put(GAME_ID_MATCH, simplePack);
                put(GAME_ID_PERCENTS, simplePack);
            }};

            // The insert runs inside a database transaction; the check for an existing user above
            // runs outside it.
            AppDatabase.getInstance().runInTransaction(() -> {
                User newUser = new User();
                newUser.setHints(DEFAULT_HINTS_COUNT);
                newUser.setUnlockedGameIds(unlockedGames);
                newUser.setUnlockedPacks(unlockedLevels);
                AppDatabase.getInstance().userDao().insert(newUser);
            });
        }
    }

    /**
     * Returns null when no row exists, and also when the DAO throws, because the exception is
     * swallowed. addHints, addGems, addPoints, unlockGame and others dereference the result
     * without a check, so they depend on the row created by generateDefaultUser.
     */
    public User getUser() {
        User user = null;
        try {
            user = AppDatabase.getInstance().userDao().getUser();
        } catch (Exception e) {

        }
        return user;
    }

    /**
     * Reads the count, adds to it and writes it back. A negative value lowers the count with no
     * lower bound, so hints can go below zero.
     */
    public void addHints(int hints) {
        User user = getUser();
        user.setHints(user.getHints() + hints);
        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * A negative amount is also counted as gems spent in the statistics, then added to the balance
     * like any other value. For example, addGems(-30) raises the gems-used statistic by 30 and
     * lowers the balance by 30. A positive amount only raises the balance.
     */
    public void addGems(int gems) {
        if (gems < 0) {
            get().useGems(-gems);
        }
        User prefs = getUser();
        prefs.setGems(prefs.getGems() + gems);
        AppDatabase.getInstance().userDao().updateUser(prefs);
    }

    /**
     * Points accumulate without bound and select the rank in getUserLevel.
     */
    public void addPoints(int points) {
        User prefs = getUser();
        prefs.setPoints(prefs.getPoints() + points);
        AppDatabase.getInstance().userDao().updateUser(prefs);
    }

    /**
     * Calling getLevels for brush pack 0 runs updateBrushPacks if the brush levels are not cached
     * yet. The value returned is the dataReady flag.
     */
    public boolean isDataReady() {
        if (getLevels(GAME_ID_BRUSH, 0, false) == null) {
            return false;
        }
        return dataReady;
    }

    /**
     * Builds the seven asset paths for one game; for rootDir pipes, PACK_HARD maps to
     * levels/pipes/levels4.json. The result is a HashMap, so loaders visit packs in no set order,
     * which does not matter because each list is stored under its own key. A game with fewer packs
     * still gets all seven paths, and opening the absent files throws IOException inside the
     * loaders.
     */
    private Map<Integer, String> getPackParams(String rootDir) {
        Map<Integer, String> packParams = new HashMap<>();
        packParams.put(PACK_SIMPLE, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_1_PATH);
        packParams.put(PACK_NORMAL, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_2_PATH);
        packParams.put(PACK_EXTRA, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_3_PATH);
        packParams.put(PACK_VERY_HARD, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_5_PATH);
        packParams.put(PACK_HARD, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_4_PATH);
        packParams.put(PACK_IMPOSSIBLE, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_6_PATH);
        packParams.put(PACK_KING, ASSETS_LEVELS_DIRECTORY + '/' + rootDir + '/' + PACK_7_PATH);
        return packParams;
    }

    /**
     * Fills journeyLevels once; while the map is non-empty, later calls return at once. The whole
     * asset is read into memory and parsed as a list of stages, each stored under its level
     * number, so a duplicate number keeps the last stage.
     */
    private void updateJourneyLevels() {
        if (journeyLevels != null && journeyLevels.size() > 0) {
            return;
        }

        journeyLevels = new HashMap<>();

        InputStream is;
        Gson gson = new Gson();
        Type listOfPacks;
        String json = null;
        listOfPacks = new TypeToken<ArrayList<JsonJourneyStage>>() {
        }.getType();

        try {
            is = App.get().getAssets().open(ASSETS_LEVELS_DIRECTORY + "/journey.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        // If the asset cannot be read, json stays null, Gson returns null, and the loop that
        // follows throws NullPointerException.
        List<JsonJourneyStage> list = gson.fromJson(json, listOfPacks);
        for (JsonJourneyStage stage : list) {
            journeyLevels.put(stage.getLevelNumber(), stage);
        }
    }

    /**
     * Pattern shared by the JSON pack loaders: return if the map already holds entries, otherwise
     * read each of the seven asset files and store the parsed list under its pack id. This loader
     * stores a key for every pack, even with a null list, so the map is non-empty after one pass
     * and the files are not read again.
     */
    private void updatePathPacks() {
        if (packsPathLevels != null && packsPathLevels.size() > 0) {
            return;
        }

        packsPathLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(PATH_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonPathLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            // Reset for each pack so that a failed read gives this pack a null list instead of
            // reparsing the previous pack's text.
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            // The list is stored even when null. getLevels and the total counters skip null lists,
            // but getPathLevel on such a pack throws NullPointerException.
            List<JsonPathLevel> list = gson.fromJson(json, listOfPacks);
            packsPathLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the lines directory.
     */
    private void updateLinesPacks() {
        if (packsLinesLevels != null && packsLinesLevels.size() > 0) {
            return;
        }

        packsLinesLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(LINES_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonLinesLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonLinesLevel> list = gson.fromJson(json, listOfPacks);
            packsLinesLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the match directory.
     */
    private void updateMatchPacks() {
        if (packsMatchLevels != null && packsMatchLevels.size() > 0) {
            return;
        }

        packsMatchLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(MATCH_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonMatchLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonMatchLevel> list = gson.fromJson(json, listOfPacks);
            packsMatchLevels.put(pack, list);
        }
    }

    /**
     * Unlike the path loader, this one skips a pack whose file cannot be read, using continue, so
     * that pack gets no key. If no file can be read, the map stays empty and the early return
     * never fires, so each later call tries all seven files again.
     */
    private void updateHexPacks() {
        if (packsHexLevels != null && packsHexLevels.size() > 0) {
            return;
        }

        packsHexLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(HEX_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<HexJsonLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                continue;
            }
            List<HexJsonLevel> list = gson.fromJson(json, listOfPacks);
            packsHexLevels.put(pack, list);
        }
    }

    /**
     * Same reading flow as updatePathPacks, followed by renumbering of the normal pack's levels
     * and a one-time migration of saved block results.
     */
    private void updateBlockPacks() {
        if (packsBlockLevels != null && packsBlockLevels.size() > 0) {
            return;
        }

        packsBlockLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(BLOCK_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<BlockJsonLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            // Pack 1 is PACK_NORMAL. For example, a level stored as 41 is renumbered 1, and that
            // is the number that getBlockLevel's levelNumber - 1 index and the level-number keys
            // in getLevels then use.
            List<BlockJsonLevel> list = gson.fromJson(json, listOfPacks);
            // Level numbers of the normal pack are stored with an offset of 40
            if (pack == 1 && list != null) {
                for (BlockJsonLevel item : list) {
                    item.setLevelNumber(item.getLevelNumber() - 40);
                }
            }
            packsBlockLevels.put(pack, list);
        }
        // Runs the save-data migration from inside the loader, so the first block lookup, whether
        // from getLevels, getBlockLevel or loadJsons, triggers it. Its preference flag stops later
        // loads from repeating it. The loader returns early once its map has entries, so this line
        // is reached only on the pass that filled the map.
        processBlocksPackMigration();
    }

    /**
     * Same flow as updatePathPacks, for the jewels directory.
     */
    private void updateJewelsPacks() {
        if (packsJewelsLevels != null && packsJewelsLevels.size() > 0) {
            return;
        }

        packsJewelsLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(JEWELS_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JewelsJsonLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JewelsJsonLevel> list = gson.fromJson(json, listOfPacks);
            packsJewelsLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the symmetry directory.
     */
    private void updateSymmetryPacks() {
        if (packsSymmetryLevels != null && packsSymmetryLevels.size() > 0) {
            return;
        }

        packsSymmetryLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(SYMMETRY_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<SymmetryJsonLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<SymmetryJsonLevel> list = gson.fromJson(json, listOfPacks);
            packsSymmetryLevels.put(pack, list);
        }
    }

    private void updatePipesPacks() {
        if (packsPipesLevels != null && packsPipesLevels.size() > 0) {
            return;
        }

        packsPipesLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(PIPES_ROOT_DIRECTORY);

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type listOfPacks;
        // Declared once, outside the loop, and not reset per pack. Because a failed read continues
        // to the next pack, a value from an earlier pack is never parsed again.
        String json = null;
        listOfPacks = new TypeToken<ArrayList<PipesJsonLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                continue;
            }

            List<PipesJsonLevel> list = gson.fromJson(json, listOfPacks);
            if (list != null) {
                // Sorting by level number puts level n at index n - 1 for getPipesLevel, provided
                // the numbers are consecutive. The subtraction comparator gives the right sign for
                // level numbers far from the int limits.
                Collections.sort(list, (level1, level2) ->
                        level1.getLevelNumber() - level2.getLevelNumber()
                );
            }
            // Level numbers of these packs are stored with a per-pack offset
            if (list != null) {
                // This amount is subtracted from every level number in the pack: a very hard level
                // stored as 111 becomes 1, and a hard level stored as 51 becomes 1. Simple,
                // impossible and king keep their stored numbers because the alignment stays 0.
                int alignment = 0;
                switch (pack) {
                    case PACK_NORMAL:
                        alignment = 40;
                        break;
                    case PACK_EXTRA:
                        alignment = 20;
                        break;
                    case PACK_HARD:
                        alignment = 50;
                        break;
                    case PACK_VERY_HARD:
                        alignment = 110;
                        break;
                }

                if (alignment > 0) {
                    for (PipesJsonLevel level : list) {
                        level.setLevelNumber(level.getLevelNumber() - alignment);
                    }
                }
            }
            packsPipesLevels.put(pack, list);
        }
        // Same one-time migration pattern as the block loader, shifting saved pipes results to
        // higher packs. It is reached only on the pass that filled the map.
        processPipesPackMigration();
    }

    /**
     * Same flow as updatePathPacks, for the flow directory.
     */
    private void updateFlowPacks() {
        if (packsFlowLevels != null && packsFlowLevels.size() > 0) {
            return;
        }

        packsFlowLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(FLOW_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonFlowLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonFlowLevel> list = gson.fromJson(json, listOfPacks);
            packsFlowLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the percents directory.
     */
    private void updatePercentsPacks() {
        if (packsPercentsLevels != null && packsPercentsLevels.size() > 0) {
            return;
        }

        packsPercentsLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(PERCENTS_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonPercentsLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonPercentsLevel> list = gson.fromJson(json, listOfPacks);
            packsPercentsLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the lasers directory.
     */
    private void updateLasersPacks() {
        if (packsLasersLevels != null && packsLasersLevels.size() > 0) {
            return;
        }

        packsLasersLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(LASERS_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonLasersLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonLasersLevel> list = gson.fromJson(json, listOfPacks);
            packsLasersLevels.put(pack, list);
        }
    }

    private void updateLoopPacks() {
        if (packsLoopLevels != null && packsLoopLevels.size() > 0) {
            return;
        }

        packsLoopLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(LOOP_ROOT_DIRECTORY);

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonLoopLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }

            List<JsonLoopLevel> list = gson.fromJson(json, listOfPacks);
            if (list != null) {
                Collections.sort(list, new Comparator<JsonLoopLevel>() {
                    @Override
                    public int compare(JsonLoopLevel o1, JsonLoopLevel o2) {
                        return o1.getLevelNumber() - o2.getLevelNumber();
                    }
                });
            }

            packsLoopLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the cutter directory.
     */
    private void updateCutterPacks() {
        if (packsCutterLevels != null && packsCutterLevels.size() > 0) {
            return;
        }

        packsCutterLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(CUTTER_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonCutterLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonCutterLevel> list = gson.fromJson(json, listOfPacks);
            packsCutterLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the colors directory.
     */
    private void updateColorsPacks() {
        if (packsColorsLevels != null && packsColorsLevels.size() > 0) {
            return;
        }

        packsColorsLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(COLORS_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonColorsLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonColorsLevel> list = gson.fromJson(json, listOfPacks);
            packsColorsLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the rope directory.
     */
    private void updateRopePacks() {
        if (packsRopeLevels != null && packsRopeLevels.size() > 0) {
            return;
        }

        packsRopeLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(ROPE_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonRopeLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonRopeLevel> list = gson.fromJson(json, listOfPacks);
            packsRopeLevels.put(pack, list);
        }
    }

    /**
     * Maze levels come from code, not assets: 100 levels per pack. Each pack's square grid is one
     * cell wider than the previous pack's, from 10 by 10 in simple to 16 by 16 in king. The map
     * holds all seven keys after one call.
     */
    private void updateMazePacks() {
        if (packsMazeLevels != null && packsMazeLevels.size() > 0) {
            return;
        }

        packsMazeLevels = new HashMap<>();

        packsMazeLevels.put(PACK_SIMPLE, getMazeLevels(100, 10, 10));
        packsMazeLevels.put(PACK_NORMAL, getMazeLevels(100, 11, 11));
        packsMazeLevels.put(PACK_EXTRA, getMazeLevels(100, 12, 12));
        packsMazeLevels.put(PACK_HARD, getMazeLevels(100, 13, 13));
        packsMazeLevels.put(PACK_VERY_HARD, getMazeLevels(100, 14, 14));
        packsMazeLevels.put(PACK_IMPOSSIBLE, getMazeLevels(100, 15, 15));
        packsMazeLevels.put(PACK_KING, getMazeLevels(100, 16, 16));
    }

    /**
     * Same flow as updatePathPacks, for the tangram directory.
     */
    private void updateTangramPacks() {
        if (packsTangramLevels != null && packsTangramLevels.size() > 0) {
            return;
        }

        packsTangramLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(TANGRAM_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonTangramLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonTangramLevel> list = gson.fromJson(json, listOfPacks);
            packsTangramLevels.put(pack, list);
        }
    }

    /**
     * Same flow as updatePathPacks, for the roll_the_ball directory.
     */
    private void updateRollTheBallPacks() {
        if (packsRollTheBallLevels != null && packsRollTheBallLevels.size() > 0) {
            return;
        }

        packsRollTheBallLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(ROLL_THE_BALL_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonRollTheBallLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            json = null;
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
            }
            List<JsonRollTheBallLevel> list = gson.fromJson(json, listOfPacks);
            packsRollTheBallLevels.put(pack, list);
        }
    }

    /**
     * Unblock loader. It skips unreadable packs with continue, like updateHexPacks. It decodes
     * with StandardCharsets.UTF_8 instead of the charset name; IOException from open and read is
     * still caught below.
     */
    private void updateUnblockPacks() {
        if (packsUnblockLevels != null && packsUnblockLevels.size() > 0) {
            return;
        }

        packsUnblockLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(UNBLOCK_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonUnblockLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                continue;
            }
            List<JsonUnblockLevel> list = gson.fromJson(json, listOfPacks);
            packsUnblockLevels.put(pack, list);
        }
    }

    /**
     * Brush loader, same as updateUnblockPacks. isDataReady reaches it through getLevels.
     */
    private void updateBrushPacks() {
        if (packsBrushLevels != null && packsBrushLevels.size() > 0) {
            return;
        }

        packsBrushLevels = new HashMap<>();

        InputStream is;

        Map<Integer, String> packParams = getPackParams(BRUSH_ROOT_DIRECTORY);

        Gson gson = new Gson();
        Type listOfPacks;
        String json;
        listOfPacks = new TypeToken<ArrayList<JsonBrushLevel>>() {
        }.getType();

        for (int pack : packParams.keySet()) {
            try {
                is = App.get().getAssets().open(packParams.get(pack));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException e) {
                continue;
            }
            List<JsonBrushLevel> list = gson.fromJson(json, listOfPacks);
            packsBrushLevels.put(pack, list);
        }
    }

    /**
     * Generates count levels, numbered 1 to count, all with the same grid size. For example,
     * getMazeLevels(100, 12, 12) yields levels 1 to 100, each 12 by 12. A count of zero or less
     * gives an empty list.
     */
    private List<JsonMazeLevel> getMazeLevels(int count, int sizeX, int sizeY) {
        List<JsonMazeLevel> mazeLevels = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            mazeLevels.add(new JsonMazeLevel(i, sizeX, sizeY));
        }
        return mazeLevels;
    }

    /**
     * Level numbers are 1-based and index the pack list directly, so the list must hold level n at
     * position n - 1. A pack with no key or a null list throws NullPointerException, and a number
     * outside the list throws IndexOutOfBoundsException. The other single-level getters below
     * follow the same rule, except getSymmetryLevel.
     */
    public JsonPathLevel getPathLevel(int packNumber, int levelNumber) {
        updatePathPacks();

        return packsPathLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonLinesLevel getLinesLevel(int packNumber, int levelNumber) {
        updateLinesPacks();

        return packsLinesLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonMatchLevel getMatchLevel(int packNumber, int levelNumber) {
        updateMatchPacks();

        return packsMatchLevels.get(packNumber).get(levelNumber - 1);
    }

    public HexJsonLevel getHexLevel(int packNumber, int levelNumber) {
        updateHexPacks();

        return packsHexLevels.get(packNumber).get(levelNumber - 1);
    }

    /**
     * Uses block level numbers after the normal-pack renumbering in updateBlockPacks, so
     * normal-pack levels are looked up as 1, 2 and so on.
     */
    public BlockJsonLevel getBlockLevel(int packNumber, int levelNumber) {
        updateBlockPacks();

        return packsBlockLevels.get(packNumber).get(levelNumber - 1);
    }

    public JewelsJsonLevel getJewelsLevel(int packNumber, int levelNumber) {
        updateJewelsPacks();

        return packsJewelsLevels.get(packNumber).get(levelNumber - 1);
    }

    /**
     * The one getter that checks its arguments. A negative pack, a level below 1, a missing or
     * empty pack, or a level past the end returns null instead of throwing.
     */
    public SymmetryJsonLevel getSymmetryLevel(int packNumber, int levelNumber) {
        updateSymmetryPacks();

        if (packNumber < 0 || levelNumber < 1 || packsSymmetryLevels == null) {
            return null;
        }

        List<SymmetryJsonLevel> packLevel = packsSymmetryLevels.get(packNumber);
        if (packLevel == null || packLevel.isEmpty() || (levelNumber - 1) < 0 || (levelNumber - 1) >= packLevel.size()) {
            return null;
        }

        return packLevel.get(levelNumber - 1);
    }

    /**
     * Uses the sorted, renumbered pipes lists, so levelNumber is the number after alignment.
     */
    public PipesJsonLevel getPipesLevel(int packNumber, int levelNumber) {
        updatePipesPacks();

        return packsPipesLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonFlowLevel getFlowLevel(int packNumber, int levelNumber) {
        updateFlowPacks();

        return packsFlowLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonPercentsLevel getPercentsLevel(int packNumber, int levelNumber) {
        updatePercentsPacks();

        return packsPercentsLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonLasersLevel getLasersLevel(int packNumber, int levelNumber) {
        updateLasersPacks();

        return packsLasersLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonLoopLevel getLoopLevel(int packNumber, int levelNumber) {
        updateLoopPacks();

        return packsLoopLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonCutterLevel getCutterLevel(int packNumber, int levelNumber) {
        updateCutterPacks();

        return packsCutterLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonColorsLevel getColorsLevel(int packNumber, int levelNumber) {
        updateColorsPacks();

        return packsColorsLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonRopeLevel getRopeLevel(int packNumber, int levelNumber) {
        updateRopePacks();

        return packsRopeLevels.get(packNumber).get(levelNumber - 1);
    }

    /**
     * Maze lists are generated with numbers 1 to 100, so level n sits at index n - 1 in every
     * pack.
     */
    public JsonMazeLevel getMazeLevel(int packNumber, int levelNumber) {
        updateMazePacks();

        return packsMazeLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonTangramLevel getTangramLevel(int packNumber, int levelNumber) {
        updateTangramPacks();

        return packsTangramLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonRollTheBallLevel getRollTheBallLevel(int packNumber, int levelNumber) {
        updateRollTheBallPacks();

        return packsRollTheBallLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonUnblockLevel getUnblockLevel(int packNumber, int levelNumber) {
        updateUnblockPacks();

        return packsUnblockLevels.get(packNumber).get(levelNumber - 1);
    }

    public JsonBrushLevel getBrushLevel(int packNumber, int levelNumber) {
        updateBrushPacks();

        return packsBrushLevels.get(packNumber).get(levelNumber - 1);
    }

    /**
     * Loads the level data of all twenty games and marks the data ready. The early return depends
     * on dataReady, so after setDataReady(false) a later call walks the loaders again, and each
     * loader returns at once if its map already has entries. The block and pipes loaders trigger
     * their migrations on the pass that fills their maps.
     */
    private void loadJsons() {
        if (dataReady) {
            return;
        }

        updateMatchPacks();
        updateLinesPacks();
        updatePathPacks();
        updateHexPacks();
        updateBlockPacks();
        updateJewelsPacks();
        updateSymmetryPacks();
        updatePipesPacks();
        updateFlowPacks();
        updatePercentsPacks();
        updateLasersPacks();
        updateLoopPacks();
        updateCutterPacks();
        updateColorsPacks();
        updateRopePacks();
        updateMazePacks();
        updateTangramPacks();
        updateRollTheBallPacks();
        updateUnblockPacks();
        updateBrushPacks();

        // Set only after every loader above has returned; isDataReady and getGameProgresses rely
        // on this.
        dataReady = true;
    }

    /**
     * Creates the Game list on the first call and returns the same list afterwards; this order is
     * the order that getGameListItems gives. The last constructor argument is true only for maze,
     * loop and rope, the three games the constructor unlocks if they are missing.
     */
    public List<Game> getGames() {
        if (games == null) {
            games = new ArrayList<>();
            games.add(new Game(GAME_ID_BLOCK, R.string.block_game_name, "#BA189E", R.drawable.magenta_preview_box, R.drawable.block_preview, R.drawable.block_preview_animation, R.drawable.block_progress_drawable, R.drawable.pink_big_progress_drawable, R.drawable.block_s_icon, 0, 1, 0, false));
            games.add(new Game(GAME_ID_PIPES, R.string.pipes_game_name, "#614BCF", R.drawable.blue_violet_preview_box, R.drawable.pipes_preview_3, R.drawable.pipes_preview_animation, R.drawable.pipes_progress_drawable, R.drawable.green_big_progress_drawable, R.drawable.pipes_s_icon, 0, 1, 0, false));
            games.add(new Game(GAME_ID_LINES, R.string.lines_game_name, "#00DB67", R.drawable.green_preview_box, R.drawable.line_preview, R.drawable.line_preview_animation, R.drawable.lines_progress_drawable, R.drawable.blue_big_progress_drawable, R.drawable.line_s_icon, 0, 1, 0, false));
            games.add(new Game(GAME_ID_MATCH, R.string.match_game_name, "#0074BD", R.drawable.blue_preview_box, R.drawable.matches_preview, R.drawable.matches_preview_animation, R.drawable.match_progress_drawable, R.drawable.yellow_big_progress_drawable, R.drawable.matches_s_icon, 0, 1, 0, false));
            games.add(new Game(GAME_ID_PERCENTS, R.string.percents_game_name, "#00907C", R.drawable.red_preview_box, R.drawable.percentages_preview_3, R.drawable.percentages_preview_animation, R.drawable.jewels_progress_drawable, R.drawable.purple_big_progress_drawable, R.drawable.percentage_s_icon, 0, 1, 0, false));
            games.add(new Game(GAME_ID_BRUSH, R.string.brush_game_name, "#5674FF", R.drawable.beam_preview_box, R.drawable.beam_preview, R.drawable.block_preview_animation, R.drawable.path_progress_drawable, R.drawable.pink_big_progress_drawable, R.drawable.beam_s_icon, 0, 26, 3000, false));
            games.add(new Game(GAME_ID_ROLL_THE_BALL, R.string.roll_the_ball_game_name, "#888F00", R.drawable.orange_preview_box, R.drawable.roll_the_ball_preview, R.drawable.block_preview_animation, R.drawable.symmetry_progress_drawable, R.drawable.orange_big_progress_drawable, R.drawable.rolltheball_s_icon, 0, 15, 1250, false));
            games.add(new Game(GAME_ID_MAZE, R.string.maze_game_name, "#00B2D8", R.drawable.turquoise_preview_box, R.drawable.maze_preview, R.drawable.maze_preview, R.drawable.path_progress_drawable, R.drawable.pink_big_progress_drawable, R.drawable.maze_s_icon, 0, 1, 0, true));
            games.add(new Game(GAME_ID_LOOP, R.string.loop_game_name, "#CA07FF", R.drawable.violet_preview_box, R.drawable.loop_preview, R.drawable.loop_preview, R.drawable.hex_progress_drawable, R.drawable.green_big_progress_drawable, R.drawable.loop_s_icon, 0, 1, 0, true));
            games.add(new Game(GAME_ID_FLOW, R.string.flow_game_name, "#FF3194", R.drawable.green_preview_box, R.drawable.flow_preview_1, R.drawable.flow_preview_animation, R.drawable.lines_progress_drawable, R.drawable.blue_big_progress_drawable, R.drawable.flow_s_icon, 0, 9, 1000, false));
            games.add(new Game(GAME_ID_COLORS, R.string.colors_game_name, "#1143A9", R.drawable.indigo_preview_box, R.drawable.colors_hue_preview, R.drawable.block_preview_animation, R.drawable.match_progress_drawable, R.drawable.yellow_big_progress_drawable, R.drawable.colors_s_icon, 0, 11, 1500, false));
            games.add(new Game(GAME_ID_ROPE, R.string.rope_game_name, "#E7C022", R.drawable.orange_preview_box, R.drawable.rope_preview, R.drawable.block_preview_animation, R.drawable.symmetry_progress_drawable, R.drawable.purple_big_progress_drawable, R.drawable.rope_s_icon, 0, 1, 0, true));
            games.add(new Game(GAME_ID_JEWELS, R.string.jewels_game_name, "#CD015A", R.drawable.red_preview_box, R.drawable.jewels_preview, R.drawable.jewels_preview_animation, R.drawable.jewels_progress_drawable, R.drawable.orange_big_progress_drawable, R.drawable.jewels_s_icon, 0, 13, 2000, false));
            games.add(new Game(GAME_ID_SYMMETRY, R.string.symmetry_game_name, "#FF9C49", R.drawable.orange_preview_box, R.drawable.symmetry_preview, R.drawable.symmetry_preview_animation, R.drawable.symmetry_progress_drawable, R.drawable.pink_big_progress_drawable, R.drawable.symmetry_s_icon, 0, 17, 3000, false));
            games.add(new Game(GAME_ID_CUTTER, R.string.cutter_game_name, "#E8A4A9", R.drawable.dusty_blue_preview_box, R.drawable.cutter_preview, R.drawable.cutter_preview, R.drawable.match_progress_drawable, R.drawable.green_big_progress_drawable, R.drawable.cutter_s_icon, 0, 19, 3500, false));
            games.add(new Game(GAME_ID_HEX, R.string.hex_game_name, "#9800DB", R.drawable.violet_preview_box, R.drawable.hex_preview, R.drawable.hex_preview_animation, R.drawable.hex_progress_drawable, R.drawable.blue_big_progress_drawable, R.drawable.hex_s_icon, 0, 21, 4000, false));
            games.add(new Game(GAME_ID_PATH, R.string.path_game_name, "#008393", R.drawable.turquoise_preview_box, R.drawable.path_preview, R.drawable.path_preview_animation, R.drawable.path_progress_drawable, R.drawable.yellow_big_progress_drawable, R.drawable.path_s_icon, 0, 23, 5000, false));
            games.add(new Game(GAME_ID_TANGRAM, R.string.tangram_game_name, "#DA0C39", R.drawable.red_preview_box, R.drawable.tangram_preview, R.drawable.tangram_preview, R.drawable.jewels_progress_drawable, R.drawable.purple_big_progress_drawable, R.drawable.tangram_s_icon, 0, 24, 6000, false));
            games.add(new Game(GAME_ID_UNBLOCK, R.string.unblock_game_name, "#8324D9", R.drawable.dusty_blue_preview_box1, R.drawable.unblock_preview, R.drawable.block_preview_animation, R.drawable.symmetry_progress_drawable, R.drawable.orange_big_progress_drawable, R.drawable.unblock_s_icon, 0, 25, 5000, false));
            games.add(new Game(GAME_ID_LASERS, R.string.lasers_game_name, "#FF3F2C", R.drawable.magenta_preview_box, R.drawable.lazer_preview_3, R.drawable.lasers_preview_animation, R.drawable.block_progress_drawable, R.drawable.orange_big_progress_drawable, R.drawable.lazer_s_icon, 0, 1, 10000, false));
        }

        return games;
    }

    /**
     * Wraps each game, in getGames order, in a GameListItem with 0 as its second argument.
     * GameProgressLoader writes progress into these games.
     */
    private List<GameListItem> getGameListItems() {
        List<Game> games = getGames();
        List<GameListItem> items = new ArrayList<>();
        for (Game game : games) {
            items.add(new GameListItem(game, 0));
        }
        return items;
    }

    /**
     * Refreshes the seven shared Pack objects for this game, then returns the packs it offers: 4
     * for match, hex and lasers; 5 for pipes, jewels, unblock, tangram, roll the ball, loop and
     * brush; 6 for lines; 3 for rope and colors; 1 for symmetry and percents; 7 for path, block,
     * flow, cutter and maze. Any other id returns null. The income values passed to updatePack
     * equal the per-level rewards in getGems.
     */
    public List<Pack> getGamePacks(int gameId) {
        // A pack with no levels for this game makes updatePack return early, so that Pack keeps
        // the values set for whichever game was requested before.
        updatePack(gameId, simplePack, 5);
        updatePack(gameId, normalPack, 10);
        updatePack(gameId, extraPack, 15);
        updatePack(gameId, hardPack, 20);
        updatePack(gameId, veryHardPack, 25);
        updatePack(gameId, impossiblePack, 30);
        updatePack(gameId, kingPack, 50);

        switch (gameId) {
            case GAME_ID_MATCH:
            case GAME_ID_HEX:
            case GAME_ID_LASERS:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                }};
            case GAME_ID_PIPES:
            case GAME_ID_JEWELS:
            case GAME_ID_UNBLOCK:
            case GAME_ID_TANGRAM:
            case GAME_ID_ROLL_THE_BALL:
            case GAME_ID_LOOP:
            case GAME_ID_BRUSH:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                    add(veryHardPack);
                }};
            case GAME_ID_LINES:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                    add(veryHardPack);
                    add(impossiblePack);
                }};
            case GAME_ID_ROPE:
            case GAME_ID_COLORS:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                }};
            case GAME_ID_SYMMETRY:
            case GAME_ID_PERCENTS:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                }};
            case GAME_ID_PATH:
            case GAME_ID_BLOCK:
            case GAME_ID_FLOW:
            case GAME_ID_CUTTER:
            case GAME_ID_MAZE:
                return new ArrayList<Pack>() {{
                    add(simplePack);
                    add(normalPack);
                    add(extraPack);
                    add(hardPack);
                    add(veryHardPack);
                    add(impossiblePack);
                    add(kingPack);
                }};
        }

        return null;
    }

    /**
     * Fills one Pack from the level map and the games DAO. Total gems is the level count times the
     * income, so 40 normal-pack levels at 10 each give 400. Progress is rounded up: with 40 levels
     * and 13 passed, 2.5 times 13 is 32.5, stored as 33.
     */
    private void updatePack(int gameId, Pack pack, int packIncome) {
        Map<Integer, LevelItem> levels = getLevels(gameId, pack.getId(), false);
        if (levels == null || levels.size() == 0) {
            return;
        }

        pack.setTotalLevels(levels.size());
        pack.setTotalGems(pack.getTotalLevels() * packIncome);
        pack.setCurrentGems(AppDatabase.getInstance().getGamesDao().getPackGems(gameId, pack.getId()));
        // The pack's earned gems and passed-level count are both read from the DAO on every call,
        // with no caching.
        pack.setLevelsProgress((int) Math.ceil((100f / levels.size()) * AppDatabase.getInstance().getGamesDao().getPassedLevels(gameId, pack.getId())));
    }

    /**
     * Builds a fresh map from level number to LevelItem for one pack. It first runs the game's
     * loader, then turns each parsed level into an item with zero stars that is not skipped. The
     * map is never null: an unknown game, or a pack without a list, gives an empty map. Duplicate
     * level numbers in a pack collapse into one item.
     */
    public Map<Integer, LevelItem> getLevels(int gameId, int packNumber, boolean needStatistic) {
        switch (gameId) {
            case GAME_ID_PATH:
                updatePathPacks();
                break;
            case GAME_ID_LINES:
                updateLinesPacks();
                break;
            case GAME_ID_MATCH:
                updateMatchPacks();
                break;
            case GAME_ID_HEX:
                updateHexPacks();
                break;
            case GAME_ID_BLOCK:
                updateBlockPacks();
                break;
            case GAME_ID_JEWELS:
                updateJewelsPacks();
                break;
            case GAME_ID_SYMMETRY:
                updateSymmetryPacks();
                break;
            case GAME_ID_PIPES:
                updatePipesPacks();
                break;
            case GAME_ID_FLOW:
                updateFlowPacks();
                break;
            case GAME_ID_PERCENTS:
                updatePercentsPacks();
                break;
            case GAME_ID_LASERS:
                updateLasersPacks();
                break;
            case GAME_ID_LOOP:
                updateLoopPacks();
                break;
            case GAME_ID_CUTTER:
                updateCutterPacks();
                break;
            case GAME_ID_COLORS:
                updateColorsPacks();
                break;
            case GAME_ID_ROPE:
                updateRopePacks();
                break;
            case GAME_ID_MAZE:
                updateMazePacks();
                break;
            case GAME_ID_TANGRAM:
                updateTangramPacks();
                break;
            case GAME_ID_ROLL_THE_BALL:
                updateRollTheBallPacks();
                break;
            case GAME_ID_UNBLOCK:
                updateUnblockPacks();
                break;
            case GAME_ID_BRUSH:
                updateBrushPacks();
                break;
        }

        // Keys are the level numbers after any renumbering by the block and pipes loaders. Saved
        // results, workout picks and isNextLevelExist all use those numbers.
        Map<Integer, LevelItem> levelItemMap = new HashMap<>();

        switch (gameId) {
            case GAME_ID_BRUSH:
                List<JsonBrushLevel> brushLevels = packsBrushLevels.get(packNumber);
                if (brushLevels != null) {
                    for (JsonBrushLevel jsonBrushLevel : brushLevels) {
                        levelItemMap.put(jsonBrushLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonBrushLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_UNBLOCK:
                List<JsonUnblockLevel> unblockLevels = packsUnblockLevels.get(packNumber);
                if (unblockLevels != null) {
                    for (JsonUnblockLevel jsonUnblockLevel : unblockLevels) {
                        levelItemMap.put(jsonUnblockLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonUnblockLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_TANGRAM:
                List<JsonTangramLevel> tangramLevels = packsTangramLevels.get(packNumber);
                if (tangramLevels != null) {
                    for (JsonTangramLevel jsonTangramLevel : tangramLevels) {
                        levelItemMap.put(jsonTangramLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonTangramLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_ROLL_THE_BALL:
                List<JsonRollTheBallLevel> rollTheBallLevels = packsRollTheBallLevels.get(packNumber);
                if (rollTheBallLevels != null) {
                    for (JsonRollTheBallLevel jsonRollTheBallLevel : rollTheBallLevels) {
                        levelItemMap.put(jsonRollTheBallLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonRollTheBallLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_MAZE:
                List<JsonMazeLevel> mazeLevels = packsMazeLevels.get(packNumber);
                if (mazeLevels != null) {
                    for (JsonMazeLevel jsonMazeLevel : mazeLevels) {
                        levelItemMap.put(jsonMazeLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonMazeLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_ROPE:
                List<JsonRopeLevel> ropeLevels = packsRopeLevels.get(packNumber);
                if (ropeLevels != null) {
                    for (JsonRopeLevel jsonRopeLevel : ropeLevels) {
                        levelItemMap.put(jsonRopeLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonRopeLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_COLORS:
                List<JsonColorsLevel> colorsLevels = packsColorsLevels.get(packNumber);
                if (colorsLevels != null) {
                    for (JsonColorsLevel jsonColorsLevel : colorsLevels) {
                        levelItemMap.put(jsonColorsLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonColorsLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_CUTTER:
                List<JsonCutterLevel> cutterLevels = packsCutterLevels.get(packNumber);
                if (cutterLevels != null) {
                    for (JsonCutterLevel jsonCutterLevel : cutterLevels) {
                        levelItemMap.put(jsonCutterLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonCutterLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_LOOP:
                List<JsonLoopLevel> loopLevels = packsLoopLevels.get(packNumber);
                if (loopLevels != null) {
                    for (JsonLoopLevel jsonLoopLevel : loopLevels) {
                        levelItemMap.put(jsonLoopLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonLoopLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_LASERS:
                List<JsonLasersLevel> lasersLevels = packsLasersLevels.get(packNumber);
                if (lasersLevels != null) {
                    for (JsonLasersLevel jsonLasersLevel : lasersLevels) {
                        levelItemMap.put(jsonLasersLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonLasersLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_PERCENTS:
                List<JsonPercentsLevel> percentsLevels = packsPercentsLevels.get(packNumber);
                if (percentsLevels != null) {
                    for (JsonPercentsLevel jsonPercentsLevel : percentsLevels) {
                        levelItemMap.put(jsonPercentsLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonPercentsLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_FLOW:
                List<JsonFlowLevel> flowLevels = packsFlowLevels.get(packNumber);
                if (flowLevels != null) {
                    for (JsonFlowLevel jsonFlowLevel : flowLevels) {
                        levelItemMap.put(jsonFlowLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonFlowLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_PIPES:
                List<PipesJsonLevel> pipesLevels = packsPipesLevels.get(packNumber);
                if (pipesLevels != null) {
                    for (PipesJsonLevel jsonPipesLevel : pipesLevels) {
                        levelItemMap.put(jsonPipesLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonPipesLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_SYMMETRY:
                List<SymmetryJsonLevel> symmetryLevels = packsSymmetryLevels.get(packNumber);
                if (symmetryLevels != null) {
                    for (SymmetryJsonLevel jsonSymmetryLevel : symmetryLevels) {
                        levelItemMap.put(jsonSymmetryLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonSymmetryLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_JEWELS:
                List<JewelsJsonLevel> jewelsLevels = packsJewelsLevels.get(packNumber);
                if (jewelsLevels != null) {
                    for (JewelsJsonLevel jsonJewelsLevel : jewelsLevels) {
                        levelItemMap.put(jsonJewelsLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonJewelsLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_BLOCK:
                List<BlockJsonLevel> blockLevels = packsBlockLevels.get(packNumber);
                if (blockLevels != null) {
                    for (BlockJsonLevel jsonBlockLevel : blockLevels) {
                        levelItemMap.put(jsonBlockLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonBlockLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_MATCH:
                List<JsonMatchLevel> matchLevels = packsMatchLevels.get(packNumber);
                if (matchLevels != null) {
                    for (JsonMatchLevel jsonMatchLevel : matchLevels) {
                        levelItemMap.put(jsonMatchLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonMatchLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_LINES:
                List<JsonLinesLevel> linesLevels = packsLinesLevels.get(packNumber);
                if (linesLevels != null) {
                    for (JsonLinesLevel jsonLinesLevel : linesLevels) {
                        levelItemMap.put(jsonLinesLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonLinesLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_PATH:
                List<JsonPathLevel> pathLevels = packsPathLevels.get(packNumber);
                if (pathLevels != null) {
                    for (JsonPathLevel jsonPathLevel : pathLevels) {
                        levelItemMap.put(jsonPathLevel.getLevelNumber(), new LevelItem(gameId, packNumber, jsonPathLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
            case GAME_ID_HEX:
                List<HexJsonLevel> hexLevels = packsHexLevels.get(packNumber);
                if (hexLevels != null) {
                    for (HexJsonLevel hexJsonLevel : hexLevels) {
                        levelItemMap.put(hexJsonLevel.getLevelNumber(), new LevelItem(gameId, packNumber, hexJsonLevel.getLevelNumber(), 0, 0, false));
                    }
                }
                break;
        }

        // With needStatistic, the saved stars and skip flag from the games DAO are copied onto
        // matching items as stored, without comparison. Saved rows whose level number has no item
        // in the map are ignored.
        if (needStatistic) {
            List<SavedGame> savedGames = AppDatabase.getInstance().getGamesDao().getSavedGames(gameId, packNumber);
            if (savedGames != null) {
                for (SavedGame savedGame : savedGames) {
                    LevelItem savedGameItem = levelItemMap.get(savedGame.getLevelNumber());
                    if (savedGameItem != null) {
                        savedGameItem.setStars(savedGame.getStars());
                        savedGameItem.setSkipped(savedGame.isSkipped());
                    }
                }
            }
        }

        return levelItemMap;
    }

    /**
     * Hard-coded tutorial boards returned by the block tutorial lookups. The getters hand out
     * these arrays themselves, not copies, so a caller that writes into one changes it for every
     * later tutorial run in the process.
     */
    private int[][] tutorialBlockField1 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 2, 2, 2, 2, 2},
            {0, 0, 2, 2, 2, 2, 2, 2}
    };

    private int[][] tutorialBlockField2 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 4, 2, 2, 2, 2},
            {0, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialBlockField3 = new int[][]{
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 4, 2, 2, 2, 2},
            {0, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialBlockField4 = new int[][]{
            {0, 0, 0, 4, 0},
            {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2}
    };

    /**
     * Block tutorial step arrays, each the same size as its board: step 1 is 8 by 8, steps 2 and 3
     * are 7 by 7, and step 4 is 5 by 5.
     */
    private int[][] tutorialBlockStep1 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialBlockStep2 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialBlockStep3 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0}
    };

    private int[][] tutorialBlockStep4 = new int[][]{
            {0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0},
            {0, 0, 1, 0, 0},
            {0, 0, 2, 0, 0},
            {0, 0, 2, 0, 0}
    };

    /**
     * Jewels tutorial boards, returned without copying like the block boards. Field 5 serves the
     * ice tutorial of the simple, normal and extra packs.
     */
    private int[][] tutorialJewelsField1 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 2, 2, 2, 2, 2},
            {0, 0, 2, 2, 2, 2, 2, 2}
    };

    private int[][] tutorialJewelsField2 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 3, 2, 2, 2, 2},
            {0, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialJewelsField3 = new int[][]{
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0},
            {0, 0, 4, 2, 2, 2, 2},
            {0, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialJewelsField4 = new int[][]{
            {0, 0, 0, 7, 0},
            {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2},
            {2, 2, 0, 2, 2}
    };

    private int[][] tutorialJewelsField5 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 2, 2, 2, 2, 2},
            {8, 8, 8, 8, 8, 8, 8, 8}
    };

    /**
     * Jewels tutorial step arrays, each the same size as the board it pairs with. Step 5 pairs
     * with field 5 for each ice tutorial.
     */
    private int[][] tutorialJewelsStep1 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialJewelsStep2 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0}
    };

    private int[][] tutorialJewelsStep3 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0},
            {0, 0, 2, 0, 0, 0, 0}
    };

    private int[][] tutorialJewelsStep4 = new int[][]{
            {0, 0, 0, 0, 0},
            {0, 0, 1, 0, 0},
            {0, 0, 1, 0, 0},
            {0, 0, 2, 0, 0},
            {0, 0, 2, 0, 0}
    };

    private int[][] tutorialJewelsStep5 = new int[][]{
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0},
            {1, 1, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0}
    };

    /**
     * Maps a block tutorial level number to its board, or returns null for any other level. The
     * board numbering does not follow the constant order: level 18 uses field 3 and level 33 uses
     * field 4.
     */
    public int[][] getBlockTutorialGameField(int levelNumber) {
        switch (levelNumber) {
            case TUTORIAL_BLOCK_BLOCK_LEVEL_NUMBER:
                return tutorialBlockField1;
            case TUTORIAL_BLOCK_BEEHIVE_LEVEL_NUMBER:
                return tutorialBlockField2;
            case TUTORIAL_BLOCK_BLUEBERRY_LEVEL_NUMBER:
                return tutorialBlockField4;
            case TUTORIAL_BLOCK_ACORN_LEVEL_NUMBER:
                return tutorialBlockField3;
            default:
                return null;
        }
    }

    /**
     * Uses the same level-to-array mapping as getBlockTutorialGameField, so each level's steps
     * match its board in size.
     */
    public int[][] getBlockTutorialGameSteps(int levelNumber) {
        switch (levelNumber) {
            case TUTORIAL_BLOCK_BLOCK_LEVEL_NUMBER:
                return tutorialBlockStep1;
            case TUTORIAL_BLOCK_BEEHIVE_LEVEL_NUMBER:
                return tutorialBlockStep2;
            case TUTORIAL_BLOCK_BLUEBERRY_LEVEL_NUMBER:
                return tutorialBlockStep4;
            case TUTORIAL_BLOCK_ACORN_LEVEL_NUMBER:
                return tutorialBlockStep3;
            default:
                return null;
        }
    }

    /**
     * Switches on the pack first, then the level number. Simple has four tutorial levels, normal
     * and extra one each, and anything else gives null. Normal and extra both use level 61, so the
     * pack switch is what tells them apart.
     */
    public int[][] getJewelsTutorialGameSteps(int pack, int levelNumber) {
        switch (pack) {
            case PACK_SIMPLE:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_SIMPLE_BLOCK_LEVEL_NUMBER:
                        return tutorialJewelsStep1;
                    case TUTORIAL_JEWELS_SIMPLE_BEEHIVE_LEVEL_NUMBER:
                        return tutorialJewelsStep2;
                    case TUTORIAL_JEWELS_SIMPLE_ACORN_LEVEL_NUMBER:
                        return tutorialJewelsStep3;
                    case TUTORIAL_JEWELS_SIMPLE_ICE_LEVEL_NUMBER:
                        return tutorialJewelsStep5;
                    default:
                        return null;
                }
            case PACK_NORMAL:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_NORMAL_ICE_LEVEL_NUMBER:
                        return tutorialJewelsStep5;
                    default:
                        return null;
                }
            case PACK_EXTRA:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_EXTRA_ICE_LEVEL_NUMBER:
                        return tutorialJewelsStep5;
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * Board lookup paired with getJewelsTutorialGameSteps. It uses the same pack and level cases,
     * so the board and its steps always come from the same tutorial.
     */
    public int[][] getJewelsTutorialGameField(int pack, int levelNumber) {
        switch (pack) {
            case PACK_SIMPLE:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_SIMPLE_BLOCK_LEVEL_NUMBER:
                        return tutorialJewelsField1;
                    case TUTORIAL_JEWELS_SIMPLE_BEEHIVE_LEVEL_NUMBER:
                        return tutorialJewelsField2;
                    case TUTORIAL_JEWELS_SIMPLE_ACORN_LEVEL_NUMBER:
                        return tutorialJewelsField3;
                    case TUTORIAL_JEWELS_SIMPLE_ICE_LEVEL_NUMBER:
                        return tutorialJewelsField5;
                    default:
                        return null;
                }
            case PACK_NORMAL:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_NORMAL_ICE_LEVEL_NUMBER:
                        return tutorialJewelsField5;
                    default:
                        return null;
                }
            case PACK_EXTRA:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_EXTRA_ICE_LEVEL_NUMBER:
                        return tutorialJewelsField5;
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * Scores a finished level and records it, with stars from getStars. Gems, plus an equal number
     * of points, are paid only when the level had no row, or a row with zero stars, and now earns
     * at least one star. A stored star count only rises, and a rise clears the skip flag. For
     * example, a first simple-pack clear pays 5 gems and 5 points, and replays pay nothing.
     */
    public GameResult saveLevelsAndGetGems(int gameId, int packNumber, int levelNumber, float mathCount, float goalScore) {
        int starsCounter = getStars(gameId, packNumber, mathCount, goalScore);

        SavedGame savedGame = AppDatabase.getInstance().getGamesDao().getSavedGame(gameId, packNumber, levelNumber);
        int gemsGained = 0;
        if (savedGame == null) {
            // A failed first attempt still creates a row with zero stars. That row lets
            // setSkipLevel find the level later, and a later success then pays out through the
            // else branch.
            savedGame = new SavedGame(gameId, packNumber, levelNumber, starsCounter, 0, false);
            if (starsCounter > 0) {
                gemsGained = getGems(packNumber);
                savedGame.setGems(gemsGained);
                addGems(gemsGained);
                addPoints(gemsGained);
            }
        } else {
            // Reached on a first successful clear after earlier failed or skipped attempts; the
            // gems paid are those of the current pack.
            if (savedGame.getStars() == 0 && starsCounter > 0) {
                gemsGained = getGems(packNumber);
                savedGame.setGems(gemsGained);
                addGems(gemsGained);
                addPoints(gemsGained);
            }
            // A replay with fewer or equal stars leaves the stored stars and the skip flag
            // unchanged.
            if (savedGame.getStars() < starsCounter) {
                savedGame.setStars(starsCounter);
                savedGame.setSkipped(false);
            }
        }

        // insert writes both new rows and updated existing rows.
        AppDatabase.getInstance().getGamesDao().insert(savedGame);

        return new GameResult(starsCounter, gemsGained);
    }

    /**
     * Maps a result to stars by game. Games in the pack-scaled group get 1 to 5 stars by pack
     * alone. Jewels and symmetry compare the score with fractions of the goal. Pipes, loop and
     * roll the ball give more stars for a lower count. Percents, cutter, unblock and brush need an
     * exact match before scaling by pack. Anything unmatched falls through to 0.
     */
    private int getStars(int gameId, int packNumber, float mathCount, float goalScore) {

        // When RemoteConfig enables the maze timer, a maze result must equal the goal exactly,
        // otherwise it gets 0 stars; a match is then scaled by pack like the group below. With the
        // timer off, maze falls into that group and scores by pack alone.
        if (gameId == GAME_ID_MAZE && RemoteConfig.get().isMazeWithTimerEnabled()) {
            if (mathCount != goalScore) {
                return 0;
            }
            switch (packNumber) {
                case PACK_SIMPLE:
                    return 1;
                case PACK_NORMAL:
                    return 2;
                case PACK_EXTRA:
                    return 3;
                case PACK_HARD:
                    return 4;
                case PACK_VERY_HARD:
                case PACK_IMPOSSIBLE:
                case PACK_KING:
                    return 5;
            }
        }

        // For these games the score is not compared at all: simple gives 1 star, normal 2, extra
        // 3, hard 4, and the three hardest packs 5. An unknown pack falls through to 0.
        if (gameId == GAME_ID_BLOCK ||
                gameId == GAME_ID_HEX ||
                gameId == GAME_ID_LINES ||
                gameId == GAME_ID_MATCH ||
                gameId == GAME_ID_PATH ||
                gameId == GAME_ID_FLOW ||
                gameId == GAME_ID_LASERS ||
                gameId == GAME_ID_COLORS ||
                gameId == GAME_ID_ROPE ||
                gameId == GAME_ID_MAZE ||
                gameId == GAME_ID_TANGRAM) {
            switch (packNumber) {
                case PACK_SIMPLE:
                    return 1;
                case PACK_NORMAL:
                    return 2;
                case PACK_EXTRA:
                    return 3;
                case PACK_HARD:
                    return 4;
                case PACK_VERY_HARD:
                case PACK_IMPOSSIBLE:
                case PACK_KING:
                    return 5;
            }
        } else if (gameId == GAME_ID_JEWELS) {
            // Adding 0.01 before the comparisons lets a score up to 0.01 below a threshold still
            // reach it. A score under the 65 percent line, less that margin, gets 0.
            mathCount += 0.01f;
            int starsCounter = 0;
            if (mathCount >= goalScore * JEWELS_THREE_STARS_PERCENT) {
                starsCounter = 3;
            } else if (mathCount >= goalScore * JEWELS_TWO_STARS_PERCENT) {
                starsCounter = 2;
            } else if (mathCount >= goalScore * JEWELS_ONE_STAR_PERCENT) {
                starsCounter = 1;
            }
            return starsCounter;
        } else if (gameId == GAME_ID_SYMMETRY) {
            // With the koefficients above, the thresholds are 15 percent of the goal for 3 stars,
            // 5 percent for 2 and 0 for 1. A negative score meets none of them and falls through
            // to 0.
            if (mathCount >= goalScore - goalScore * SYMMETRY_3_STARS_KOEF) {
                return 3;
            } else if (mathCount >= goalScore - goalScore * SYMMETRY_2_STARS_KOEF) {
                return 2;
            } else if (mathCount >= goalScore - goalScore * SYMMETRY_1_STARS_KOEF) {
                return 1;
            }
        } else if (gameId == GAME_ID_PIPES || gameId == GAME_ID_LOOP || gameId == GAME_ID_ROLL_THE_BALL) {
            // A count of -1 means no result and gives 0 stars. Otherwise a lower count earns more
            // stars: with a goal of 20, a count of 19 gives 1 star, 17 gives 2 and 15 gives 3. The
            // multipliers are double literals, so these comparisons are done in double.
            if (mathCount == -1) {
                return 0;
            }
            if (mathCount >= goalScore * 0.9) {
                return 1;
            } else if (mathCount >= goalScore * 0.8) {
                return 2;
            } else {
                return 3;
            }
        } else if (gameId == GAME_ID_PERCENTS || gameId == GAME_ID_CUTTER || gameId == GAME_ID_UNBLOCK || gameId == GAME_ID_BRUSH) {
            // Uses exact float equality with the goal; any other value, higher or lower, gives 0.
            // A match is scaled by pack like the group above.
            if (mathCount == goalScore) {
                switch (packNumber) {
                    case PACK_SIMPLE:
                        return 1;
                    case PACK_NORMAL:
                        return 2;
                    case PACK_EXTRA:
                        return 3;
                    case PACK_HARD:
                        return 4;
                    case PACK_VERY_HARD:
                    case PACK_IMPOSSIBLE:
                    case PACK_KING:
                        return 5;
                }
            }
        }

        return 0;
    }

    /**
     * Returns true when the pack has a level with exactly this number. It rebuilds the whole level
     * map, without statistics, on each call, and the keys are the renumbered level numbers.
     */
    public boolean isNextLevelExist(int gameId, int packNumber, int levelNumber) {
        Map<Integer, LevelItem> levelsMap = getLevels(gameId, packNumber, false);
        if (levelsMap == null) {
            return false;
        }
        return levelsMap.get(levelNumber) != null;
    }

    /**
     * Saves the flag first, then unlocks each game in the cached list that is not yet unlocked. It
     * reads the games field directly; the constructor's getGameById calls have already filled it.
     */
    public void unlockAllGames() {
        PreferenceManager.getDefaultSharedPreferences(App.get()).edit().putBoolean(ALL_GAMES_UNLOCKED, true).apply();
        for (Game game : games) {
            unlockGameIfNeeded(game);
        }
    }

    public boolean isAllGamesUnlocked() {
        return PreferenceManager.getDefaultSharedPreferences(App.get()).getBoolean(ALL_GAMES_UNLOCKED, false);
    }

    /**
     * Appends the game id and PACK_SIMPLE to the player row without checking for duplicates;
     * unlockGameIfNeeded and setVip check before calling. With needUseGems, the price is added to
     * the gems-used statistic and subtracted from the balance directly, not through addGems, so
     * the statistic grows only once. The price is not compared with the balance here. Finally the
     * game's demo flag is cleared.
     */
    public void unlockGame(Game game, boolean needUseGems) {
        User user = getUser();
        user.getUnlockedGameIds().add(game.getId());
        if (needUseGems) {
            get().useGems(game.getUnlockPrice());
            user.setGems(user.getGems() - game.getUnlockPrice());
        }
        // When the game has no list yet, a new one is made; the put below stores the list in
        // either case.
        List<Integer> unlockedPacks = user.getUnlockedPacks().get(game.getId());
        if (unlockedPacks == null) {
            unlockedPacks = new ArrayList<>();
        }
        unlockedPacks.add(PACK_SIMPLE);
        user.getUnlockedPacks().put(game.getId(), unlockedPacks);

        AppDatabase.getInstance().userDao().updateUser(user);

        setGameDemoVersion(game.getId(), false);
    }

    /**
     * Unlocks one pack, charging gems the same way unlockGame does when useGems is set. A new list
     * is put into the map before the pack id is added, and the add reaches the stored list through
     * that reference. Duplicates are not checked.
     */
    public void unlockPack(Game game, Pack pack, boolean useGems) {
        User user = getUser();
        if (useGems) {
            get().useGems(pack.getUnlockPrice());
            user.setGems(user.getGems() - pack.getUnlockPrice());
        }
        List<Integer> unlockedPacks = user.getUnlockedPacks().get(game.getId());
        if (unlockedPacks == null) {
            unlockedPacks = new ArrayList<>();
            user.getUnlockedPacks().put(game.getId(), unlockedPacks);
        }
        unlockedPacks.add(pack.getId());

        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * Free unlock, used by the migrations, with the same list handling as the charging overload.
     */
    public void unlockPack(Game game, int packNumber) {
        User user = getUser();
        List<Integer> unlockedPacks = user.getUnlockedPacks().get(game.getId());
        if (unlockedPacks == null) {
            unlockedPacks = new ArrayList<>();
            user.getUnlockedPacks().put(game.getId(), unlockedPacks);
        }
        unlockedPacks.add(packNumber);

        AppDatabase.getInstance().userDao().updateUser(user);
    }

    /**
     * Returns null for an unknown id. Both the null check and the getGames call in the loop header
     * build the list if needed.
     */
    public Game getGameById(int gameId) {
        if (games == null) {
            getGames();
        }
        for (Game game : this.getGames()) {
            if (game.getId() == gameId) {
                return game;
            }
        }
        return null;
    }

    /**
     * Passed-level count for one pack, read directly from the games DAO.
     */
    public int getCompletedLevelsByPack(int gameId, int pack) {
        return AppDatabase.getInstance().getGamesDao().getPassedLevels(gameId, pack);
    }

    public void setAdsRemoved(boolean isRemoved) {
        User prefs = getUser();
        prefs.setAdsRemoved(isRemoved);
        AppDatabase.getInstance().userDao().updateUser(prefs);
    }

    /**
     * Saves the VIP flag, then unlocks each game missing from the player's list. The contains
     * check uses the row read at the start, while each unlockGame reads and writes its own fresh
     * copy; each game appears once in the list, so each is added once.
     */
    public void setVip(boolean isVip) {
        User prefs = getUser();
        prefs.setVip(isVip);
        AppDatabase.getInstance().userDao().updateUser(prefs);
        if (isVip) {
            List<Game> games = getGames();
            for (Game game : games) {
                if (!prefs.getUnlockedGameIds().contains(game.getId())) {
                    unlockGame(game, false);
                }
            }
        }
    }

    /**
     * Builds the journey map. If no current stage is saved, stage 1 is created as current. Stages
     * are then listed from 1 up to two beyond the current one, capped at the total: with 10
     * stages, current stage 4 lists 1 to 6, and stages 9 and 10 both list 1 to 10. Saved progress
     * is then laid onto the listed stages by position.
     */
    public List<JourneyStageMap> getJourneyStages() {
        updateJourneyLevels();

        List<JourneyStageMap> mapStages = new ArrayList<>();

        JourneyStage currentStage;
        List<JourneyStage> savedStages;

        currentStage = AppDatabase.getInstance().journeyDao().getCurrentStage();
        savedStages = AppDatabase.getInstance().journeyDao().getSavedStages();

        if (currentStage == null) {
            // The default stage takes its game from stage 1 of the journey file and is saved at
            // once, so later calls find it.
            currentStage = new JourneyStage(1, journeyLevels.get(1).getGameId(), 0);
            AppDatabase.getInstance().journeyDao().save(currentStage);
        }

        if (currentStage.getStageNumber() == journeyLevels.size()) {
            for (int i = 1; i <= currentStage.getStageNumber(); i++) {
                Game game = getGameById(journeyLevels.get(i).getGameId());
                mapStages.add(new JourneyStageMap(journeyLevels.get(i).getLevelNumber(), game, 0));
            }

        } else if (currentStage.getStageNumber() == (journeyLevels.size() - 1)) {
            for (int i = 1; i <= (currentStage.getStageNumber() + 1); i++) {
                Game game = getGameById(journeyLevels.get(i).getGameId());
                mapStages.add(new JourneyStageMap(journeyLevels.get(i).getLevelNumber(), game, 0));
            }

        } else {
            for (int i = 1; i <= (currentStage.getStageNumber() + 2); i++) {
                Game game = getGameById(journeyLevels.get(i).getGameId());
                mapStages.add(new JourneyStageMap(journeyLevels.get(i).getLevelNumber(), game, 0));
            }
        }

        // Saved stage i is paired with listed stage i by position, which assumes the DAO returns
        // stages in order from stage 1 and no more than are listed. Progress is rounded half up:
        // 40 levels with 3 completed gives 0.5 + 7.5 = 8.
        for (int i = 0; i < savedStages.size(); i++) {
            JourneyStage stage = savedStages.get(i);
            JourneyStageMap stageMap = mapStages.get(i);
            int totalLevels = getJourneyTotalLevels(stageMap.getStageNumber());
            stageMap.setProgress((int) (0.5f + ((100f / totalLevels) * stage.getCompletedLevels())));
        }

        return mapStages;
    }

    /**
     * Counts both inclusive level ranges of a stage: part one from 1 to 10 plus part two from 21
     * to 25 gives 10 + 5 = 15 levels. Each part is read as a two-element array holding its start
     * and end.
     */
    private int getJourneyTotalLevels(int stageNumber) {
        updateJourneyLevels();

        JsonJourneyStage jsonJourneyStage = journeyLevels.get(stageNumber);
        return jsonJourneyStage.getPartOneLevels()[1] - jsonJourneyStage.getPartOneLevels()[0] + 1 +
                jsonJourneyStage.getPartTwoLevels()[1] - jsonJourneyStage.getPartTwoLevels()[0] + 1;
    }

    /**
     * Returns a stage only for numbers up to the number of stages. Any higher number gives null.
     */
    JsonJourneyStage getJsonJourneyStage(int stageNumber) {
        // Loads the journey file, if needed, before the size check below reads it.
        updateJourneyLevels();

        if (stageNumber > journeyLevels.size()) {
            return null;
        }

        return journeyLevels.get(stageNumber);
    }

    /**
     * Returns the saved current stage; when none exists, it creates and saves stage 1 the same way
     * getJourneyStages does.
     */
    public JourneyStage getJourneyCurrentStage() {
        updateJourneyLevels();

        JourneyStage currentStage = AppDatabase.getInstance().journeyDao().getCurrentStage();

        if (currentStage == null) {
            currentStage = new JourneyStage(1, journeyLevels.get(1).getGameId(), 0);
            AppDatabase.getInstance().journeyDao().save(currentStage);
        }

        return currentStage;
    }

    /**
     * Direct DAO read with no default, unlike getJourneyCurrentStage.
     */
    JourneyStage getJourneyStage(int stageNumber) {
        return AppDatabase.getInstance().journeyDao().getStage(stageNumber);
    }

    /**
     * Per-game demo flag, stored under demo_version_unlocked_game_id_ followed by the game id; an
     * absent key reads as false. unlockGame writes false for the unlocked game.
     */
    public boolean isGameDemoVersion(int gameId) {
        return PreferenceManager.getDefaultSharedPreferences(App.get()).getBoolean("demo_version_unlocked_game_id_" + gameId, false);
    }

    private void setGameDemoVersion(int gameId, boolean isDemo) {
        PreferenceManager.getDefaultSharedPreferences(App.get()).edit().putBoolean("demo_version_unlocked_game_id_" + gameId, isDemo).apply();
    }

    /**
     * Returns null when the level has no saved row.
     */
    public SavedGame getSavedGame(int gameId, int pack, int lastLevelNumber) {
        return AppDatabase.getInstance().getGamesDao().getSavedGame(gameId, pack, lastLevelNumber);
    }

    /**
     * Requires an existing row; saveLevelsAndGetGems writes one even for a zero-star attempt. The
     * row is written back with insert, keeping its stars and gems.
     */
    public void setSkipLevel(int gameId, int pack, int levelNumber) {
        SavedGame savedGame = AppDatabase.getInstance().getGamesDao().getSavedGame(gameId, pack, levelNumber);
        savedGame.setSkipped(true);
        AppDatabase.getInstance().getGamesDao().insert(savedGame);
    }

    /**
     * Reads and parses the maze tutorial level on every call, with no cache. If the asset cannot
     * be read, json stays null and the method returns null.
     */
    public JsonMazeTutorialLevel getMazeTutorialLevel() {
        InputStream is;

        Gson gson = new Gson();
        Type listOfPacks;
        String json = null;
        listOfPacks = new TypeToken<JsonMazeTutorialLevel>() {
        }.getType();

        try {
            is = App.get().getAssets().open(ASSETS_LEVELS_DIRECTORY + "/maze/" + "mazeTutorialLevel.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
        }

        return gson.fromJson(json, listOfPacks);
    }

    /**
     * Lets callers set or clear the flag that loadJsons checks and isDataReady reports.
     */
    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    /**
     * Tracks consecutive play days, comparing day strings in the device's default time zone; a
     * second call on the same day changes nothing. On a new day the stored time moves to now. If
     * the last counted day was yesterday the run grows by one, otherwise it restarts at 1. On
     * first use the stored time is 0, whose day is not today, so the run starts at 1. For example,
     * a run of 4 that reached yesterday becomes 5 today and sets the 5-day flag.
     */
    public void countPlayedDays() {
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
        long lastTimeMillis = preferences.getLong(PLAYED_DAYS_LAST_MILLIS, 0);
        long now = System.currentTimeMillis();

        String lastDate = formatter.format(new Date(lastTimeMillis));
        String nowDate = formatter.format(new Date(now));

        if (!lastDate.equals(nowDate)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PLAYED_DAYS_LAST_MILLIS, now);

            // Yesterday comes from a fresh Calendar at call time in the same default zone, so days
            // are compared as calendar dates, not as 24-hour gaps.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -1);
            Date yesterday = new Date(cal.getTimeInMillis());
            String yesterdayDate = formatter.format(yesterday);

            if (lastDate.equals(yesterdayDate)) {
                int playedDays = preferences.getInt(PLAYED_DAYS_COUNTER, 0);
                // The pre-increment makes the checks below see the new length; a run of 7 sets
                // both the 5-day and the 7-day flags.
                editor.putInt(PLAYED_DAYS_COUNTER, ++playedDays);
                if (playedDays >= 5) {
                    editor.putBoolean(DAYS_STEAK_5_PASSED, true);
                }
                if (playedDays >= 7) {
                    editor.putBoolean(DAYS_STEAK_7_PASSED, true);
                }
                if (playedDays >= 10) {
                    editor.putBoolean(DAYS_STEAK_10_PASSED, true);
                }
            } else {
                editor.putInt(PLAYED_DAYS_COUNTER, 1);
            }

            editor.apply();
        }
    }

    /**
     * Adds one to the workout-games total that AchievementLoader reads.
     */
    public void countWorkoutGameCompleted() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
        int count = preferences.getInt(WORKOUT_COMPLETED_GAMES, 0);
        preferences.edit().putInt(WORKOUT_COMPLETED_GAMES, ++count).apply();
    }

    /**
     * Fraction of a game's levels passed: passed levels from the DAO divided by the sum of all
     * loaded pack sizes. For example, 45 passed out of 300 gives 0.15, and null pack lists add
     * nothing. For an id outside the switch the total stays 0, and float division gives NaN or
     * Infinity instead of throwing.
     */
    private float getGameProgress(int gameId) {
        int gamePassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(gameId);
        int gameTotalLevels = 0;
        switch (gameId) {
            case GAME_ID_PATH:
                updatePathPacks();
                for (List<JsonPathLevel> pack : packsPathLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_LINES:
                updateLinesPacks();
                for (List<JsonLinesLevel> pack : packsLinesLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_MATCH:
                updateMatchPacks();
                for (List<JsonMatchLevel> pack : packsMatchLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_HEX:
                updateHexPacks();
                for (List<HexJsonLevel> pack : packsHexLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_BLOCK:
                updateBlockPacks();
                for (List<BlockJsonLevel> pack : packsBlockLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_JEWELS:
                updateJewelsPacks();
                for (List<JewelsJsonLevel> pack : packsJewelsLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_SYMMETRY:
                updateSymmetryPacks();
                for (List<SymmetryJsonLevel> pack : packsSymmetryLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_PIPES:
                updatePipesPacks();
                for (List<PipesJsonLevel> pack : packsPipesLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_FLOW:
                updateFlowPacks();
                for (List<JsonFlowLevel> pack : packsFlowLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_PERCENTS:
                updatePercentsPacks();
                for (List<JsonPercentsLevel> pack : packsPercentsLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_LASERS:
                updateLasersPacks();
                for (List<JsonLasersLevel> pack : packsLasersLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_LOOP:
                updateLoopPacks();
                for (List<JsonLoopLevel> pack : packsLoopLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_CUTTER:
                updateCutterPacks();
                for (List<JsonCutterLevel> pack : packsCutterLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_COLORS:
                updateColorsPacks();
                for (List<JsonColorsLevel> pack : packsColorsLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_ROPE:
                updateRopePacks();
                for (List<JsonRopeLevel> pack : packsRopeLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_MAZE:
                updateMazePacks();
                for (List<JsonMazeLevel> pack : packsMazeLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_TANGRAM:
                updateTangramPacks();
                for (List<JsonTangramLevel> pack : packsTangramLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_ROLL_THE_BALL:
                updateRollTheBallPacks();
                for (List<JsonRollTheBallLevel> pack : packsRollTheBallLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_UNBLOCK:
                updateUnblockPacks();
                for (List<JsonUnblockLevel> pack : packsUnblockLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_BRUSH:
                updateBrushPacks();
                for (List<JsonBrushLevel> pack : packsBrushLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
        }

        return (float) gamePassedLevelCount / gameTotalLevels;
    }

    /**
     * Sums pack sizes per game the same way as getGameProgress and returns the count; an unknown
     * id gives 0.
     */
    public int getGameTotalLevels(int gameId) {
        int gameTotalLevels = 0;
        switch (gameId) {
            case GAME_ID_PATH:
                updatePathPacks();
                for (List<JsonPathLevel> pack : packsPathLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_LINES:
                updateLinesPacks();
                for (List<JsonLinesLevel> pack : packsLinesLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_MATCH:
                updateMatchPacks();
                for (List<JsonMatchLevel> pack : packsMatchLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_HEX:
                updateHexPacks();
                for (List<HexJsonLevel> pack : packsHexLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_BLOCK:
                updateBlockPacks();
                for (List<BlockJsonLevel> pack : packsBlockLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_JEWELS:
                updateJewelsPacks();
                for (List<JewelsJsonLevel> pack : packsJewelsLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_SYMMETRY:
                updateSymmetryPacks();
                for (List<SymmetryJsonLevel> pack : packsSymmetryLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_PIPES:
                updatePipesPacks();
                for (List<PipesJsonLevel> pack : packsPipesLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_FLOW:
                updateFlowPacks();
                for (List<JsonFlowLevel> pack : packsFlowLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_PERCENTS:
                updatePercentsPacks();
                for (List<JsonPercentsLevel> pack : packsPercentsLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_LASERS:
                updateLasersPacks();
                for (List<JsonLasersLevel> pack : packsLasersLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_LOOP:
                updateLoopPacks();
                for (List<JsonLoopLevel> pack : packsLoopLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_CUTTER:
                updateCutterPacks();
                for (List<JsonCutterLevel> pack : packsCutterLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_COLORS:
                updateColorsPacks();
                for (List<JsonColorsLevel> pack : packsColorsLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_ROPE:
                updateRopePacks();
                for (List<JsonRopeLevel> pack : packsRopeLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_MAZE:
                updateMazePacks();
                for (List<JsonMazeLevel> pack : packsMazeLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_TANGRAM:
                updateTangramPacks();
                for (List<JsonTangramLevel> pack : packsTangramLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_ROLL_THE_BALL:
                updateRollTheBallPacks();
                for (List<JsonRollTheBallLevel> pack : packsRollTheBallLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_UNBLOCK:
                updateUnblockPacks();
                for (List<JsonUnblockLevel> pack : packsUnblockLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
            case GAME_ID_BRUSH:
                updateBrushPacks();
                for (List<JsonBrushLevel> pack : packsBrushLevels.values()) {
                    if (pack != null) {
                        gameTotalLevels += pack.size();
                    }
                }
                break;
        }

        return gameTotalLevels;
    }

    /**
     * Passed levels across all packs of one game, from the DAO.
     */
    public int getGamePassedLevels(int gameId) {
        return AppDatabase.getInstance().getGamesDao().getGamePassedLevels(gameId);
    }

    /**
     * Returns today's workout, creating it when none is stored and replacing it on a new day. Days
     * are compared as dd:MM:yyyy strings in UTC, so the workout changes at UTC midnight, while
     * countPlayedDays uses the local zone. A replacement workout excludes the previous day's
     * games, and any new workout is saved before returning.
     */
    public WorkoutDay getWorkout() {
        DateFormat formatter = new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String todayDate = formatter.format(new Date());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
        Gson gson = new Gson();
        Type listOfPacks = new TypeToken<WorkoutDay>() {}.getType();
        String json = preferences.getString(WORKOUT_DAY_KEY, "");
        WorkoutDay workoutDay = gson.fromJson(json, listOfPacks);
        // An empty or missing preference parses to null, and a stored day without a game map is
        // also rebuilt.
        if (workoutDay == null || workoutDay.getGames() == null) {
            workoutDay = new WorkoutDay(todayDate, generateWorkoutGames());
            preferences.edit().putString(WORKOUT_DAY_KEY, gson.toJson(workoutDay, listOfPacks)).apply();
        } else if (!todayDate.equals(workoutDay.getDate())) {
            workoutDay = new WorkoutDay(todayDate, generateWorkoutGames(workoutDay));
            preferences.edit().putString(WORKOUT_DAY_KEY, gson.toJson(workoutDay, listOfPacks)).apply();
        }

        return workoutDay;
    }

    /**
     * Scores one workout game without touching saved-game rows; the result carries stars and 0
     * gems. gameIndex is the key in the workout's game map, from 0 up to the number of games minus
     * one. A result with at least one star marks the game completed and saves the whole day back.
     * getWorkout runs first, so if the UTC date has changed since the game started, the index
     * refers to the new day's games.
     */
    public GameResult saveWorkout(int packNumber, int gameIndex, float mathCount, float goalScore) {

        WorkoutDay workoutDay = getWorkout();
        WorkoutGame workoutGame = workoutDay.getGames().get(gameIndex);
        int starsCount = getStars(workoutGame.getGameId(), packNumber, mathCount, goalScore);

        if (starsCount > 0) {
            workoutGame.setCompleted(true);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
            Gson gson = new Gson();
            Type listOfPacks = new TypeToken<WorkoutDay>() {}.getType();
            preferences.edit().putString(WORKOUT_DAY_KEY, gson.toJson(workoutDay, listOfPacks)).apply();
        }

        return new GameResult(starsCount, 0);
    }

    /**
     * Generates a workout with no previous day to exclude.
     */
    private Map<Integer, WorkoutGame> generateWorkoutGames() {
        return generateWorkoutGames(null);
    }

    /**
     * Picks up to four games for a workout. Candidates are the games with an entry in the player's
     * unlocked-pack map, minus the previous day's games, cutter and jewels. Candidates are
     * shuffled, and each is given a pack and a level. The map keys are 0, 1, 2 and 3 in pick
     * order. With no player, or no unlocked packs, the map is empty.
     */
    private Map<Integer, WorkoutGame> generateWorkoutGames(WorkoutDay lastWorkoutDay) {
        User user = getUser();
        if (user == null || user.getUnlockedPacks() == null || user.getUnlockedPacks().isEmpty()) {
            return new HashMap<>();
        }
        // Seeded with the current time; it chooses the level positions, while Collections.shuffle
        // below uses its own random source.
        Random random = new Random(System.currentTimeMillis());

        Set<Integer> excludeGameIds = new HashSet<>();
        if (lastWorkoutDay != null && lastWorkoutDay.getGames() != null) {
            for (WorkoutGame workoutGame : lastWorkoutDay.getGames().values()) {
                excludeGameIds.add(workoutGame.getGameId());
            }
        }
        excludeGameIds.add(GAME_ID_CUTTER);
        excludeGameIds.add(GAME_ID_JEWELS);

        Map<Integer, WorkoutGame> workout = new HashMap<>();
        Map<Integer, List<Integer>> unlockedPacks = user.getUnlockedPacks();
        List<Integer> workoutGameIds = new ArrayList<>();
        for (int gameId : unlockedPacks.keySet()) {
            if (!excludeGameIds.contains(gameId)) {
                workoutGameIds.add(gameId);
            }
        }
        Collections.shuffle(workoutGameIds);
        for (int gameId : workoutGameIds) {

            List<Integer> userPacks = unlockedPacks.get(gameId);
            if (userPacks == null) {
                continue;
            }
            // Sorts the player's list in place inside the row object read above; the row is not
            // written back here. The last element is then the highest unlocked pack id. For
            // example, lines with packs 0, 1 and 2 unlocked: 2 is below the last index, 5, so the
            // workout uses pack 3. When the highest pack is already the last one, it stays.
            Collections.sort(userPacks);
            int pack = userPacks.get(userPacks.size() - 1);
            // getGamePacks also refreshes the shared Pack objects and queries the DAO; it returns
            // null for ids outside its switch.
            int maxGamePack = getGamePacks(gameId).size() - 1;
            if (pack < maxGamePack) {
                pack++;
            }
            // Symmetry and percents are reset to pack 0, matching their single-pack lists in
            // getGamePacks.
            if (gameId == GAME_ID_SYMMETRY || gameId == GAME_ID_PERCENTS) {
                pack = 0;
            }
            WorkoutGame workoutGame = new WorkoutGame(gameId, pack, 1, false);
            Map<Integer, LevelItem> levelItemMap = getLevels(gameId, pack, false);
            // A pack with no levels skips the game without using a workout slot.
            if (levelItemMap == null || levelItemMap.isEmpty()) {
                continue;
            }

            List<LevelItem> levelItems = new ArrayList<>(levelItemMap.values());
            if (gameId == GAME_ID_SYMMETRY || gameId == GAME_ID_PERCENTS) {
                // Pick a level close to the player's progress in the pack
                int packCompletedLevels = getCompletedLevelsByPack(gameId, pack);
                // The window spans 15 positions on either side of the completed count, clipped to
                // the list. For example, 40 completed in a 100-level pack picks from positions 25
                // to 54, and 10 completed picks from 0 to 24. Positions follow the iteration order
                // of the HashMap values. The window needs the completed count minus 15 to be below
                // the list size; otherwise nextInt gets a non-positive bound and throws.
                int startIndex = packCompletedLevels - 15;
                if (startIndex < 0) {
                    startIndex = 0;
                }
                int endIndex = packCompletedLevels + 15;
                if (endIndex >= levelItems.size()) {
                    endIndex = levelItems.size();
                }
                int index = random.nextInt(endIndex - startIndex) + startIndex;
                int levelNumber = levelItems.get(index).getLevelNumber();
                workoutGame.setLevelNumber(levelNumber);
            } else {
                // Other games pick any position with equal chance. The level number comes from the
                // chosen item, so renumbered packs yield their adjusted numbers.
                int index = random.nextInt(levelItems.size());
                int levelNumber = levelItems.get(index).getLevelNumber();
                workoutGame.setLevelNumber(levelNumber);
            }
            // Skipped games use no key, so the keys stay consecutive; the loop ends once four
            // games are chosen.
            workout.put(workout.size(), workoutGame);
            if (workout.size() == WORKOUT_GAMES_COUNT) {
                break;
            }
        }

        return workout;
    }

    /**
     * Adds an integer share for each completed game, so rounding can keep the total below 100.
     * With 4 games each adds 25 and a full workout gives 100; with 3 games each adds 33 and the
     * maximum is 99. An empty workout gives 0 without any division.
     */
    public int getWorkoutProgress() {
        WorkoutDay workout = getWorkout();
        int progress = 0;
        for (WorkoutGame workoutGame : workout.getGames().values()) {
            if (workoutGame.isCompleted()) {
                progress += 100 / workout.getGames().values().size();
            }
        }

        return progress;
    }

    /**
     * Counters from the stats_page preferences file; missing keys read as 0.
     */
    public int getLevelsStarted() {
        return App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE).getInt(PREF_LEVEL_STARTED, 0);
    }

    public int getLevelsCompleted() {
        return App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE).getInt(PREF_LEVEL_COMPLETED, 0);
    }

    public int getGemsUsed() {
        return App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE).getInt(PREF_GEMS_USED, 0);
    }

    public int getHintsUsed() {
        return App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE).getInt(PREF_HINTS_USED, 0);
    }

    /**
     * Increments the started-levels counter by reading it and then writing the new value.
     */
    public void startLevel() {
        SharedPreferences preferences = App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        int count = preferences.getInt(PREF_LEVEL_STARTED, 0);
        preferences.edit().putInt(PREF_LEVEL_STARTED, ++count).apply();
    }

    /**
     * Increments the completed-levels counter by reading it and then writing the new value.
     */
    public void completeLevel() {
        SharedPreferences preferences = App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        int count = preferences.getInt(PREF_LEVEL_COMPLETED, 0);
        preferences.edit().putInt(PREF_LEVEL_COMPLETED, ++count).apply();
    }

    /**
     * Adds the spent amount to the gems-used total; a negative price lowers it.
     */
    public void useGems(int price) {
        SharedPreferences preferences = App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        int count = preferences.getInt(PREF_GEMS_USED, 0);
        preferences.edit().putInt(PREF_GEMS_USED, count + price).apply();
    }

    /**
     * Adds one to the hints-used total.
     */
    public void useHint() {
        SharedPreferences preferences = App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE);
        int count = preferences.getInt(PREF_HINTS_USED, 0);
        preferences.edit().putInt(PREF_HINTS_USED, count + 1).apply();
    }

    /**
     * Overwrites the counter outright, unlike the increment methods above.
     */
    public void setLevelsStarted(int count) {
        App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE).edit().putInt(PREF_LEVEL_STARTED, count).apply();
    }

    public void setLevelsCompleted(int count) {
        App.get().getSharedPreferences("stats_page", Context.MODE_PRIVATE).edit().putInt(PREF_LEVEL_COMPLETED, count).apply();
    }

    /**
     * Gems earned for each newly starred level, and the per-level income passed in getGamePacks:
     * 5, 10, 15, 20, 25, 30 and 50 from simple to king; an unknown pack gives 0. The migrations
     * also use this to reset gems on moved rows.
     */
    private int getGems(int packNumber) {
        switch (packNumber) {
            case PACK_SIMPLE:
                return 5;
            case PACK_NORMAL:
                return 10;
            case PACK_EXTRA:
                return 15;
            case PACK_HARD:
                return 20;
            case PACK_VERY_HARD:
                return 25;
            case PACK_IMPOSSIBLE:
                return 30;
            case PACK_KING:
                return 50;
        }

        return 0;
    }

    /**
     * Decides off the main thread whether to show the workout prompt: today's workout must be
     * under 100 percent and canShowWorkout must allow it. The getWorkout call inside may create
     * and store a new workout. The listener is kept for the task's life and is called on the main
     * thread only when the answer is true.
     */
    public static class WorkoutLoader extends AsyncTask<Void, Void, Boolean> {
        private final WorkoutListener listener;

        public WorkoutLoader(WorkoutListener listener) {
            this.listener = listener;
        }

        /**
         * Because of the short-circuit, canShowWorkout runs only when progress is below 100, so
         * the first-use timestamp is recorded only then.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            return get().getWorkoutProgress() < 100 && canShowWorkout();
        }

        @Override
        protected void onPostExecute(Boolean show) {
            if (show) {
                listener.show();
            }
        }

        public interface WorkoutListener {
            void show();
        }
    }

    /**
     * Computes achievement progress from the player row, the games DAO and preferences. It builds
     * 18 achievements, or 12 when the default language code contains fr. Completed ones are placed
     * after a null entry, and each completed achievement's id is recorded in preferences.
     */
    public static class AchievementLoader extends AsyncTask<Void, Void, List<Achievement>> {

        private AchievementProgressListener listener;

        public AchievementLoader(AchievementProgressListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<Achievement> doInBackground(Void... voids) {
            Map<Integer, List<Integer>> unlockedPacks = DataManager.get().getUser().getUnlockedPacks();
            int countPacksWithProgress = 0;
            int countCompletedLinesLevels = 0;
            int countCompletedPipesLevels = 0;
            int countCompletedBlockLevels = 0;
            boolean extraCompleted = false;
            boolean veryHardCompleted = false;
            boolean kingCompleted = false;
            // Loops over the games that have an entry in the unlocked-pack map.
            // countPacksWithProgress counts games with at least one passed level, and the three
            // per-game level counts are taken only for lines, pipes and block.
            for (int gameId : unlockedPacks.keySet()) {
                int gameLevelCount = DataManager.get().getGamePassedLevels(gameId);
                if (gameLevelCount > 0) {
                    countPacksWithProgress++;
                    if (gameId == DataManager.GAME_ID_LINES) {
                        countCompletedLinesLevels = gameLevelCount;
                    }
                    if (gameId == DataManager.GAME_ID_PIPES) {
                        countCompletedPipesLevels = gameLevelCount;
                    }
                    if (gameId == DataManager.GAME_ID_BLOCK) {
                        countCompletedBlockLevels = gameLevelCount;
                    }
                }
                // The extra-pack flag turns true once any game with that pack unlocked has at
                // least as many completed levels in it as the pack holds. After that the check is
                // skipped for the remaining games. The very hard and king checks below work the
                // same way.
                if (unlockedPacks.get(gameId) != null && unlockedPacks.get(gameId).contains(DataManager.PACK_EXTRA) && !extraCompleted) {
                    Map<Integer, LevelItem> gamePackLevelMap = DataManager.get().getLevels(gameId, DataManager.PACK_EXTRA, false);
                    if (gamePackLevelMap != null && DataManager.get().getCompletedLevelsByPack(gameId, DataManager.PACK_EXTRA) >= gamePackLevelMap.size()) {
                        extraCompleted = true;
                    }
                }
                if (unlockedPacks.get(gameId) != null && unlockedPacks.get(gameId).contains(DataManager.PACK_VERY_HARD) && !veryHardCompleted) {
                    Map<Integer, LevelItem> gamePackLevelMap = DataManager.get().getLevels(gameId, DataManager.PACK_VERY_HARD, false);
                    if (gamePackLevelMap != null && DataManager.get().getCompletedLevelsByPack(gameId, DataManager.PACK_VERY_HARD) >= gamePackLevelMap.size()) {
                        veryHardCompleted = true;
                    }
                }
                if (unlockedPacks.get(gameId) != null && unlockedPacks.get(gameId).contains(DataManager.PACK_KING) && !kingCompleted) {
                    Map<Integer, LevelItem> gamePackLevelMap = DataManager.get().getLevels(gameId, DataManager.PACK_KING, false);
                    if (gamePackLevelMap != null && DataManager.get().getCompletedLevelsByPack(gameId, DataManager.PACK_KING) >= gamePackLevelMap.size()) {
                        kingCompleted = true;
                    }
                }
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
            int giftCounter = preferences.getInt("win_dialog_gift_counter", 0);
            // Defaults differ: played days reads 1 when absent, while the gift and workout
            // counters read 0.
            int playedDays = preferences.getInt(DataManager.PLAYED_DAYS_COUNTER, 1);
            int workoutCompletedGames = preferences.getInt(DataManager.WORKOUT_COMPLETED_GAMES, 0);


            List<Achievement> achievements = new ArrayList<>();
            // Ids 0 to 5 form the extra tier, 6 to 11 the very hard tier and 12 to 17 the king
            // tier. Within each tier the six entries follow the same order of kinds, with larger
            // targets per tier.
            achievements.add(new Achievement(0, R.drawable.achievement_1_1_bg, R.drawable.target_icon,
                    R.string.achievement_level_extra, R.string.achievement_1_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_1_description),
                            App.get().getString(R.string.pack_name_extra)),
                    extraCompleted ? 1 : 0, 1, R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(1, R.drawable.achievement_2_1_bg, R.drawable.book_icon,
                    R.string.achievement_level_extra, R.string.achievement_2_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_2_description),
                            500), giftCounter, 500, R.drawable.achievement_blue_progress));
            // With the 5-day flag set, progress is pinned at 5 even if the current run is shorter;
            // otherwise the current run length is shown.
            achievements.add(new Achievement(2, R.drawable.achievement_3_1_bg, R.drawable.award_icon,
                    R.string.achievement_level_extra, R.string.achievement_3_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_3_description),
                            5), preferences.getBoolean(DAYS_STEAK_5_PASSED, false) ? 5 : playedDays, 5, R.drawable.achievement_yellow_progress));
            achievements.add(new Achievement(3, R.drawable.achievement_4_1_bg, R.drawable.logic_icon,
                    R.string.achievement_level_extra, R.string.achievement_4_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_4_description),
                            10), workoutCompletedGames, 10, R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(4, R.drawable.achievement_5_1_bg, R.drawable.new_top_icon,
                    R.string.achievement_level_extra, R.string.achievement_5_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_5_description),
                            5), countPacksWithProgress, 5, R.drawable.achievement_blue_progress));
            achievements.add(new Achievement(5, R.drawable.achievement_6_1_bg, R.drawable.intelligence_icon,
                    R.string.achievement_level_extra, R.string.achievement_6_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_6_description),
                            111, App.get().getString(R.string.lines_game_name)), countCompletedLinesLevels, 111, R.drawable.achievement_pink_progress));

            achievements.add(new Achievement(6, R.drawable.achievement_1_2_bg, R.drawable.target_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_1_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_1_description),
                            App.get().getString(R.string.pack_name_very_hard)),
                    veryHardCompleted ? 1 : 0, 1, R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(7, R.drawable.achievement_2_2_bg, R.drawable.book_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_2_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_2_description),
                            1500), giftCounter, 1500, R.drawable.achievement_blue_progress));
            achievements.add(new Achievement(8, R.drawable.achievement_3_2_bg, R.drawable.award_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_3_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_3_description),
                            7), preferences.getBoolean(DAYS_STEAK_7_PASSED, false) ? 7 : playedDays, 7, R.drawable.achievement_yellow_progress));
            achievements.add(new Achievement(9, R.drawable.achievement_4_2_bg, R.drawable.logic_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_4_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_4_description),
                            25), workoutCompletedGames, 25, R.drawable.achievement_pink_progress));
            achievements.add(new Achievement(10, R.drawable.achievement_5_2_bg, R.drawable.new_top_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_5_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_5_description),
                            10), countPacksWithProgress, 10, R.drawable.achievement_blue_progress));
            achievements.add(new Achievement(11, R.drawable.achievement_6_2_bg, R.drawable.intelligence_icon,
                    R.string.achievement_level_very_hard, R.string.achievement_6_title,
                    String.format(Locale.getDefault(), App.get().getString(R.string.achievement_6_description),
                            333, App.get().getString(R.string.pipes_game_name)), countCompletedPipesLevels, 333, R.drawable.achievement_pink_progress));

            // The check uses contains on the language code, so the king tier is left out whenever
            // that code contains fr.
            if (!Locale.getDefault().getLanguage().contains("fr")) {
                achievements.add(new Achievement(12, R.drawable.achievement_1_3_bg, R.drawable.target_icon,
                        R.string.achievement_level_king, R.string.achievement_1_title,
                        String.format(Locale.getDefault(), App.get().getString(R.string.achievement_1_description),
                                App.get().getString(R.string.pack_name_king)),
                        kingCompleted ? 1 : 0, 1, R.drawable.achievement_pink_progress));
                achievements.add(new Achievement(13, R.drawable.achievement_2_3_bg, R.drawable.book_icon,
                        R.string.achievement_level_king, R.string.achievement_2_title,
                        String.format(Locale.getDefault(), App.get().getString(R.string.achievement_2_description),
                                5000), giftCounter, 5000, R.drawable.achievement_blue_progress));
                achievements.add(new Achievement(14, R.drawable.achievement_3_3_bg, R.drawable.award_icon,
                        R.string.achievement_level_king, R.string.achievement_3_title,
                        String.format(Locale.getDefault(), App.get().getString(R.string.achievement_3_description),
                                10), preferences.getBoolean(DAYS_STEAK_10_PASSED, false) ? 10 : playedDays, 10, R.drawable.achievement_yellow_progress));
                achievements.add(new Achievement(15, R.drawable.achievement_4_3_bg, R.drawable.logic_icon,
                        R.string.achievement_level_king, R.string.achievement_4_title,
                        String.format(Locale.getDefault(), App.get().getString(R.string.achievement_4_description),
                                50), workoutCompletedGames, 50, R.drawable.achievement_pink_progress));
                achievements.add(new Achievement(16, R.drawable.achievement_5_3_bg, R.drawable.new_top_icon,
                        R.string.achievement_level_king, R.string.achievement_5_title,
                        String.format(Locale.getDefault(), App.get().getString(R.string.achievement_5_description),
                                18), countPacksWithProgress, 18, R.drawable.achievement_blue_progress));
                achievements.add(new Achievement(17, R.drawable.achievement_6_3_bg, R.drawable.intelligence_icon,
                        R.string.achievement_level_king, R.string.achievement_6_title,
                        String.format(Locale.getDefault(), App.get().getString(R.string.achievement_6_description),
                                777, App.get().getString(R.string.block_game_name)), countCompletedBlockLevels, 777, R.drawable.achievement_pink_progress));
            }

            // An achievement counts as completed when its progress reaches or passes its target.
            List<Achievement> newAchievements = new ArrayList<>();
            List<Achievement> completedAchievements = new ArrayList<>();
            for (Achievement achievement : achievements) {
                if (achievement.getCurrentProgress() >= achievement.getTotalProgress()) {
                    completedAchievements.add(achievement);
                } else {
                    newAchievements.add(achievement);
                }
            }

            // Completion ids are written as preference flags on every run, including ids already
            // written. When nothing is completed, the list keeps its id order and has no null
            // entry.
            if (!completedAchievements.isEmpty()) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.get()).edit();
                for (Achievement achievement : completedAchievements) {
                    String key = "achievement_completed_id_" + achievement.getId();
                    editor.putBoolean(key, true);
                }
                editor.apply();

                // Completed achievements go after a null separator
                achievements.clear();
                // Incomplete achievements keep their relative order before the separator and
                // completed ones keep theirs after it, so consumers must accept a null element.
                achievements.addAll(newAchievements);
                achievements.add(null);
                achievements.addAll(completedAchievements);
            }

            return achievements;
        }

        /**
         * Clears the listener after one delivery, so the finished task no longer holds it.
         */
        @Override
        protected void onPostExecute(List<Achievement> achievements) {
            if (listener != null) {
                listener.onLoaded(achievements);
            }
            listener = null;
        }

        public interface AchievementProgressListener {
            void onLoaded(List<Achievement> achievements);
        }
    }

    /**
     * Computes each game's progress in the background, reports each game as soon as it is done,
     * and then reports the whole list. The Game objects are the cached ones from getGames, so
     * setCurrentProgress updates them for every holder of that list.
     */
    public static class GameProgressLoader extends AsyncTask<Void, GameListItem, List<GameListItem>> {

        private final GameProgressListener listener;

        public GameProgressLoader(GameProgressListener listener) {
            this.listener = listener;
        }

        @Override
        protected List<GameListItem> doInBackground(Void... voids) {
            // A new list around the items; the items and their games are shared, not copied.
            List<GameListItem> items = new ArrayList<>(get().getGameListItems());

            for (GameListItem item : items) {
                if (item == null || item.getGame() == null) {
                    continue;
                }
                // The first time, getGameProgress may load a game's asset files on this background
                // thread.
                item.getGame().setCurrentProgress(get().getGameProgress(item.getId()));
                publishProgress(item);
            }

            return items;
        }

        @Override
        protected void onProgressUpdate(GameListItem... progress) {
            listener.onGameLoaded(progress);
        }

        @Override
        protected void onPostExecute(List<GameListItem> list) {
            listener.onLoaded(list);
        }

        public interface GameProgressListener {
            void onLoaded(List<GameListItem> gameItems);

            void onGameLoaded(GameListItem... gameItem);
        }
    }

    /**
     * The first call stores the current time and returns false. Later calls return true once more
     * than 86400000 ms, which is 24 × 60 × 60 × 1000, have passed since that stored time.
     */
    private static boolean canShowWorkout() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
        long initWorkout = preferences.getLong(WORKOUT_INIT_TIME, 0);
        if (initWorkout == 0) {
            initWorkout = System.currentTimeMillis();
            preferences.edit().putLong(WORKOUT_INIT_TIME, initWorkout).apply();
        }
        // Workout becomes available one day after first check
        return initWorkout + 86400000L < System.currentTimeMillis();
    }

    /**
     * Blocks the calling thread, polling every 100 ms, until isDataReady is true. It then reads
     * the twenty maps directly, without their loaders, relying on loadJsons having filled them.
     * Each percentage is truncated: 60 passed of 240 gives 25. A total of 0 makes the float result
     * Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
     */
    private Map<Integer, Integer> getGameProgresses() {
        while (!isDataReady()) {
            try {
                // An interrupt is swallowed and the loop keeps waiting.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        Map<Integer, Integer> progresses = new HashMap<>();

        int blockPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_BLOCK);
        int blockTotalLevels = 0;
        for (List<BlockJsonLevel> pack : packsBlockLevels.values()) {
            if (pack != null) {
                blockTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_BLOCK, (int) ((100f / blockTotalLevels) * blockPassedLevelCount));

        int pipesPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_PIPES);
        int pipesTotalLevels = 0;
        for (List<PipesJsonLevel> pack : packsPipesLevels.values()) {
            if (pack != null) {
                pipesTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_PIPES, (int) ((100f / pipesTotalLevels) * pipesPassedLevelCount));

        int linesPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_LINES);
        int linesTotalLevels = 0;
        for (List<JsonLinesLevel> pack : packsLinesLevels.values()) {
            if (pack != null) {
                linesTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_LINES, (int) ((100f / linesTotalLevels) * linesPassedLevelCount));

        int matchPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_MATCH);
        int matchTotalLevels = 0;
        for (List<JsonMatchLevel> pack : packsMatchLevels.values()) {
            if (pack != null) {
                matchTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_MATCH, (int) ((100f / matchTotalLevels) * matchPassedLevelCount));

        int pathPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_PATH);
        int pathTotalLevels = 0;
        for (List<JsonPathLevel> pack : packsPathLevels.values()) {
            if (pack != null) {
                pathTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_PATH, (int) ((100f / pathTotalLevels) * pathPassedLevelCount));

        int jewelsPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_JEWELS);
        int jewelsTotalLevels = 0;
        for (List<JewelsJsonLevel> pack : packsJewelsLevels.values()) {
            if (pack != null) {
                jewelsTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_JEWELS, (int) ((100f / jewelsTotalLevels) * jewelsPassedLevelCount));

        int symmetryPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_SYMMETRY);
        int symmetryTotalLevels = 0;
        for (List<SymmetryJsonLevel> pack : packsSymmetryLevels.values()) {
            if (pack != null) {
                symmetryTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_SYMMETRY, (int) ((100f / symmetryTotalLevels) * symmetryPassedLevelCount));

        int hexPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_HEX);
        int hexTotalLevels = 0;
        for (List<HexJsonLevel> pack : packsHexLevels.values()) {
            if (pack != null) {
                hexTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_HEX, (int) ((100f / hexTotalLevels) * hexPassedLevelCount));

        int flowPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_FLOW);
        int flowTotalLevels = 0;
        for (List<JsonFlowLevel> pack : packsFlowLevels.values()) {
            if (pack != null) {
                flowTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_FLOW, (int) ((100f / flowTotalLevels) * flowPassedLevelCount));

        int percentsPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_PERCENTS);
        int percentsTotalLevels = 0;
        for (List<JsonPercentsLevel> pack : packsPercentsLevels.values()) {
            if (pack != null) {
                percentsTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_PERCENTS, (int) ((100f / percentsTotalLevels) * percentsPassedLevelCount));

        int lasersPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_LASERS);
        int lasersTotalLevels = 0;
        for (List<JsonLasersLevel> pack : packsLasersLevels.values()) {
            if (pack != null) {
                lasersTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_LASERS, (int) ((100f / lasersTotalLevels) * lasersPassedLevelCount));

        int loopPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_LOOP);
        int loopTotalLevels = 0;
        for (List<JsonLoopLevel> pack : packsLoopLevels.values()) {
            if (pack != null) {
                loopTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_LOOP, (int) ((100f / loopTotalLevels) * loopPassedLevelCount));

        int cutterPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_CUTTER);
        int cutterTotalLevels = 0;
        for (List<JsonCutterLevel> pack : packsCutterLevels.values()) {
            if (pack != null) {
                cutterTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_CUTTER, (int) ((100f / cutterTotalLevels) * cutterPassedLevelCount));

        int colorsPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_COLORS);
        int colorsTotalLevels = 0;
        for (List<JsonColorsLevel> pack : packsColorsLevels.values()) {
            if (pack != null) {
                colorsTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_COLORS, (int) ((100f / colorsTotalLevels) * colorsPassedLevelCount));

        int ropePassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_ROPE);
        int ropeTotalLevels = 0;
        for (List<JsonRopeLevel> pack : packsRopeLevels.values()) {
            if (pack != null) {
                ropeTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_ROPE, (int) ((100f / ropeTotalLevels) * ropePassedLevelCount));

        int mazePassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_MAZE);
        int mazeTotalLevels = 0;
        for (List<JsonMazeLevel> pack : packsMazeLevels.values()) {
            if (pack != null) {
                mazeTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_MAZE, (int) ((100f / mazeTotalLevels) * mazePassedLevelCount));

        int tangramPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_TANGRAM);
        int tangramTotalLevels = 0;
        for (List<JsonTangramLevel> pack : packsTangramLevels.values()) {
            if (pack != null) {
                tangramTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_TANGRAM, (int) ((100f / tangramTotalLevels) * tangramPassedLevelCount));

        int rolltheballPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_ROLL_THE_BALL);
        int rollthballTotalLevels = 0;
        for (List<JsonRollTheBallLevel> pack : packsRollTheBallLevels.values()) {
            if (pack != null) {
                rollthballTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_ROLL_THE_BALL, (int) ((100f / rollthballTotalLevels) * rolltheballPassedLevelCount));

        int unblockPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_UNBLOCK);
        int unblockTotalLevels = 0;
        for (List<JsonUnblockLevel> pack : packsUnblockLevels.values()) {
            if (pack != null) {
                unblockTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_UNBLOCK, (int) ((100f / unblockTotalLevels) * unblockPassedLevelCount));

        int brushPassedLevelCount = AppDatabase.getInstance().getGamesDao().getGamePassedLevels(GAME_ID_BRUSH);
        int brushTotalLevels = 0;
        for (List<JsonBrushLevel> pack : packsBrushLevels.values()) {
            if (pack != null) {
                brushTotalLevels += pack.size();
            }
        }
        progresses.put(GAME_ID_BRUSH, (int) ((100f / brushTotalLevels) * brushPassedLevelCount));

        return progresses;
    }

    /**
     * Returns count random figures drawn from each category numbered up to level. The figure
     * groups are pooled, shuffled and cut to count, and one of each group's four rotations is
     * chosen. For example, level 2 with 5 and 6 figures in categories 1 and 2 pools 11 groups, and
     * count 3 returns 3 figures.
     */
    public List<Figure> getJewelsFigures(Context context, int count, int level) {
        loadJewelsFiguresIfNeeded(context);
        Random random = new Random();

        List<List<Figure>> allFigures = new ArrayList<>();
        // SparseArray is walked by index; keyAt gives the category number, and categories above
        // level are left out.
        for (int i = 0; i < jewelsFiguresArray.size(); i++) {
            int key = jewelsFiguresArray.keyAt(i);
            if (key <= level) {
                allFigures.addAll(jewelsFiguresArray.get(key));
            }
        }
        Collections.shuffle(allFigures);
        try {
            // If fewer than count groups exist, subList throws, the sizes are logged to
            // Crashlytics, and the whole pool is used instead.
            allFigures = allFigures.subList(0, count);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().log("Jewels crashed on getFigures(). maxCategory="
                    + level + ", count=" + count + ", allFigures.size()="
                    + allFigures.size() + ", jewelsFiguresArray.size()=" + jewelsFiguresArray.size());
        }

        List<Figure> resultFigures = new ArrayList<>();
        for (int i = 0; i < allFigures.size(); i++) {
            // A random rotation index within the group; groups built by the loader hold four
            // entries.
            int index = random.nextInt(allFigures.get(i).size());
            resultFigures.add(allFigures.get(i).get(index));
        }

        return resultFigures;
    }

    /**
     * Parses jewelsFigures.json once as int[category][figure][row][column]. Category i of the file
     * is stored under key i + 1, and each figure is kept with its three rotations. The cache check
     * treats an empty array as not loaded. If the asset cannot be read, Gson returns null and
     * figures.length throws NullPointerException.
     */
    private void loadJewelsFiguresIfNeeded(Context context) {
        if (jewelsFiguresArray != null && jewelsFiguresArray.size() > 0) {
            return;
        }

        InputStream is;

        Gson gson = new Gson();
        String json = null;

        try {
            is = context.getAssets().open("jewelsFigures.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
        }
        int[][][][] figures = gson.fromJson(json, int[][][][].class);
        jewelsFiguresArray = new SparseArray<>();
        for (int i = 0; i < figures.length; i++) {
            List<List<Figure>> category = new ArrayList<>();
            for (int j = 0; j < figures[i].length; j++) {
                List<Figure> rotations = new ArrayList<>();
                // Rotation index 0 is the figure as parsed, and the other three are new arrays
                // built from it.
                rotations.add(new Figure(i + 1, 0, figures[i][j]));
                rotations.add(new Figure(i + 1, 1, jewelsRotateRight(figures[i][j])));
                rotations.add(new Figure(i + 1, 2, jewelsRotate180(figures[i][j])));
                rotations.add(new Figure(i + 1, 3, jewelsRotateLeft(figures[i][j])));
                category.add(rotations);
            }
            jewelsFiguresArray.put(i + 1, category);
        }
    }

    /**
     * Reverses both rows and columns; for a 2 by 3 figure, result[0][0] is figure[1][2]. All rows
     * are assumed to have the length of row 0, and an empty figure throws at figure[0].
     */
    private int[][] jewelsRotate180(int[][] figure) {
        int lines = figure.length;
        int columns = figure[0].length;
        int[][] result = new int[lines][columns];
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < columns; j++) {
                result[i][j] = figure[lines - 1 - i][columns - 1 - j];
            }
        }
        return result;
    }

    /**
     * Clockwise quarter turn into a columns-by-lines array. For rows abc and def, the result rows
     * are da, eb and fc.
     */
    private int[][] jewelsRotateRight(int[][] figure) {
        int lines = figure.length;
        int columns = figure[0].length;
        int[][] result = new int[columns][lines];
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < columns; j++) {
                result[j][i] = figure[lines - 1 - i][j];
            }
        }
        return result;
    }

    /**
     * Counter-clockwise quarter turn. For rows abc and def, the result rows are cf, be and ad.
     */
    private int[][] jewelsRotateLeft(int[][] figure) {
        int lines = figure.length;
        int columns = figure[0].length;
        int[][] result = new int[columns][lines];
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < columns; j++) {
                result[j][i] = figure[i][columns - 1 - j];
            }
        }
        return result;
    }

    /**
     * Returns the fixed figure set for a jewels tutorial level, or null for any other pack and
     * level. Each pick is category key, then figure index, then rotation index, so
     * get(2).get(2).get(0) is the third figure of category 2, unrotated. The picks need categories
     * 1, 2, 3 and 6 in the loaded file.
     */
    public List<Figure> getJewelsTutorialFigures(Context context, int pack, int levelNumber) {
        loadJewelsFiguresIfNeeded(context);
        List<Figure> figures = new ArrayList<>();
        switch (pack) {
            case PACK_SIMPLE:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_SIMPLE_BLOCK_LEVEL_NUMBER:
                        figures.add(jewelsFiguresArray.get(2).get(2).get(0));
                        figures.add(jewelsFiguresArray.get(1).get(1).get(1));
                        figures.add(jewelsFiguresArray.get(3).get(1).get(0));
                        break;
                    case TUTORIAL_JEWELS_SIMPLE_BEEHIVE_LEVEL_NUMBER:
                        figures.add(jewelsFiguresArray.get(1).get(1).get(0));
                        figures.add(jewelsFiguresArray.get(1).get(0).get(0));
                        figures.add(jewelsFiguresArray.get(2).get(1).get(0));
                        break;
                    case TUTORIAL_JEWELS_SIMPLE_ACORN_LEVEL_NUMBER:
                        figures.add(jewelsFiguresArray.get(1).get(1).get(0));
                        figures.add(jewelsFiguresArray.get(1).get(0).get(0));
                        figures.add(jewelsFiguresArray.get(6).get(0).get(0));
                        break;
                    case TUTORIAL_JEWELS_SIMPLE_ICE_LEVEL_NUMBER:
                        // The ice tutorials of all three packs use the same three figures as the
                        // acorn tutorial.
                        figures.add(jewelsFiguresArray.get(1).get(1).get(0));
                        figures.add(jewelsFiguresArray.get(1).get(0).get(0));
                        figures.add(jewelsFiguresArray.get(6).get(0).get(0));
                        break;
                    default:
                        return null;
                }
                break;
            case PACK_NORMAL:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_NORMAL_ICE_LEVEL_NUMBER:
                        figures.add(jewelsFiguresArray.get(1).get(1).get(0));
                        figures.add(jewelsFiguresArray.get(1).get(0).get(0));
                        figures.add(jewelsFiguresArray.get(6).get(0).get(0));
                        break;
                    default:
                        return null;
                }
                break;
            case PACK_EXTRA:
                switch (levelNumber) {
                    case TUTORIAL_JEWELS_EXTRA_ICE_LEVEL_NUMBER:
                        figures.add(jewelsFiguresArray.get(1).get(1).get(0));
                        figures.add(jewelsFiguresArray.get(1).get(0).get(0));
                        figures.add(jewelsFiguresArray.get(6).get(0).get(0));
                        break;
                    default:
                        return null;
                }
                break;
            default:
                return null;
        }

        return figures;
    }

    /**
     * Rank for the player's stored points. It reads the player row on each call and returns null
     * if no range accepts the points.
     */
    public UserLevel getUserLevel() {
        int userPoints = getUser().getPoints();
        for (UserLevel userLevel : userLevels) {
            if (userLevel.isInBounds(userPoints)) {
                return userLevel;
            }
        }
        return null;
    }

    /**
     * Rank for a given point total, found by the same first-match scan.
     */
    public UserLevel getUserLevel(int userPoints) {
        for (UserLevel userLevel : userLevels) {
            if (userLevel.isInBounds(userPoints)) {
                return userLevel;
            }
        }
        return null;
    }

    /**
     * One-time move of saved block results. Rows are shifted up one pack, starting from the
     * highest source (5 to 6 first, 1 to 2 last), so a row moved into a pack is not moved again in
     * this pass. Then simple-pack rows above level 40 move to the normal pack. Moved rows keep
     * their level numbers and take the destination pack's gems. The flag is written even when
     * nothing moved.
     */
    private void processBlocksPackMigration() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
        boolean migrationDone = preferences.getBoolean(BLOCKS_PACK_MIGRATION_DONE, false);
        if (!migrationDone) {
            GameDao gameDao = AppDatabase.getInstance().getGamesDao();
            Game game = getGameById(GAME_ID_BLOCK);
            moveLevels(game, gameDao, 5, 6);
            moveLevels(game, gameDao, 4, 5);
            moveLevels(game, gameDao, 3, 4);
            moveLevels(game, gameDao, 2, 3);
            moveLevels(game, gameDao, 1, 2);

            // Read after the shifts, so it holds only rows still in the simple pack. If any exist,
            // the normal pack is unlocked, but only when the player already has an unlocked-pack
            // list for block.
            List<SavedGame> savedGames = gameDao.getSavedGames(GAME_ID_BLOCK, 0);
            if (savedGames.size() > 0) {
                List<Integer> unlockedPacks = getUser().getUnlockedPacks().get(game.getId());
                if (unlockedPacks != null && !unlockedPacks.contains(PACK_NORMAL)) {
                    unlockPack(game, PACK_NORMAL);
                }
                for (SavedGame savedGame : savedGames) {
                    if (savedGame.getLevelNumber() > 40) {
                        gameDao.delete(savedGame);
                        savedGame.setPackNumber(PACK_NORMAL);
                        savedGame.setGems(getGems(PACK_NORMAL));
                        gameDao.insert(savedGame);
                    }
                }
            }

            preferences.edit().putBoolean(BLOCKS_PACK_MIGRATION_DONE, true).apply();
        }
    }

    /**
     * Same scheme for pipes: shifts 3 to 4, 2 to 3 and 1 to 2 in that order, then moves
     * simple-pack rows above level 40 to normal, and records the flag.
     */
    private void processPipesPackMigration() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.get());
        boolean migrationDone = preferences.getBoolean(PIPES_PACK_MIGRATION_DONE, false);
        if (!migrationDone) {
            GameDao gameDao = AppDatabase.getInstance().getGamesDao();
            Game game = getGameById(GAME_ID_PIPES);
            moveLevels(game, gameDao, 3, 4);
            moveLevels(game, gameDao, 2, 3);
            moveLevels(game, gameDao, 1, 2);

            List<SavedGame> savedGames = gameDao.getSavedGames(GAME_ID_PIPES, 0);
            if (savedGames.size() > 0) {
                List<Integer> unlockedPacks = getUser().getUnlockedPacks().get(game.getId());
                if (unlockedPacks != null && !unlockedPacks.contains(PACK_NORMAL)) {
                    unlockPack(game, PACK_NORMAL);
                }
                for (SavedGame savedGame : savedGames) {
                    if (savedGame.getLevelNumber() > 40) {
                        gameDao.delete(savedGame);
                        savedGame.setPackNumber(PACK_NORMAL);
                        savedGame.setGems(getGems(PACK_NORMAL));
                        gameDao.insert(savedGame);
                    }
                }
            }

            preferences.edit().putBoolean(PIPES_PACK_MIGRATION_DONE, true).apply();
        }
    }

    /**
     * Moves each saved row of one pack to another. If rows exist and the player's unlocked-pack
     * list for the game lacks the destination, the destination is unlocked for free. Each row is
     * deleted and inserted again with the new pack number; its gems are set to the destination
     * reward whatever they were, while stars and the skip flag are kept.
     */
    private void moveLevels(Game game, GameDao gameDao, int from, int to) {
        List<SavedGame> savedGames = gameDao.getSavedGames(game.getId(), from);
        if (savedGames.size() > 0) {
            List<Integer> unlockedPacks = getUser().getUnlockedPacks().get(game.getId());
            if (unlockedPacks != null && !unlockedPacks.contains(to)) {
                unlockPack(game, to);
            }
            for (SavedGame savedGame : savedGames) {
                gameDao.delete(savedGame);
                savedGame.setPackNumber(to);
                savedGame.setGems(getGems(to));
                gameDao.insert(savedGame);
            }
        }
    }
}
