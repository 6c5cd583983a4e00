/*
 * Walks from the menu into the packs, levels, achievements and workout screens, checking lists,
 * locks and the extras passed on. Navigation goes through the MenuStart helpers, which tap and
 * return the activity started next. idleUntil polls a condition while running the main looper, for
 * lists that fill in only after background work. Gems, completed levels and the workout start time
 * are set through GameManager or preferences before tapping.
 */
package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.activity.AchievementsActivity;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.jalsario.smart.puzzles.activity.WorkoutActivity;
import com.jalsario.smart.puzzles.dialog.DialogUnlockPack;
import com.jalsario.smart.puzzles.dialog.DialogUnlockedPack;
import com.jalsario.smart.puzzles.game.MenuStart;
import com.jalsario.smart.puzzles.game.PercentsGameActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The packs, levels, achievements and workout screens, reached from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Each test starts as a fresh install, and the manifest's provider is installed, as Android
     * does at process start (Robolectric only does it on first use).
     */
    @Before
    public void freshStart() throws Exception {
        Singletons.reset();
        // The provider is installed under the authority given here.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalsario.smart.puzzles.com.squareup.picasso");
    }

    /**
     * Runs up to 500 rounds of idling and 10 ms sleeps, about five seconds, so background threads
     * can post back. It idles once more and fails the test if the condition is still false.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void packsScreenListsPacksAndOpensLevels() throws Exception {
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, 0);
        PacksActivity packs = MenuStart.next(menu, PacksActivity.class);
        RecyclerView list = packs.findViewById(R.id.packsRecyclerView);
        // Game 0 shows 6 packs.
        assertEquals(6, list.getAdapter().getItemCount());
        MenuStart.click(MenuStart.item(list, 0));
        Intent levels = shadowOf(packs).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals(0, levels.getIntExtra("game_id_extra", -1));
        // The first pack starts its levels with pack number 0.
        assertEquals(0, levels.getIntExtra("pack_number_extra", -1));
    }

    @Test
    public void lockedPackUnlocksForGemsOnly() throws Exception {
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, 0);
        PacksActivity packs = MenuStart.next(menu, PacksActivity.class);
        RecyclerView list = packs.findViewById(R.id.packsRecyclerView);

        // Pack 1 costs 150 gems; a new player has none.
        MenuStart.click(MenuStart.item(list, 1));
        // The cast fails the test if the latest dialog is not the pack-unlock dialog.
        DialogUnlockPack dialog = (DialogUnlockPack) ShadowDialog.getLatestDialog();
        MenuStart.click(dialog.findViewById(R.id.unlockGameBtn));
        assertTrue(dialog.isShowing());
        // Checks the unlocked-pack entry at 0, matching game 0, for pack 1.
        assertFalse(GameManager.getInstance().getUser().getUnlockedPacks().get(0).contains(1));
        assertNull(shadowOf(packs).getNextStartedActivity());

        // Exactly 150 gems are added, and the unlock spends them all, leaving 0.
        GameManager.getInstance().addGems(150);
        MenuStart.click(dialog.findViewById(R.id.unlockGameBtn));
        assertFalse(dialog.isShowing());
        assertTrue(GameManager.getInstance().getUser().getUnlockedPacks().get(0).contains(1));
        assertEquals(0, GameManager.getInstance().getUser().getGems());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUnlockedPack);

        // Now unlocked, pack 1 opens its levels with pack number 1.
        MenuStart.click(MenuStart.item(list, 1));
        Intent levels = shadowOf(packs).getNextStartedActivity();
        assertEquals(1, levels.getIntExtra("pack_number_extra", -1));
    }

    @Test
    public void levelsScreenShowsStarsAndStartsOpenLevels() throws Exception {
        MenuActivity menu = MenuStart.menu();
        GameManager.getInstance().completeLevel(9, 0, 1, 1, 1);
        // Percents has no packs: the menu opens its levels straight away.
        MenuStart.tapGame(menu, 9);
        LevelsActivity levels = MenuStart.next(menu, LevelsActivity.class);
        RecyclerView grid = levels.findViewById(R.id.levelsRecyclerView);
        // After completing level 0 of game 9, its row shows the expected star text.
        TextView stars = MenuStart.item(grid, 0).findViewById(R.id.levelStars);
        assertEquals("\u2605", stars.getText().toString());

        // Position 2 is still locked, so nothing starts. Position 1 opens, and its extra reads 2
        // because positions count from 0 and level numbers from 1.
        MenuStart.click(MenuStart.item(grid, 2));
        assertNull(shadowOf(levels).getNextStartedActivity());
        MenuStart.click(MenuStart.item(grid, 1));
        Intent game = shadowOf(levels).getNextStartedActivity();
        assertEquals(PercentsGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("level_number_extra", -1));
    }

    @Test
    public void achievementsScreenListsProgress() throws Exception {
        MenuActivity menu = MenuStart.menu();
        MenuStart.click(menu.findViewById(R.id.achievementBtn));
        AchievementsActivity achievements = MenuStart.next(menu, AchievementsActivity.class);
        RecyclerView list = achievements.findViewById(R.id.recyclerView);
        // The achievements list fills only after background work, so the test waits for rows.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        TextView progress = MenuStart.item(list, 1).findViewById(R.id.achievementProgressText);
        // A new player's progress on the second row reads 0 out of 500.
        assertEquals("0 / 500", progress.getText().toString());
    }

    @Test
    public void workoutScreenShowsStagesAndStartsFirstGame() throws Exception {
        // A player who first opened the app two days ago is reminded of the workout.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putLong("workout_init_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).apply();
        MenuActivity menu = MenuStart.menu();
        RecyclerView games = menu.findViewById(R.id.recyclerView);
        // Waits until the first row's view type becomes 1; that row opens the workout screen when
        // tapped.
        idleUntil(() -> games.getAdapter().getItemViewType(0) == 1);
        MenuStart.click(MenuStart.item(games, 0));
        WorkoutActivity workout = MenuStart.next(menu, WorkoutActivity.class);
        TextView stageOne = workout.findViewById(R.id.workoutStageOneText);
        // The expected name comes from the game at stage 0 of today's workout.
        int firstGame = GameManager.getInstance().getWorkoutDay().getGames().get(0).getGameId();
        assertEquals(workout.getString(GameManager.getInstance().getGame(firstGame).getName()),
                stageOne.getText().toString());

        MenuStart.click(workout.findViewById(R.id.playWorkout));
        Intent game = shadowOf(workout).getNextStartedActivity();
        // The started game is marked as a workout at stage 0 and carries the first stage's game
        // id.
        assertTrue(game.getBooleanExtra("is_workout", false));
        assertEquals(0, game.getIntExtra("workout_stage", -1));
        assertEquals(firstGame, game.getIntExtra("game_id_extra", -1));
    }
}
