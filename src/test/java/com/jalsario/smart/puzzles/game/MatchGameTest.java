package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.model.match.JsonMatchLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MatchGameTest {

    /**
     * Centre of a match of the second number of level 1 ("4 + 3 = 6", one match to move) or level
     * 2, where the view lays out the equation: segment [row][column] of a one-digit number, rows 0
     * to 2 top to bottom, columns 0 left, 1 across, 2 right.
     */
    private static float[] secondNumber(View view, JsonMatchLevel level, int row, int column) {
        float cell = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f)
                / Math.max(level.getColumnCount(), level.getRowCount());
        // A digit spans 1.4 cells across and 2 cells less 1/15 down; the plus sign 2 cells.
        float digitWidth = cell * 1.4f;
        float digitHeight = cell * 2 - cell / 15;
        float dx = (view.getWidth() - digitWidth * 2 - cell * 2) / 4;
        // Add and remove levels keep a panel two cells tall below the equations.
        float height = view.getHeight() - (level.getReplaceMatch() > 0 ? 0 : cell * 2);
        float dy = (height - digitHeight * 2) / 3;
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

    /** Centre of the plus sign's match, which the view centres across between the numbers. */
    private static float[] plusSign(View view, JsonMatchLevel level) {
        return new float[]{view.getWidth() / 2f, secondNumber(view, level, 1, 0)[1]};
    }

    /**
     * The plus's match dropped on another match goes back as a plus, and touching the plus while
     * another match is moved leaves it a plus; so the move that solves level 1 still wins.
     */
    @Test
    public void thePlusStaysAPlusWhenItsMatchIsNotMoved() throws Exception {
        MatchGameActivity game = LevelOnePlay.open(MatchGameActivity.class, 2);
        View view = game.findViewById(R.id.gameView);
        JsonMatchLevel level = GameManager.getInstance().getMatchLevel(0, 1);

        LevelOnePlay.stroke(view, plusSign(view, level), secondNumber(view, level, 0, 2));
        LevelOnePlay.stroke(view, secondNumber(view, level, 2, 2), secondNumber(view, level, 0, 0));
        LevelOnePlay.stroke(view, plusSign(view, level));
        LevelOnePlay.stroke(view, secondNumber(view, level, 0, 0), secondNumber(view, level, 2, 2));
        LevelOnePlay.stroke(view, secondNumber(view, level, 2, 2), secondNumber(view, level, 2, 0));

        LevelOnePlay.assertWon(2);
    }

    /**
     * Level 2 ("5 + 3 = 2", one match to take away), opened from level 1's win. A match of the 3
     * put in the box and back, with the plus touched meanwhile, is no win; once back, that match
     * dropped beside the equations returns to its place and leaves the box free for the plus's
     * match.
     */
    @Test
    public void aMatchTakenBackFromTheBoxLeavesThePlusAndTheBoxFree() throws Exception {
        MatchGameActivity game = LevelOnePlay.open(MatchGameActivity.class, 2);
        View view = game.findViewById(R.id.gameView);
        JsonMatchLevel level = GameManager.getInstance().getMatchLevel(0, 1);
        LevelOnePlay.stroke(view, secondNumber(view, level, 2, 2), secondNumber(view, level, 2, 0));
        LevelOnePlay.assertWon(2);
        MenuStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.play));
        view = MenuStart.next(game).findViewById(R.id.gameView);
        LevelOnePlay.idle();
        level = GameManager.getInstance().getMatchLevel(0, 2);
        float[] three = secondNumber(view, level, 2, 2);
        float[] box = {view.getWidth() / 2f, view.getHeight() - 5};

        LevelOnePlay.stroke(view, three, box);
        LevelOnePlay.stroke(view, plusSign(view, level));
        LevelOnePlay.stroke(view, box, three);
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(2, 0, 2));

        LevelOnePlay.stroke(view, three, new float[]{20, 20});
        LevelOnePlay.stroke(view, plusSign(view, level), box);
        GamePlay.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, AppDatabase.getInstance().savedGameDao().findGame(2, 0, 2).getStars());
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
