/*
 * Checks level 1 of the symmetry game (id 6). Tapping every target cell of each mini-level grid
 * wins and saves the result, and tapping one enabled non-target cell fails the level. A third test
 * checks that a pause followed by recreating the activity doesn't stop the level's clock. Cells
 * are ToggleButtons in the newest child of the container, and a view tag marks the ones to tap.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SymmetryGameTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The grid shown now: the one child of the activity's container. */
    private static ViewGroup grid(SymmetryGameActivity game) {
        ViewGroup container = game.findViewById(R.id.container);
        // Reads the last child, the grid added most recently, so the next mini-level's grid is
        // found once it has been added.
        return (ViewGroup) container.getChildAt(container.getChildCount() - 1);
    }

    private static boolean isTarget(ToggleButton cell) {
        // An untagged cell has a null tag, which gives false here rather than throwing.
        return Boolean.TRUE.equals(cell.getTag(R.id.symmetry_tag_is_target));
    }

    @Test
    public void tappingEveryMirroredCellOfEachGridWinsLevelOne() throws Exception {
        SymmetryGameActivity game = GameStart.open(SymmetryGameActivity.class, 6);
        // Level 1 plays mini-levels 1 and 2: two, then three cells to mirror.
        for (int miniLevel = 1; miniLevel <= 2; miniLevel++) {
            ViewGroup grid = grid(game);
            int tapped = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ToggleButton cell = (ToggleButton) grid.getChildAt(i);
                if (isTarget(cell)) {
                    MenuStart.click(cell);
                    tapped++;
                }
            }
            // Mini-level 1 has 2 targets and mini-level 2 has 3, so tapped is always miniLevel +
            // 1.
            assertEquals(miniLevel + 1, tapped);
            // Gives the next grid time to appear before the loop reads the container again.
            idle(600);
        }
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(6, 0, 1);
        assertTrue(saved.getStars() > 0);
        // Stars need only be above zero, but the gem reward is exactly 5.
        assertEquals(5, saved.getGems());
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void theClockStillRunsOutWhenTheScreenTurnsDuringAPause() throws Exception {
        SymmetryGameActivity game = GameStart.open(SymmetryGameActivity.class, 6);
        // Settings open, then the screen turns: the new screen shows no dialog, so its clock runs
        // (on the wall clock) past level 1's 4.1 s.
        game.findViewById(R.id.pauseBtn).performClick();
        // recreate rebuilds the activity the way a screen rotation does.
        game.recreate();
        idle(100);
        // idleFor moves only the looper's own clock, so a real 5 s sleep is what puts the wall
        // clock past the limit; the idle that follows then lets due tasks run.
        Thread.sleep(5000);
        idle(2000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFailed);
    }

    @Test
    public void tappingACellThatMirrorsNoHintFailsTheLevel() throws Exception {
        SymmetryGameActivity game = GameStart.open(SymmetryGameActivity.class, 6);
        ViewGroup grid = grid(game);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) grid.getChildAt(i);
            // Disabled cells are skipped, and the loop stops after the first wrong tap, so exactly
            // one mistake is made.
            if (cell.isEnabled() && !isTarget(cell)) {
                MenuStart.click(cell);
                break;
            }
        }
        idle(2000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFailed);
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(6, 0, 1);
        // A failed level may leave either no saved row or a row with zero stars; the assertion
        // accepts both.
        assertTrue(saved == null || saved.getStars() == 0);
    }
}
