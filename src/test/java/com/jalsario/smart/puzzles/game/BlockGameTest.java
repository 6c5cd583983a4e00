package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Level 1 is an 8x8 board whose two bottom rows are free: figure 1 is a 2x2 square for columns
 * 0-1, figure 2 a 2x6 bar for columns 2-7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BlockGameTest {

    private static final int SIZE = 8;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view places the tray figures while it draws, and Robolectric draws no frames. */
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static float padding(View view) {
        return Math.min(view.getWidth(), view.getHeight()) / (SIZE + 0.5f) * 0.25f;
    }

    /** Centre of board cell (row, col), as the view lays the board out. */
    private static float[] cell(View view, int row, int col) {
        float pad = padding(view);
        float span = Math.min(view.getWidth(), view.getHeight()) - 2 * pad;
        float cellSize = span / SIZE * 0.94f;
        float left = pad + (pad - (view.getWidth() - span - pad)) / 2f;
        return new float[]{left + (col + 0.5f) * cellSize + pad / 2, pad + (row + 0.5f) * cellSize + pad / 2};
    }

    /** Centre of tray slot k of two, below the board. */
    private static float[] tray(View view, int k) {
        float pad = padding(view);
        float span = Math.min(view.getWidth(), view.getHeight()) - 2 * pad;
        float slot = view.getWidth() / (2 + 0.05f * 3);
        float top = span + 2 * pad + span * 0.07f + view.getResources().getDimension(R.dimen.elements_padding);
        float bottom = view.getHeight() - view.getResources().getDimension(R.dimen.elements_padding);
        return new float[]{0.05f * slot * (k + 1) + slot * (k + 0.5f), (top + bottom) / 2};
    }

    private static void drag(View view, float[] from, float[] to) {
        frame(view);
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, from);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_MOVE, to);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_UP, to);
        idle(10);
    }

    @Test
    public void draggingBothFiguresIntoTheFreeRowsWinsLevelOne() throws Exception {
        BlockGameActivity game = GameStart.open(BlockGameActivity.class, 4);
        View view = game.findViewById(R.id.gameView);
        // A figure lands with its centre cell under the finger: row 7 and column 1 for the
        // square, row 7 and column 5 for the bar.
        drag(view, tray(view, 0), cell(view, 7, 1));
        drag(view, tray(view, 1), cell(view, 7, 5));
        idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(4, 0, 1);
        assertEquals(1, saved.getStars());
        assertEquals(5, saved.getGems());
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void aSquareInTheBarsPlaceLeavesNoRoomForTheBar() throws Exception {
        BlockGameActivity game = GameStart.open(BlockGameActivity.class, 4);
        View view = game.findViewById(R.id.gameView);
        drag(view, tray(view, 0), cell(view, 7, 3));
        drag(view, tray(view, 1), cell(view, 7, 5));
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(4, 0, 1));
    }
}
