package com.jalsario.smart.puzzles.game;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.unlock.UnlockTimers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RopeGameTest {

    /**
     * Rope opens by a timer that starts at the first menu visit; here it has already run out, as
     * for a player who came back after the wait.
     */
    private static View openLevelOne() throws Exception {
        Singletons.reset();
        Field timerPrefs = UnlockTimers.class.getDeclaredField("prefs");
        timerPrefs.setAccessible(true);
        timerPrefs.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("rope_unlockTime", System.currentTimeMillis() - 1000).commit();

        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, 14);
        RopeGameActivity game = (RopeGameActivity) MenuStart.openLevel(menu, 0, 1);
        return game.findViewById(R.id.gameView);
    }

    /** The centre of peg (x, y) on level 1's 3x3 board: 90% of the shorter side, less a 3% rim. */
    private static float[] peg(View view, int x, int y) {
        int board = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        float inner = board * 0.94f;
        int cell = (int) (inner / 3);
        return new float[]{view.getWidth() / 2f - inner / 2f + cell * x + cell / 2f,
                view.getHeight() / 2f - inner / 2f + cell * y + cell / 2f};
    }

    @Test
    public void pullingTheTopRopeOntoTheMiddlePegWinsLevelOne() throws Exception {
        View view = openLevelOne();

        // The rope runs (0,0)-(2,0)-(2,2); the preview shows it bent down through (1,1).
        LevelOnePlay.stroke(view, peg(view, 1, 0), peg(view, 1, 1));

        LevelOnePlay.assertWon(14);
    }

    @Test
    public void aCancelledPullLeavesTheRopeAsItWas() throws Exception {
        View view = openLevelOne();

        // The system cancels the pull instead of lifting the finger.
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, peg(view, 1, 0));
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_CANCEL, peg(view, 1, 0));
        LevelOnePlay.stroke(view, peg(view, 1, 0), peg(view, 1, 1));

        LevelOnePlay.assertWon(14);
    }

    @Test
    public void aRopePulledOntoAnotherPegIsNotWon() throws Exception {
        View view = openLevelOne();

        LevelOnePlay.stroke(view, peg(view, 1, 0), peg(view, 1, 2));

        LevelOnePlay.assertNotWon(14);
    }
}
