/*
 * Plays the roll-the-ball game (id 17) by swiping tiles on its board view. Level 1 opens through
 * GameStart, and other levels open from an intent built by GamePlay. Each test gives the board's
 * column and row counts so that slide can turn a cell into screen coordinates.
 */
package com.jalsario.smart.puzzles.game;

import com.jalsario.smart.puzzles.R;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RollTheBallGameTest {

    private View board;
    private int columns;
    private int rows;

    private RollTheBallGameActivity open(int levelNumber, int columns, int rows) throws Exception {
        RollTheBallGameActivity activity = levelNumber == 1
                ? GameStart.open(RollTheBallGameActivity.class, 17)
                : Robolectric.buildActivity(RollTheBallGameActivity.class, GamePlay.gameIntent(17, levelNumber)).setup().get();
        GamePlay.idle(100);
        board = activity.findViewById(R.id.gameView);
        this.columns = columns;
        this.rows = rows;
        return activity;
    }

    /** Drags the tile at (column, row) one cell along (dx, dy). */
    private void slide(int column, int row, int dx, int dy) {
        // The board is 90% of the shorter side, centred, and split by the larger of columns and
        // rows. In a 360x600 view on a 4x4 board, boardSize is 324 and cell is 81, so tile (2, 1)
        // is centred at x = 18 + 2.5 * 81 = 220.5.
        int boardSize = (int) (Math.min(board.getWidth(), board.getHeight()) * 0.9f);
        int cell = boardSize / Math.max(columns, rows);
        float x = (board.getWidth() - boardSize) / 2f + (column + 0.5f) * cell;
        float y = (board.getHeight() - boardSize) / 2f + (row + 0.5f) * cell;
        // The drag covers 90% of a cell, enough to move one tile one step without reaching the
        // next cell's centre.
        GamePlay.swipe(board, x, y, dx * cell * 0.9f, dy * cell * 0.9f);
    }

    @Test
    public void tutorialLevelIsWonBySlidingTheTrackTogether() throws Exception {
        open(1, 4, 4);
        slide(2, 1, 0, -1);
        slide(3, 1, -1, 0);
        slide(1, 2, 1, 0);
        GamePlay.assertWon(17);
    }

    @Test
    public void runningOutOfMovesWithAnOpenTrackIsAFail() throws Exception {
        // Level 2 has 3 columns and 2 rows.
        open(2, 3, 2);
        // The straight tile goes right and back; the track to the finish stays open.
        slide(1, 1, 1, 0);
        slide(2, 1, -1, 0);
        slide(1, 1, 1, 0);
        slide(2, 1, -1, 0);
        // Four moves that leave the track unchanged are expected to end level 2 as a fail.
        GamePlay.assertFailed(17, 2);
    }
}
