package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The steps of a player in games 0-3: open level 1 of the first pack from the menu, touch the
 * game view, and read the result.
 */
final class LevelOnePlay {

    private LevelOnePlay() {
    }

    /**
     * From the menu as a player: tap the game, then the first pack and level 1; a game that is still
     * locked is tried as a demo.
     */
    static <T extends Activity> T open(Class<T> gameActivity, int gameId) throws Exception {
        // A fresh install; the manifest's provider is installed as Android does at process start.
        Singletons.reset();
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, gameId);
        Activity game;
        Dialog unlock = ShadowDialog.getLatestDialog();
        if (unlock instanceof DialogUnlockGame && unlock.isShowing()) {
            // A locked game: its demo opens level 1 of the first pack after the rewarded video.
            MenuStart.click(unlock.findViewById(R.id.tryDemoBtn));
            game = MenuStart.next(menu);
        } else {
            game = MenuStart.openLevel(menu, 0, 1);
        }
        idle();
        return gameActivity.cast(game);
    }

    /** Taps the bulb and lets the hint play out. */
    static void hint(Activity game) {
        game.findViewById(R.id.bulb).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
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
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, 1));
    }
}
