/*
 * Plays level 1 of game 0 on a 360x640dp screen through LevelOnePlay: each test opens the level
 * from the menu, turns board cells into view coordinates with cell, strokes through them, and
 * checks for the win dialog and saved result or their absence. The cell geometry copies the view's
 * layout rule, so a change in how the view sizes its board shifts every touch point these tests
 * send.
 */
package com.jalsario.smart.puzzles.game;

import android.graphics.Point;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.lines.JsonLinesLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LinesGameTest {

    /** Level 1 is a square: (0,0) (2,0) (2,2) (0,2) and back to (0,0) on a 3x3 board. */
    private static float[] cell(View view, JsonLinesLevel level, int x, int y) {
        // The board is 90% of the shorter side, centred, in square cells.
        int board = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        // The larger of column and row count sets the cell size, so the whole grid fits inside the
        // square board; the integer division drops any remainder.
        int cellSize = board / Math.max(level.getColumnCount(), level.getRowCount());
        // Returns the cell's centre: the offset that centres the board, plus x or y whole cells,
        // plus half a cell. With a 900 px board of 300 px cells, x = 2 lands 750 px past the
        // board's left edge.
        return new float[]{(view.getWidth() - board) / 2f + cellSize * x + cellSize / 2f,
                (view.getHeight() - board) / 2f + cellSize * y + cellSize / 2f};
    }

    @Test
    public void drawingTheFigureInOneStrokeWinsLevelOne() throws Exception {
        LinesGameActivity game = LevelOnePlay.open(LinesGameActivity.class, 0);
        View view = game.findViewById(R.id.gameView);
        JsonLinesLevel level = GameManager.getInstance().getLinesLevel(0, 1);

        // The stroke follows the level's own point list in order, so its first point becomes the
        // ACTION_DOWN and its last the ACTION_UP in LevelOnePlay.stroke.
        float[][] stroke = new float[level.getPoints().size()][];
        for (int i = 0; i < stroke.length; i++) {
            Point p = level.getPoints().get(i);
            stroke[i] = cell(view, level, p.x, p.y);
        }
        LevelOnePlay.stroke(view, stroke);

        LevelOnePlay.assertWon(0);
    }

    @Test
    public void aStrokeAcrossTheFigureLeavesItUnfinished() throws Exception {
        LinesGameActivity game = LevelOnePlay.open(LinesGameActivity.class, 0);
        View view = game.findViewById(R.id.gameView);
        JsonLinesLevel level = GameManager.getInstance().getLinesLevel(0, 1);

        // Three sides, then the diagonal (0,2)-(2,0), which is no line of the square.
        LevelOnePlay.stroke(view, cell(view, level, 0, 0), cell(view, level, 2, 0),
                cell(view, level, 2, 2), cell(view, level, 0, 2), cell(view, level, 2, 0));

        // No win dialog and no saved row for pack 0, level 1: an unfinished figure stores nothing.
        LevelOnePlay.assertNotWon(0);
    }

    @Test
    public void theHintDrawsTheFirstLineAndThePlayerFinishesFromIt() throws Exception {
        LinesGameActivity game = LevelOnePlay.open(LinesGameActivity.class, 0);
        View view = game.findViewById(R.id.gameView);
        JsonLinesLevel level = GameManager.getInstance().getLinesLevel(0, 1);

        // The hint waits three seconds of looper time, so its first line is on the board before
        // the player's stroke starts at (2,0) and closes the square back at (0,0).
        LevelOnePlay.hint(game);
        LevelOnePlay.stroke(view, cell(view, level, 2, 0), cell(view, level, 2, 2),
                cell(view, level, 0, 2), cell(view, level, 0, 0));

        LevelOnePlay.assertWon(0);
    }
}
