/*
 * Plays level 1 of game 19. The open method starts the brush activity, lets the looper settle, and
 * returns its board view. Each test then drives the board with flings or the hint bulb and checks
 * the outcome through GamePlay.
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
public class BrushGameTest {

    private View open() throws Exception {
        BrushGameActivity activity = GameStart.open(BrushGameActivity.class, 19);
        GamePlay.idle(100);
        return activity.findViewById(R.id.gameView);
    }

    @Test
    public void levelIsWonWhenTheBrushHasPaintedEverySquare() throws Exception {
        View board = open();
        // Right along the top row, then down the right column, paints every square of this level.
        GamePlay.fling(board, 120, 0);
        GamePlay.fling(board, 0, 120);
        GamePlay.assertWon(19);
    }

    @Test
    public void turnsRunOutWhileSquaresAreStillUnpainted() throws Exception {
        View board = open();
        // Back and forth along the top row: the right column is never painted.
        GamePlay.fling(board, 120, 0);
        GamePlay.fling(board, -120, 0);
        GamePlay.fling(board, 120, 0);
        GamePlay.assertFailed(19, 1);
    }

    @Test
    public void hintReplaysTheSolutionSteps() throws Exception {
        View board = open();
        // The bulb lies outside the game view, so it is found from the root view; three seconds
        // gives the replayed steps time to finish.
        board.getRootView().findViewById(R.id.bulb).performClick();
        GamePlay.idle(3000);
        GamePlay.assertWon(19);
    }
}
