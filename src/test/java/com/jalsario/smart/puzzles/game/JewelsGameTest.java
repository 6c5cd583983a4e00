package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.model.jewels.Figure;
import com.jalsario.smart.puzzles.model.jewels.GameCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Level 1 of the first pack is the tutorial: the two bottom rows are full but for columns 0-1, the
 * first figure is a 2x2 square, and the level needs 30 points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JewelsGameTest {

    private static final int SIZE = 8;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view lays out the board and figure slots while it draws; Robolectric draws no frames. */
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static float boardTop(View view) {
        return Math.min(view.getWidth(), view.getHeight()) * 0.02f;
    }

    private static float boardSize(View view) {
        return Math.min(view.getWidth(), view.getHeight()) - 2 * boardTop(view);
    }

    /** Centre of board cell (row, col). */
    private static float[] cell(View view, int row, int col) {
        float size = boardSize(view);
        float border = size * 0.0437f;
        float cellSize = (size - border * 2) / (SIZE + (SIZE - 1) * 0.05f);
        float step = cellSize * 1.05f;
        float left = (view.getWidth() - size) / 2f + border;
        float top = boardTop(view) + border;
        return new float[]{left + col * step + cellSize / 2, top + row * step + cellSize / 2};
    }

    /** Centre of figure slot k of three, below the board. */
    private static float[] slot(View view, int k) {
        float gap = boardTop(view);
        float boardLeft = (view.getWidth() - boardSize(view)) / 2f;
        float width = (view.getWidth() - 2 * boardLeft - 8 * gap) / 3;
        float top = gap * 3 + boardSize(view);
        return new float[]{boardLeft + (k + 3) * gap + (k + 0.5f) * width, (top + view.getHeight() - gap * 3) / 2};
    }

    private static void drag(View view, float[] from, float[] to) {
        idle(600);
        frame(view);
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, from);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_MOVE, to);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_UP, to);
        idle(2000);
    }

    /**
     * Drags the figure that fills most free cells of row 6 where it fills them, keeping row 5
     * free; a figure that fills none goes as high as it fits. Figures come at random, so the plan
     * is read from the board and figures the view holds.
     */
    private static void fillRowSix(View view) {
        GameCell[][] cells = ReflectionHelpers.getField(view, "cells");
        List<Figure> figures = ReflectionHelpers.getField(view, "figures");
        int[] best = null;
        for (int k = 0; k < 3; k++) {
            if (figures.get(k) == null) {
                continue;
            }
            boolean[][] schema = figures.get(k).getSchema();
            for (int top = 0; top + schema.length <= SIZE; top++) {
                for (int left = 0; left + schema[0].length <= SIZE; left++) {
                    boolean fits = true;
                    int value = -top - schema.length;
                    for (int r = 0; r < schema.length; r++) {
                        for (int c = 0; c < schema[0].length; c++) {
                            if (schema[r][c]) {
                                fits &= cells[top + r][left + c].getState() == 0;
                                value += top + r == 6 ? 100 : top + r == 5 ? -10 : 0;
                            }
                        }
                    }
                    if (fits && (best == null || value > best[0])) {
                        // The figure lands centred on the cell under the finger.
                        best = new int[]{value, k, top + schema.length / 2, left + schema[0].length / 2};
                    }
                }
            }
        }
        drag(view, slot(view, best[1]), cell(view, best[2], best[3]));
    }

    @Test
    public void clearingTheTwoBottomRowsReachesTheScoreAndWinsLevelOne() throws Exception {
        JewelsGameActivity game = GameStart.open(JewelsGameActivity.class, 5);
        View view = game.findViewById(R.id.gameView);
        // The square lands with its lower right cell under the finger: rows 6-7, columns 0-1.
        drag(view, slot(view, 0), cell(view, 7, 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        // 4 points for the square and 30 for two lines: above the level's 30, so three stars.
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(5, 0, 1);
        assertEquals(3, saved.getStars());
        assertEquals(5, saved.getGems());
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void aFigureThatClearsNoLineLeavesTheScoreShortAndTheLevelOpen() throws Exception {
        JewelsGameActivity game = GameStart.open(JewelsGameActivity.class, 5);
        View view = game.findViewById(R.id.gameView);
        drag(view, slot(view, 0), cell(view, 1, 1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(5, 0, 1));
    }

    /**
     * Level 2 of the first pack, opened once level 1 is won, holds one ice cell at the lower left
     * and needs 30 points. Clearing row 6 breaks the ice: that collects the level's target, and the
     * line gives the points.
     */
    @Test
    public void clearingTheRowAboveTheIceCollectsItAndWinsLevelTwo() throws Exception {
        Singletons.reset();
        MenuActivity menu = MenuStart.menu();
        GameManager.getInstance().completeLevel(5, 0, 1, 30, 30);
        GameManager.getInstance().addGems(2000);
        MenuStart.tapGame(menu, 5);
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        MenuStart.tapGame(menu, 5);
        View view = MenuStart.openLevel(menu, 0, 2).findViewById(R.id.gameView);
        GameCell ice = ReflectionHelpers.<GameCell[][]>getField(view, "cells")[7][0];
        assertEquals(8, ice.getState());

        for (int move = 0; ice.getState() == 8; move++) {
            assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
            assertTrue(move < 30);
            fillRowSix(view);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        assertEquals(3, AppDatabase.getInstance().savedGameDao().findGame(5, 0, 2).getStars());
    }
}
