/*
 * Plays level 1 of game 9, where the player sets a bar to the percentage of a figure that is
 * filled. answer waits for the fill, sends down, move and up at the chosen point of the view's
 * progress rectangle, then waits for the round to end. Tests read the round number and the correct
 * percent straight from PercentsGameView, and check win or failure through the latest dialog and
 * the saved-game row.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.game.view.PercentsGameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PercentsGameTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the figure to fill, then slides to the given percentage and lets go. */
    private static void answer(PercentsGameView view, int percent) {
        // 2100 ms lets the figure finish filling before the touch.
        idle(2100);
        RectF bar = view.getProgressRect();
        // The x is the bar's left edge plus that share of its width: a bar from 100 to 500 and 30
        // percent give 220; y is the bar's vertical centre.
        float[] point = {bar.left + bar.width() * percent / 100f, bar.centerY()};
        long down = SystemClock.uptimeMillis();
        // All three events share one point and one down time, so the value is set where the finger
        // lands and is released there.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Another 2100 ms lets the round's result play out before the next round or the end.
        idle(2100);
    }

    @Test
    public void settingTheFilledPercentageEveryRoundWinsLevelOne() throws Exception {
        PercentsGameActivity game = GameStart.open(PercentsGameActivity.class, 9);
        PercentsGameView view = game.findViewById(R.id.gameView);
        // The view must be laid out, else getProgressRect would give no usable width for the touch
        // points.
        assertTrue(view.getWidth() > 0);
        // Level 1 has two rounds.
        for (int round = 1; round <= 2; round++) {
            // The round is checked before each answer, so both rounds are played in order, one
            // answer each.
            assertEquals(round, view.getRound());
            answer(view, view.getCorrectPercent());
        }
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(9, 0, 1);
        // A win on level 1 stores one star and five gems, and the dialog shows the same "+5".
        assertEquals(1, saved.getStars());
        assertEquals(5, saved.getGems());
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void aGuessOutsideTheDeviationEndsTheLevelUnwon() throws Exception {
        PercentsGameActivity game = GameStart.open(PercentsGameActivity.class, 9);
        PercentsGameView view = game.findViewById(R.id.gameView);
        answer(view, view.getCorrectPercent());
        // The answer lies in 20..79, so 50 points off is far outside the second round's 8.
        answer(view, (view.getCorrectPercent() + 50) % 100);
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFailed);
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(9, 0, 1);
        // A failed level still stores a row, with zero stars.
        assertNotNull(saved);
        assertEquals(0, saved.getStars());
    }
}
