package com.jalsario.smart.puzzles.game;

import android.graphics.Point;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.path.JsonPathLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PathGameTest {

    /** Level 1 is a 3x3 board walked as a snake from (0,0) to the finish (2,2). */
    private static float[] cell(View view, JsonPathLevel level, int x, int y) {
        // The grid is 90% of the shorter side, centred, in square cells.
        int grid = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        int cellSize = grid / Math.max(level.getColumnCount(), level.getRowCount());
        return new float[]{(view.getWidth() - grid) / 2 + cellSize * x + cellSize / 2f,
                (view.getHeight() - grid) / 2 + cellSize * y + cellSize / 2f};
    }

    @Test
    public void walkingEveryCellToTheFinishWinsLevelOne() throws Exception {
        PathGameActivity game = LevelOnePlay.open(PathGameActivity.class, 1);
        View view = game.findViewById(R.id.gameView);
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 1);

        float[][] stroke = new float[level.getPath().size()][];
        for (int i = 0; i < stroke.length; i++) {
            Point p = level.getPath().get(i);
            stroke[i] = cell(view, level, p.x, p.y);
        }
        LevelOnePlay.stroke(view, stroke);

        LevelOnePlay.assertWon(1);
    }

    @Test
    public void reachingTheFinishPastFreeCellsIsNotWon() throws Exception {
        PathGameActivity game = LevelOnePlay.open(PathGameActivity.class, 1);
        View view = game.findViewById(R.id.gameView);
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 1);

        // Down the left edge and along the bottom: the finish is reached, four cells stay free.
        LevelOnePlay.stroke(view, cell(view, level, 0, 0), cell(view, level, 0, 1), cell(view, level, 0, 2),
                cell(view, level, 1, 2), cell(view, level, 2, 2));

        LevelOnePlay.assertNotWon(1);
    }

    @Test
    public void theHintWalksTheFirstCellsAndThePlayerFinishesFromThere() throws Exception {
        PathGameActivity game = LevelOnePlay.open(PathGameActivity.class, 1);
        View view = game.findViewById(R.id.gameView);
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 1);

        // A quarter of the nine cells: the hint leads the path from the start to (1,0).
        LevelOnePlay.hint(game);
        float[][] stroke = new float[level.getPath().size() - 1][];
        for (int i = 0; i < stroke.length; i++) {
            Point p = level.getPath().get(i + 1);
            stroke[i] = cell(view, level, p.x, p.y);
        }
        LevelOnePlay.stroke(view, stroke);

        LevelOnePlay.assertWon(1);
    }

    @Test
    public void cellsTheHintCutOffAreFreeAgain() throws Exception {
        PathGameActivity game = LevelOnePlay.open(PathGameActivity.class, 1);
        View view = game.findViewById(R.id.gameView);
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 1);

        // A wrong start down the left edge; the hint cuts it back and leads on to (2,0).
        LevelOnePlay.stroke(view, cell(view, level, 0, 0), cell(view, level, 0, 1), cell(view, level, 0, 2));
        LevelOnePlay.hint(game);
        // On to the finish past the cut-off cells (0,1) and (0,2), which stay free.
        LevelOnePlay.stroke(view, cell(view, level, 2, 0), cell(view, level, 2, 1), cell(view, level, 1, 1),
                cell(view, level, 1, 2), cell(view, level, 2, 2));

        LevelOnePlay.assertNotWon(1);
    }
}
