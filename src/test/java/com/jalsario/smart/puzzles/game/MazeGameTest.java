/*
 * Plays game 15, a maze in which the mouse moves by flings. The first test marks the maze unlocked
 * through its preference and opens level 1 with GameStart; the second turns on a remote-config
 * default so the level's intent names the timed activity, then lets its clock run out. Flings,
 * idling and result checks go through GamePlay.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MazeGameTest {

    @Test
    public void tutorialMazeIsWonByFlingingTheMouseToTheCheese() throws Exception {
        // The maze opens once its unlock time has passed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putLong("maze_unlockTime", 1).apply();
        MazeGameActivity activity = GameStart.open(MazeGameActivity.class, 15);
        GamePlay.idle(100);
        View maze = activity.findViewById(R.id.gameView);

        // The tutorial route, then on to the cheese.
        GamePlay.fling(maze, 120, 0);
        GamePlay.fling(maze, 0, 120);
        GamePlay.fling(maze, -120, 0);
        GamePlay.fling(maze, 0, 120);
        GamePlay.fling(maze, 120, 0);
        GamePlay.fling(maze, 0, 120);
        GamePlay.fling(maze, 120, 0);

        GamePlay.assertWon(15);
    }

    @Test
    public void timedMazeNotReachedInTimeIsLost() throws Exception {
        // Sets a default for the timer flag only; no fetched value is involved, so the default
        // decides which activity the intent names.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("maze_with_timer_enabled", (Object) true));
        Intent intent = GamePlay.gameIntent(15, 1);
        // The intent must name MazeTimeGameActivity, which shows the flag was read when the intent
        // was built.
        assertEquals(MazeTimeGameActivity.class.getName(), intent.getComponent().getClassName());
        // The timed activity is built straight from that intent, without the menu screens.
        MazeTimeGameActivity activity = Robolectric.buildActivity(MazeTimeGameActivity.class, intent).setup().get();
        GamePlay.idle(100);
        View maze = activity.findViewById(R.id.gameView);

        // A wall stands above the start: the mouse stays where it is.
        GamePlay.fling(maze, 0, -120);
        // The blocked move ends nothing, so no row is stored yet for pack 0, level 1.
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(15, 0, 1));

        // Fifty seconds of looper time run the level's timer out, after which the level must be
        // failed.
        GamePlay.idle(50_000);
        GamePlay.assertFailed(15, 1);
    }
}
