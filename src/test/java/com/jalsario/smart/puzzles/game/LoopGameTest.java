/*
 * Plays level 1 of game 11, a board of pieces that turn a quarter at each tap. Every test starts
 * from reset singletons, makes the game's unlock timer already expired, walks the menu to the
 * level through MenuStart, then taps cells with synthetic touch events and advances the main
 * looper so turns and end-of-level checks finish. Results are read from the saved-game table and
 * the latest dialog, so a failed level here is stored with zero stars.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.unlock.UnlockTimers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoopGameTest {

    @Before
    public void freshProcess() throws Exception {
        // Runs before each test so state left by an earlier test does not reach the menu or
        // database reads here.
        Singletons.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Loop opens by a timer that starts at the first menu visit; here it has already run out, as
     * for a player who came back after the wait.
     */
    private static LoopGameActivity openLevelOne() throws Exception {
        // Sets the private static prefs field of UnlockTimers to null through reflection, so a
        // value held from an earlier test does not stay in it.
        Field timerPrefs = UnlockTimers.class.getDeclaredField("prefs");
        timerPrefs.setAccessible(true);
        timerPrefs.set(null, null);
        // An unlock time one second in the past means the wait is over; commit() writes
        // synchronously, so the value is stored before the menu is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("loop_unlockTime", System.currentTimeMillis() - 1000).commit();

        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, 11);
        // Game 11 is opened through the normal pack and level screens, pack 0, level 1; the cast
        // fails if the level starts another activity.
        LoopGameActivity game = (LoopGameActivity) MenuStart.openLevel(menu, 0, 1);
        idle(100);
        return game;
    }

    private static View cell(LoopGameActivity game, int x, int y) {
        // The play field's first child holds one row view per y, and each row one cell per x, so
        // (x, y) picks row y, then child x.
        ViewGroup field = (ViewGroup) ((ViewGroup) game.findViewById(R.id.playFieldView)).getChildAt(0);
        return ((ViewGroup) field.getChildAt(y)).getChildAt(x);
    }

    /** A player's tap on the piece at (x, y) of the board. */
    private static void tap(LoopGameActivity game, int x, int y) {
        View cell = cell(game, x, y);
        long t = SystemClock.uptimeMillis();
        // Down and up at (1, 1) in the cell's own coordinates, 50 ms apart, make a short tap on
        // that piece.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // 400 ms of looper time lets the turn started by the tap play out before the next tap
        // arrives.
        idle(400);
    }

    @Test
    public void levelOneIsWonByTurningTwoPieces() throws Exception {
        LoopGameActivity game = openLevelOne();

        // The top-left corner needs three quarter turns, the top line one.
        tap(game, 0, 0);
        tap(game, 0, 0);
        tap(game, 0, 0);
        tap(game, 1, 0);
        // A second of looper time lets the win be found and its dialog shown before the saved row
        // is read.
        idle(1000);

        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(11, 0, 1);
        // Three stars with five gems, and the dialog's gem text is built from the same saved
        // value, so "+5" here.
        assertEquals(3, saved.getStars());
        assertEquals(5, saved.getGems());
        DialogWinAvatar dialog = (DialogWinAvatar) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("+" + saved.getGems(), ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void theWinningTurnCountsWhenTheHintIsPressedDuringIt() throws Exception {
        LoopGameActivity game = openLevelOne();

        tap(game, 0, 0);
        tap(game, 0, 0);
        tap(game, 0, 0);
        // The hint starts while the last piece still turns; the win is found once it ends.
        cell(game, 1, 0).performClick();
        game.findViewById(R.id.bulb).performClick();
        // Four seconds cover both the hint and the turn, after which the win must have been
        // counted.
        idle(4000);

        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
        assertTrue(AppDatabase.getInstance().savedGameDao().findGame(11, 0, 1).getStars() > 0);
    }

    @Test
    public void anOpenBoardIsNotWonAndRunningOutOfMovesFails() throws Exception {
        LoopGameActivity game = openLevelOne();

        // All ten moves on an already placed corner: the other pieces stay open.
        for (int i = 0; i < 10; i++) {
            // Each tap turns the corner at (0,1) and uses a move, so ten taps use up the level's
            // moves with the board still open.
            tap(game, 0, 1);
        }
        idle(1000);

        // The row exists with zero stars, and the failed dialog is the latest shown.
        assertEquals(0, AppDatabase.getInstance().savedGameDao().findGame(11, 0, 1).getStars());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFailed);
    }
}
