package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LasersGameTest {

    /** The centre of cell (x, y) of level 1's 4x4 board: 90% of the shorter side, centred. */
    private static float[] cell(View view, int x, int y) {
        int board = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        float pitch = board / 4;
        return new float[]{(view.getWidth() - board) / 2 + pitch * x + pitch / 2,
                (view.getHeight() - board) / 2 + pitch * y + pitch / 2};
    }

    /**
     * Level 1 has one mirror, put on a random cell when the level starts: the player drags from
     * each cell in turn onto the target cell, which moves the mirror wherever it stands. The view
     * traces the beam while it draws, and Robolectric draws no frames, so the test draws one where
     * the screen would: after a touch that changed the view.
     */
    private static void dragMirrorTo(View view, int toX, int toY) {
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                LevelOnePlay.stroke(view, cell(view, x, y), cell(view, toX, toY));
                if (view.isDirty()) {
                    draw(view);
                }
            }
        }
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Lasers opens only for a premium player (its tile offers premium); the store here sells
     * nothing, so the test makes the player premium itself.
     */
    private static View openLevelOne() throws Exception {
        Singletons.reset();
        GameManager.getInstance().setVip(true);
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, 10);
        return MenuStart.openLevel(menu, 0, 1).findViewById(R.id.gameView);
    }

    @Test
    public void theMirrorOnTheBeamsTurnWinsLevelOne() throws Exception {
        View view = openLevelOne();

        // The beam from the bottom-left source turns at (2,1) back to both points in the top row.
        dragMirrorTo(view, 2, 1);
        // The screen goes on drawing frames during the pause; the view checks the beam on each.
        for (int frame = 0; frame < 2; frame++) {
            draw(view);
        }
        // The view reports the finish a second after the beam lights the last point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LevelOnePlay.assertWon(10);
        // One win: one dialog and one completed level, however many frames were drawn.
        long wins = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogWinAvatar).count();
        assertEquals(1, wins);
        assertEquals(1, GameManager.getInstance().getLevelsCompleted());
    }

    @Test
    public void theMirrorOutlastsAResizeOfTheBoard() throws Exception {
        View view = openLevelOne();

        // The window shrinks, as in split screen, and the board is laid out again, smaller.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + view.getWidth() * 3 / 4);

        dragMirrorTo(view, 2, 1);
        draw(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LevelOnePlay.assertWon(10);
    }

    @Test
    public void aMirrorOffTheBeamIsNotWon() throws Exception {
        View view = openLevelOne();

        dragMirrorTo(view, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        LevelOnePlay.assertNotWon(10);
    }
}
