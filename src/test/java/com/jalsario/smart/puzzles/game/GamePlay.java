/*
 * Static input and assertion helpers for game tests that run on Robolectric's paused main looper.
 * swipe and fling send a short synthetic stroke, then idle so the game's follow-up work runs.
 * gameIntent captures the intent GameNavigator starts, so a test can launch the game activity
 * directly. assertWon and assertFailed idle first, then check both the latest dialog and the
 * saved-game row.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Player input and result checks shared by the game tests of Maze, Tangram, Roll the Ball and Brush. */
final class GamePlay {

    /**
     * The private constructor means the helpers are only used statically.
     */
    private GamePlay() {
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger pressed at (x, y), moved by (dx, dy) in two steps and lifted, 20 ms in all. */
    static void swipe(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger reaches half the distance first: for dx = 200, x moves by 100 and then by
        // 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // The finger lifts at the same time and place as the last move, so the lift adds no extra
        // motion.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Gives the game 1.5 s of looper time to finish the effects of the stroke before the
        // caller checks them.
        idle(1500);
    }

    /** A fling from the middle of the view. */
    static void fling(View view, float dx, float dy) {
        swipe(view, view.getWidth() / 2f, view.getHeight() / 2f, dx, dy);
    }

    /** The intent GameNavigator builds for the level, as a levels screen starts it. */
    static Intent gameIntent(int gameId, int levelNumber) throws Exception {
        Singletons.reset();
        // A bare activity only serves as the context from which the game is started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GameNavigator.startGame(from, gameId, 0, levelNumber);
        // Returns the intent the shadow recorded in place of launching the next screen.
        return shadowOf(from).getNextStartedActivity();
    }

    static void assertWon(int gameId) {
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        // Only pack 0, level 1 is checked, whatever level was played.
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, 1);
        assertTrue(saved.getStars() > 0);
        assertEquals("+" + saved.getGems(), ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    static void assertFailed(int gameId, int levelNumber) {
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogFailed);
        assertTrue(dialog.isShowing());
        // A failure must still leave a saved row with zero stars; if the row is missing, getStars
        // throws.
        assertEquals(0, AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, levelNumber).getStars());
    }
}
