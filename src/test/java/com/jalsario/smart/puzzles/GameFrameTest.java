/*
 * Exercises the in-game frame around a level under Robolectric: spending a hint from the bulb,
 * confirming the back button before leaving, and finishing the last workout stage. Each test
 * resets the singletons, opens a level through the UnblockGameTest helpers, taps views, and
 * advances the main looper with idle. It then checks the counts GameManager holds for the user and
 * the activities started next. Hints and gems are read just before each action and compared after
 * it, so no test depends on the starting amounts.
 */
package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.dialog.DialogConfirmBack;
import com.jalsario.smart.puzzles.dialog.DialogEndWorkout;
import com.jalsario.smart.puzzles.dialog.DialogWinWorkout;
import com.jalsario.smart.puzzles.game.MenuStart;
import com.jalsario.smart.puzzles.game.UnblockGameActivity;
import com.jalsario.smart.puzzles.model.WorkoutGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameFrameTest {

    @Before
    public void freshProcess() throws Exception {
        Singletons.reset();
    }

    @Test
    public void bulbSpendsAHintAndTheGameAppliesIt() throws Exception {
        // openLevelOne returns a level that is already set up. The hint count is read after it
        // opens so the next check is relative to it.
        UnblockGameActivity game = UnblockGameTest.openLevelOne();
        int hints = GameManager.getInstance().getUser().getHints();
        // The bulb needs a hint to spend, so the test requires at least one before tapping.
        assertTrue(hints > 0);

        game.findViewById(R.id.bulb).performClick();
        // Gives the main looper 100 ms so the hint is applied before the counts are read.
        UnblockGameTest.idle(100);

        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
        // Both the stored count and the label must drop by one: 20 hints before the tap must leave
        // "19" on screen.
        assertEquals(String.valueOf(hints - 1),
                ((TextView) game.findViewById(R.id.hintsCount)).getText().toString());
        // The Unblock hint removed the bottom row's block: dragging where it stood moves nothing.
        UnblockGameTest.drag(game, 1, 5, 5, 5);
        assertEquals("6", ((TextView) game.findViewById(R.id.movesCount)).getText().toString());
    }

    @Test
    public void backAsksBeforeLeavingToTheLevels() throws Exception {
        UnblockGameActivity game = UnblockGameTest.openLevelOne();
        // Back must not leave at once; the confirmation dialog appears and the activity is not yet
        // finishing.
        game.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogConfirmBack);
        assertFalse(game.isFinishing());

        // Only the yes button leads on. The levels screen it starts carries game id 18, the same
        // id the workout test passes for this level.
        dialog.findViewById(R.id.yes).performClick();
        UnblockGameTest.idle(100);
        Intent levels = shadowOf(game).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals(18, levels.getIntExtra("game_id_extra", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void lastWorkoutStageEndsInWorkoutWinThenRewardAndOneMenu() throws Exception {
        MenuActivity menu = MenuStart.menu();
        // The highest key among the workout day's games is taken as the last stage, so the
        // final-stage path is the one exercised.
        int lastStage = Collections.max(GameManager.getInstance().getWorkoutDay().getGames().keySet());
        // The navigator only records the start on the menu. The recorded intent is then built into
        // a real activity, because Robolectric does not launch it.
        GameNavigator.startWorkoutGame(menu, new WorkoutGame(18, 0, 1, false), lastStage);
        UnblockGameActivity game = Robolectric.buildActivity(UnblockGameActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        UnblockGameTest.idle(100);

        // On the last stage, solving the level shows the workout win dialog and marks that stage
        // completed.
        UnblockGameTest.solveLevelOne(game);
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win instanceof DialogWinWorkout);
        assertTrue(GameManager.getInstance().getWorkoutDay().getGames().get(lastStage).isCompleted());

        // The win dialog gets 2000 ms of looper time before its play button is pressed, and the
        // test relies on that wait.
        UnblockGameTest.idle(2000);
        win.findViewById(R.id.play).performClick();
        UnblockGameTest.idle(100);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof DialogEndWorkout);

        // Gems are read just before the reward, which must add exactly 30.
        int gems = GameManager.getInstance().getUser().getGems();
        end.findViewById(R.id.get_reward).performClick();
        UnblockGameTest.idle(3000);
        assertEquals(gems + 30, GameManager.getInstance().getUser().getGems());
        Intent menuIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        // A second read returning null shows that only one menu was started, not two.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        assertTrue(game.isFinishing());
    }
}
