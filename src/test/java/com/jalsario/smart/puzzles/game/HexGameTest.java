package com.jalsario.smart.puzzles.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.hex.HexJsonLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HexGameTest {

    /**
     * The view builds its board and marks where a dragged figure would land while it draws, and
     * Robolectric draws no frames, so the test draws one where the screen would.
     */
    private static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Radius of a board hexagon as the view measures it, from 98% of the shorter side. */
    private static int radius(View view, HexJsonLevel level) {
        int size = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.98f);
        return level.getColumnCount() >= level.getRowCount()
                ? (int) (size / level.getColumnCount() * 0.5f) : (int) (size / level.getRowCount() * 0.6f);
    }

    /** Centre of board cell (x, y): flat-top hexagons, odd columns half a hexagon lower. */
    private static float[] cell(View view, HexJsonLevel level, int x, int y) {
        int radius = radius(view, level);
        int hexHeight = (int) (Math.sqrt(3) * radius);
        float left = (view.getWidth() - (radius * 1.5f * level.getColumnCount() + radius * 0.5f)) / 2f;
        float top = 0.01f * view.getHeight() + hexHeight * y + (float) (Math.sqrt(3) * radius) / (x % 2 == 0 ? 2 : 1);
        return new float[]{(int) (left + radius * 1.5f * x + radius), (int) top};
    }

    /** Centre of the tray slot of figure k; the tray is one row of slots below the board. */
    private static float[] tray(View view, HexJsonLevel level, int k) {
        int hexHeight = (int) (Math.sqrt(3) * radius(view, level));
        float trayTop = 0.01f * view.getHeight() + hexHeight * (level.getRowCount() + 0.5f) + 0.01f * view.getWidth();
        float slot = (int) (view.getWidth() / level.getFigures().size());
        return new float[]{slot * k + slot / 2, (trayTop + view.getHeight()) / 2};
    }

    private static void drag(View view, float[] from, float[] to) {
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, from);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_MOVE, to);
        frame(view);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_UP, to);
        LevelOnePlay.idle();
    }

    @Test
    public void fillingTheBoardWithBothFiguresWinsLevelOne() throws Exception {
        HexGameActivity game = LevelOnePlay.open(HexGameActivity.class, 3);
        View view = game.findViewById(R.id.gameView);
        HexJsonLevel level = GameManager.getInstance().getHexLevel(0, 1);
        frame(view);

        // Level 1: two figures of three cells, the top and the bottom row of a 3x2 board.
        drag(view, tray(view, level, 0), cell(view, level, 0, 0));
        drag(view, tray(view, level, 1), cell(view, level, 0, 1));

        LevelOnePlay.assertWon(3);
    }

    @Test
    public void aBoardWithFreeCellsIsNotWon() throws Exception {
        HexGameActivity game = LevelOnePlay.open(HexGameActivity.class, 3);
        View view = game.findViewById(R.id.gameView);
        HexJsonLevel level = GameManager.getInstance().getHexLevel(0, 1);
        frame(view);

        drag(view, tray(view, level, 0), cell(view, level, 0, 0));

        LevelOnePlay.assertNotWon(3);
    }

    /**
     * A figure lifted from the board goes back to the tray when it is flung beside the board
     * before the next frame, or when the system cancels its drag; a later tap on its old row must
     * not fill that row for it.
     */
    @Test
    public void aFigureLetGoOffTheBoardLeavesNoCellsATapCanFill() throws Exception {
        HexGameActivity game = LevelOnePlay.open(HexGameActivity.class, 3);
        View view = game.findViewById(R.id.gameView);
        HexJsonLevel level = GameManager.getInstance().getHexLevel(0, 1);
        frame(view);
        float[] top = cell(view, level, 0, 0);
        float[] bottom = cell(view, level, 0, 1);
        float[] beside = {view.getWidth() * 0.02f, top[1]};

        drag(view, tray(view, level, 0), top);
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, top);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_MOVE, beside);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_UP, beside);
        LevelOnePlay.stroke(view, top);
        drag(view, tray(view, level, 1), bottom);

        down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, bottom);
        frame(view);
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_CANCEL, bottom);
        LevelOnePlay.stroke(view, bottom);
        drag(view, tray(view, level, 0), top);

        LevelOnePlay.assertNotWon(3);
        drag(view, tray(view, level, 1), bottom);
        LevelOnePlay.assertWon(3);
    }

    @Test
    public void eachHintPlacesTheNextFigureUntilTheBoardIsFull() throws Exception {
        HexGameActivity game = LevelOnePlay.open(HexGameActivity.class, 3);
        frame(game.findViewById(R.id.gameView));

        LevelOnePlay.hint(game);
        LevelOnePlay.hint(game);

        LevelOnePlay.assertWon(3);
    }
}
