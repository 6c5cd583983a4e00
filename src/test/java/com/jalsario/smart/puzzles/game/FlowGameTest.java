/*
 * Robolectric tests that play level 1 of Flow (game 8) through the real menu and check the result.
 * Each test starts from reset singletons, buys the game with exactly its 1000-gem price and opens
 * pack 0, level 1. drag() turns a list of grid cells into one synthetic finger stroke on the view,
 * and idle() advances the paused main looper so the view's delayed win handling runs. A win is
 * read from two places: the saved-game row for (8, 0, 1) and the latest dialog shown.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.game.view.FlowGameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FlowGameTest {

    @Before
    public void freshProcess() throws Exception {
        // Clears state held in singletons, such as gems, unlocks and the database, so one test's
        // purchases and wins cannot leak into the next.
        Singletons.reset();
    }

    private static void idle(long ms) {
        // Robolectric's main looper is paused, so posted and delayed tasks run only when its clock
        // is moved forward here by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Flow costs 1000 gems: the player unlocks it from its tile, then opens pack 1, level 1. */
    private static FlowGameView openLevelOne() throws Exception {
        MenuActivity menu = MenuStart.menu();
        GameManager.getInstance().addGems(1000);
        // The first tap on the locked tile shows the unlock dialog; once it is bought, the second
        // tap goes on towards the levels.
        MenuStart.tapGame(menu, 8);
        DialogUnlockGame unlock = (DialogUnlockGame) ShadowDialog.getLatestDialog();
        MenuStart.click(unlock.findViewById(R.id.unlockGameBtn));
        MenuStart.tapGame(menu, 8);
        Activity game = MenuStart.openLevel(menu, 0, 1);
        // Lets the work posted while the activity starts run before the view is measured and
        // touched.
        idle(100);
        return game.findViewById(R.id.gameView);
    }

    /**
     * One finger drag through the given cells of level 1 (3 by 3), as the view lays its grid out:
     * a centred square of 90% of the shorter side.
     */
    private static void drag(FlowGameView view, int[][] cells) {
        // The casts truncate to whole pixels as the view does. If the shorter side were 360 px,
        // grid = 324 and cell = 108; the cast binds before the division, so it is integer
        // division. With a width of 360, left = 18, and cell (2, 1) has its centre x at 18 + 216 +
        // 54 = 288.
        float grid = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        float cell = (int) grid / 3;
        float left = (view.getWidth() - grid) / 2f;
        float top = (view.getHeight() - grid) / 2f;
        long t = SystemClock.uptimeMillis();
        // Runs cells.length + 1 times. The clamp reuses the last cell for the extra pass, so the
        // finger lifts where the last move ended.
        for (int i = 0; i <= cells.length; i++) {
            int[] c = cells[Math.min(i, cells.length - 1)];
            float x = left + cell * c[0] + cell / 2;
            float y = top + cell * c[1] + cell / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time t and comes 20 ms after the one before.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            // The first move stays on the dot where the finger went down.
            if (i == 0) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
    }

    @Test
    public void levelOneIsWonByDrawingBothLines() throws Exception {
        FlowGameView view = openLevelOne();

        // The first pair joins (0,0) to (2,2) along the top row and down the right column.
        drag(view, new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}});
        // The second pair joins (0,1) to (0,2) through the middle, so the two lines cover all nine
        // cells.
        drag(view, new int[][]{{0, 1}, {1, 1}, {1, 2}, {0, 2}});
        idle(3000);

        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(8, 0, 1);
        // Completing the level stores one star and 5 gems; the dialog must show the same gem
        // count.
        assertEquals(1, saved.getStars());
        assertEquals(5, saved.getGems());
        DialogWinAvatar dialog = (DialogWinAvatar) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("+" + saved.getGems(), ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void joinedDotsThatLeaveCellsEmptyDoNotWin() throws Exception {
        FlowGameView view = openLevelOne();

        drag(view, new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}});
        // The second pair sits side by side; joining it directly leaves two cells empty.
        drag(view, new int[][]{{0, 1}, {0, 2}});
        idle(3000);

        // No saved row means the level was never recorded as completed.
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(8, 0, 1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
    }

    @Test
    public void aFastDragThatSkipsCellsStillDrawsTheLine() throws Exception {
        FlowGameView view = openLevelOne();

        // The finger jumps from the dot to the far corner and on to the other dot.
        drag(view, new int[][]{{0, 0}, {2, 0}, {2, 2}});
        drag(view, new int[][]{{0, 1}, {1, 1}, {1, 2}, {0, 2}});
        idle(3000);

        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
    }
}
