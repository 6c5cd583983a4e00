package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.match.JsonMatchLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchGameTest {

    /**
     * Centre of a match of the second number of level 1 ("4 + 3 = 6", one match to move), where
     * the view lays out the equation: segment [row][column] of a one-digit number, rows 0 to 2 top
     * to bottom, columns 0 left, 1 across, 2 right.
     */
    private static float[] secondNumber(View view, JsonMatchLevel level, int row, int column) {
        float cell = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f)
                / Math.max(level.getColumnCount(), level.getRowCount());
        // A digit spans 1.4 cells across and 2 cells less 1/15 down; the plus sign 2 cells.
        float digitWidth = cell * 1.4f;
        float digitHeight = cell * 2 - cell / 15;
        float dx = (view.getWidth() - digitWidth * 2 - cell * 2) / 4;
        float dy = (view.getHeight() - digitHeight * 2) / 3;
        float left = digitWidth + dx * 2.5f + cell * 2;
        float top = dy * 1.5f;
        float x = column == 0 ? cell * 0.2f : column == 2 ? cell * 1.2f : cell * 0.7f;
        float y = row == 0 ? cell * 0.5f : row == 1 ? cell : cell * 1.5f;
        return new float[]{left + x, top + y - cell / 30};
    }

    @Test
    public void movingTheMatchThatMakesThreeATwoWinsLevelOne() throws Exception {
        MatchGameActivity game = LevelOnePlay.open(MatchGameActivity.class, 2);
        View view = game.findViewById(R.id.gameView);
        JsonMatchLevel level = GameManager.getInstance().getMatchLevel(0, 1);

        // 4 + 3 = 6 becomes 4 + 2 = 6: the lower right match moves to the lower left.
        LevelOnePlay.stroke(view, secondNumber(view, level, 2, 2), secondNumber(view, level, 2, 0));

        LevelOnePlay.assertWon(2);
    }

    @Test
    public void aMoveThatLeavesTheEquationWrongIsNotWon() throws Exception {
        MatchGameActivity game = LevelOnePlay.open(MatchGameActivity.class, 2);
        View view = game.findViewById(R.id.gameView);
        JsonMatchLevel level = GameManager.getInstance().getMatchLevel(0, 1);

        // The lower right match to the upper left makes the 3 a 9 without its lower right: no number.
        LevelOnePlay.stroke(view, secondNumber(view, level, 2, 2), secondNumber(view, level, 0, 0));

        LevelOnePlay.assertNotWon(2);
    }

    @Test
    public void theHintShowsTheSolvedEquation() throws Exception {
        MatchGameActivity game = LevelOnePlay.open(MatchGameActivity.class, 2);

        LevelOnePlay.hint(game);

        TextView answer = game.findViewById(R.id.answerText);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("4 + 2 = 6", answer.getText().toString());
    }
}
