package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The steps of a player in games 0-3: open level 1 of the first pack, touch the game view, and
 * read the result.
 */
final class LevelOnePlay {

    private LevelOnePlay() {
    }

    static <T extends Activity> T open(Class<T> gameActivity, int gameId) {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        GameNavigator.startGame(menu, gameId, 0, 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        T game = Robolectric.buildActivity(gameActivity, intent).setup().get();
        idle();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger stroke through the given view points: down on the first, up on the last. */
    static void stroke(View view, float[]... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, down, action, points[i]);
        }
        touch(view, down, MotionEvent.ACTION_UP, points[points.length - 1]);
        idle();
    }

    static void touch(View view, long downTime, int action, float[] point) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The win dialog is shown half a second after the level ends, with the gems stored for it. */
    static void assertWon(int gameId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, 1);
        assertEquals(1, saved.getStars());
        assertEquals(5, saved.getGems());
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    static void assertNotWon(int gameId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, 1));
    }
}
