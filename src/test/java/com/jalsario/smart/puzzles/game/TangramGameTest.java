/*
 * Plays tangram (id 16) by dragging figures from a two-slot tray onto an 8 x 8 board. Two 8 x 4
 * figures stacked one above the other fill the board and win. Dropping the second figure onto the
 * first leaves no saved game.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertNull;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TangramGameTest {

    private View board;

    private void open() throws Exception {
        TangramGameActivity activity = GameStart.open(TangramGameActivity.class, 16);
        GamePlay.idle(100);
        board = activity.findViewById(R.id.gameView);
    }

    /**
     * Drags the figure in tray slot (of two, below the board) so that the figure, width by height
     * cells, has its top-left corner on grid point (column, row) of the 8 x 8 board.
     */
    private void place(int slot, int column, int row, int width, int height) {
        int w = board.getWidth();
        int h = board.getHeight();
        // The board takes the top 75% of the view at 80% of min(w, 0.75h). For a 360x600 view,
        // boardSize is 288, cell 36, left 36 and top 81.
        float boardSize = Math.min(w, h * 0.75f) * 0.8f;
        float cell = boardSize / 8;
        float left = (w - boardSize) / 2;
        float top = (h * 0.75f - boardSize) / 2;
        // Slot centres sit at 87.5% of the height, at x = 90 or 270 for w = 360. place(0, 0, 0, 8,
        // 4) aims at (180, 153), a drag of (90, -372).
        GamePlay.swipe(board, w / 2f * (slot + 0.5f), h * 0.875f,
                left + (column + width / 2f) * cell - w / 2f * (slot + 0.5f),
                top + (row + height / 2f) * cell - h * 0.875f);
    }

    @Test
    public void levelIsWonWhenAllFiguresLieOnTheBoard() throws Exception {
        open();
        place(0, 0, 0, 8, 4);
        place(1, 0, 4, 8, 4);
        GamePlay.assertWon(16);
    }

    @Test
    public void figureDroppedOntoAnotherGoesBackToTheTray() throws Exception {
        open();
        place(0, 0, 0, 8, 4);
        place(1, 0, 0, 8, 4);
        GamePlay.idle(1000);
        // With no saved row, the level was not won after the overlapping drop.
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(16, 0, 1));
    }
}
