/*
 * Exercises the data layer under Robolectric: each test starts from reset singletons, and tests
 * that need the catalogue load the game list as the games tab does before asking GameManager and
 * the database. Tests cover the twenty-game catalogue and default user, one read of each level
 * format, results that survive a restart, the move of old block results, the star rules per game
 * kind, and buying games and packs with gems.
 */
package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.database.model.User;
import com.jalsario.smart.puzzles.model.Game;
import com.jalsario.smart.puzzles.model.GameListItem;
import com.jalsario.smart.puzzles.model.GameResult;
import com.jalsario.smart.puzzles.model.LevelItem;
import com.jalsario.smart.puzzles.model.Pack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The data layer through GameManager: catalogue and default user, level files, stored results and
 * the unlock and star rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Runs the game list load as the games tab does; it reads every game's level files.
     */
    private List<GameListItem> loadGameList() {
        // The anonymous listener can only add to an effectively final holder; get(0) below throws
        // if onGameListLoaded has not been called by then.
        List<List<GameListItem>> loaded = new ArrayList<>();
        // Runnable::run as the executor runs the submitted work at once on the calling test thread
        // instead of on a pool.
        new GameManager.GameListLoadTask(new GameManager.GameListLoadTask.GameListListener() {
            @Override
            public void onGameListLoaded(List<GameListItem> items) {
                loaded.add(items);
            }

            // Partial batches are ignored; only the final list is checked.
            @Override
            public void onGameListProgress(GameListItem... items) {
            }
        }).executeOnExecutor(Runnable::run);
        MenuTest.idle();
        return loaded.get(0);
    }

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test so no singleton state leaks between tests; a call in the middle of
        // a test stands for a process restart.
        Singletons.reset();
    }

    @Test
    public void catalogueLoadsWithTheDefaultUserAndEveryLevelFile() {
        List<GameListItem> items = loadGameList();

        List<Integer> ids = new ArrayList<>();
        for (GameListItem item : items) {
            ids.add(item.getId());
            assertEquals(0f, item.getGame().getCurrentProgress(), 0f);
        }
        // Sorting and comparing with 0 to 19 proves exactly one item per game id, none missing or
        // repeated, whatever order the load delivers them in.
        Collections.sort(ids);
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            all.add(i);
        }
        assertEquals(all, ids);

        User user = AppDatabase.getInstance().userDao().getUser();
        assertEquals(20, user.getHints());
        // Sorted so the starting games compare as a list whatever order they are stored in.
        List<Integer> unlocked = new ArrayList<>(user.getUnlockedGameIds());
        Collections.sort(unlocked);
        assertEquals(Arrays.asList(0, 2, 4, 7, 9, 11, 14, 15), unlocked);
        assertEquals(Collections.singletonList(0), user.getUnlockedPacks().get(11));

        // every file-based game has pack 0; multi-pack games a second pack; pipes five packs
        for (int gameId = 0; gameId < 20; gameId++) {
            Map<Integer, LevelItem> first = GameManager.getInstance().getLevelItems(gameId, 0, true);
            assertTrue("game " + gameId, first.containsKey(1));
            if (GameManager.getInstance().getPacks(gameId).size() > 1) {
                assertTrue("game " + gameId, GameManager.getInstance().isLevelAvailable(gameId, 1, 1));
            }
        }
        // Game 7 has five packs; each pack's stated total must equal the number of level items
        // built for it, and its first level must parse with a solved board.
        for (int pack = 0; pack < 5; pack++) {
            assertEquals(GameManager.getInstance().getLevelItems(7, pack, false).size(),
                    GameManager.getInstance().getPacks(7).get(pack).getTotalLevels());
            assertNotNull(GameManager.getInstance().getPipesLevel(pack, 1).getCorrectList().get(0));
        }
        // Each check from here reads one level in a different format, so a change to any level
        // model class that breaks parsing fails here.
        assertEquals(1, GameManager.getInstance().getBlockLevel(1, 1).getLevelNumber());
        assertEquals(GameManager.getInstance().getLoopLevel(0, 1).getCorrectList().size(),
                GameManager.getInstance().getLoopLevel(0, 1).getStartList().size());
        assertFalse(GameManager.getInstance().getUnblockLevel(0, 1).getBlocks().get(0).getStartCells().isEmpty());
        // Boards are indexed [column][row], so the outer array length equals the column count.
        assertEquals(GameManager.getInstance().getRollTheBallLevel(0, 1).getColumnCount(),
                GameManager.getInstance().getRollTheBallLevel(0, 1).getStartState().length);
        assertFalse(GameManager.getInstance().getMatchLevel(0, 1).getEquations().get(0).getFirstState().get(1).isEmpty());
        assertTrue(GameManager.getInstance().getMazeTutorialLevel().getCells()[0][0].isTopWall());
        assertEquals(3, GameManager.getInstance().getJewelsFigures(App.getInstance(), 3, 3).size());
    }

    @Test
    public void completedLevelKeepsItsStarsAndGemsAcrossRestarts() throws Exception {
        GameManager manager = GameManager.getInstance();
        // Arguments are game, pack, level, score and maximum score, matching getLevelItems(0, 1,
        // true).get(2) below, which reads the same pack and level.
        GameResult first = manager.completeLevel(0, 1, 2, 1f, 1f);
        assertEquals(2, first.getStars());
        assertEquals(10, first.getGems());
        // a replay earns no more gems
        assertEquals(0, manager.completeLevel(0, 1, 2, 1f, 1f).getGems());

        // a new process keeps only the database file
        Singletons.reset();
        loadGameList();
        GameManager fresh = GameManager.getInstance();
        // The 10 gems of the first win are counted once each in gems, points, the pack total and
        // one completed game.
        assertEquals(10, fresh.getUser().getGems());
        assertEquals(10, fresh.getUser().getPoints());
        assertEquals(2, fresh.getLevelItems(0, 1, true).get(2).getStars());
        Pack normal = fresh.getPacks(0).get(1);
        assertEquals(10, normal.getCurrentGems());
        assertEquals(1, fresh.getCompletedGameCount(0));
    }

    @Test
    public void anUpdateMovesOldBlockResultsAbove40ToPackOneUnderItsNumbers() {
        // A result stored by the version whose pack 0 held block levels 41 and up
        AppDatabase.getInstance().savedGameDao().insertGames(new SavedGame(4, 0, 41, 3, 10, false));
        loadGameList();
        // Old pack 0 level 41 is expected as pack 1 level 1, that is 41 minus 40, keeping its 3
        // stars.
        assertEquals(3, GameManager.getInstance().getLevelItems(4, 1, true).get(1).getStars());
    }

    @Test
    public void starsFollowEachGamesScoreRule() {
        GameManager manager = GameManager.getInstance();
        // moves games: -1 fails, fewer moves used earn more stars
        assertEquals(0, manager.completeLevel(7, 0, 1, -1f, 10f).getStars());
        // Using 9 of 10 moves earns 1 star; 5 of 10 earns 3.
        assertEquals(1, manager.completeLevel(7, 0, 2, 9f, 10f).getStars());
        assertEquals(3, manager.completeLevel(7, 0, 3, 5f, 10f).getStars());
        // a failed first try pays once the level is won
        assertEquals(5, manager.completeLevel(7, 0, 1, 5f, 10f).getGems());
        // jewels: share of the best score
        assertEquals(0, manager.completeLevel(5, 0, 1, 60f, 100f).getStars());
        // 60 of 100 earns no star; 80 of 100 earns 2.
        assertEquals(2, manager.completeLevel(5, 0, 2, 80f, 100f).getStars());
        // exact-score games: anything short of the maximum fails
        assertEquals(0, manager.completeLevel(18, 0, 1, 9f, 10f).getStars());
        // 9 of 10 fails; 10 of 10 on the same level then earns 1 star.
        assertEquals(1, manager.completeLevel(18, 0, 1, 10f, 10f).getStars());
    }

    @Test
    public void unlockingWithGemsPaysThePriceAndOpensPackZero() {
        GameManager manager = GameManager.getInstance();
        manager.addGems(5000);
        Game brush = manager.getGame(19);
        assertFalse(manager.getUser().getUnlockedGameIds().contains(19));

        manager.unlockGame(brush, true);
        User user = manager.getUser();
        // A fresh user has no gems, so 5000 less the 3000 price of game 19 leaves 2000.
        assertEquals(2000, user.getGems());
        assertEquals(3000, manager.getGemsUsed());
        assertTrue(user.getUnlockedGameIds().contains(19));
        assertEquals(Collections.singletonList(0), user.getUnlockedPacks().get(19));

        // Pack 1 costs 150 more: 2000 falls to 1850, and the open packs become 0 then 1 in that
        // order.
        manager.unlockPackForGame(brush, manager.getPacks(19).get(1), true);
        assertEquals(1850, manager.getUser().getGems());
        assertArrayEquals(new Object[]{0, 1}, manager.getUser().getUnlockedPacks().get(19).toArray());
    }
}
