package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.game.MenuStart;
import com.jalsario.smart.puzzles.game.UnblockGameActivity;
import com.jalsario.smart.puzzles.game.view.UnblockGameView;
import com.jalsario.smart.puzzles.model.unblock.JsonUnblockLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnblockGameTest {

    @Before
    public void freshProcess() throws Exception {
        Singletons.reset();
    }

    /**
     * As a player: Unblock is locked on a fresh install, so it is unlocked for gems from its tile;
     * then its tile opens the packs, the first pack its levels screen, and a level tap the game.
     */
    static UnblockGameActivity openLevelOne() throws InterruptedException {
        MenuActivity menu = MenuStart.menu();
        GameManager.getInstance().addGems(GameManager.getInstance().getGame(18).getUnlockPrice());
        MenuStart.tapGame(menu, 18);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        shadowOf(menu).clearNextStartedActivities();
        MenuStart.tapGame(menu, 18);
        PacksActivity packs = MenuStart.next(menu, PacksActivity.class);
        click(MenuStart.item(packs.findViewById(R.id.packsRecyclerView), 0));
        LevelsActivity levels = MenuStart.next(packs, LevelsActivity.class);
        click(MenuStart.item(levels.findViewById(R.id.levelsRecyclerView), 0));
        UnblockGameActivity game = MenuStart.next(levels, UnblockGameActivity.class);
        idle(100);
        return game;
    }

    static void click(View view) {
        view.performClick();
        idle(100);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the block under cell (fx, fy) to cell (tx, ty) of the 6x6 board, as a finger does. */
    static void drag(UnblockGameActivity game, int fx, int fy, int tx, int ty) {
        View view = game.findViewById(R.id.gameView);
        touchCell(view, MotionEvent.ACTION_DOWN, fx, fy);
        touchCell(view, MotionEvent.ACTION_MOVE, tx, ty);
        touchCell(view, MotionEvent.ACTION_UP, tx, ty);
        idle(200);
    }

    /** Touches the centre of cell (x, y) of the 6x6 board. */
    private static void touchCell(View view, int action, int x, int y) {
        int cell = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f) / 6;
        float left = (view.getWidth() - cell * 6) / 2f;
        float top = (view.getHeight() - cell * 6) / 2f;
        touch(view, action, left + (x + 0.5f) * cell, top + (y + 0.5f) * cell);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Level 1: key block in row 2, a vertical block at column 3 rows 1-2 bars the exit (5,2). */
    static void solveLevelOne(UnblockGameActivity game) {
        drag(game, 3, 1, 3, 0);
        drag(game, 1, 2, 5, 2);
        idle(3000);
    }

    @Test
    public void playerMovesWinLevelOneAndWinDialogShowsStoredGemsThenNextLevel() throws Exception {
        UnblockGameActivity game = openLevelOne();
        solveLevelOne(game);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        int stars = GameManager.getInstance().getSavedGame(18, 0, 1).getStars();
        int gems = GameManager.getInstance().getSavedGame(18, 0, 1).getGems();
        assertTrue(stars > 0);
        assertEquals("+" + gems, ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());

        idle(2000);
        dialog.findViewById(R.id.play).performClick();
        idle(100);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(UnblockGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("level_number_extra", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void restartCountsMovesAfreshOnTheSameLevel() throws Exception {
        UnblockGameActivity game = openLevelOne();
        drag(game, 3, 1, 3, 0);
        assertEquals("5", ((TextView) game.findViewById(R.id.movesCount)).getText().toString());

        game.findViewById(R.id.restartBtn).performClick();
        idle(100);
        Intent again = shadowOf(game).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("level_number_extra", -1));
        assertTrue(game.isFinishing());
        UnblockGameActivity restarted = Robolectric.buildActivity(UnblockGameActivity.class, again).setup().get();
        idle(100);
        assertEquals("6", ((TextView) restarted.findViewById(R.id.movesCount)).getText().toString());
    }

    @Test
    public void blockedKeyIsNotWonAndRunningOutOfMovesFailsTheLevel() throws Exception {
        UnblockGameActivity game = openLevelOne();
        // The key can only slide up to the vertical block at column 3, never onto the exit.
        drag(game, 1, 2, 5, 2);
        assertEquals("5", ((TextView) game.findViewById(R.id.movesCount)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);

        // 4 turns x 1.6 in pack 0 allow six moves; the sixth ends the level unsolved.
        for (int i = 0; i < 5; i++) {
            if (i % 2 == 0) {
                drag(game, 2, 2, 0, 2);
            } else {
                drag(game, 0, 2, 5, 2);
            }
        }
        idle(1000);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed instanceof DialogFailed);
        assertEquals("Level 1 failed", ((TextView) failed.findViewById(R.id.failedLevel)).getText().toString());
    }

    @Test
    public void aBlockTappedWithoutDraggingSpendsNoMove() throws Exception {
        UnblockGameActivity game = openLevelOne();
        // A finger lands on the vertical block at column 3, row 1, and lifts without moving.
        View view = game.findViewById(R.id.gameView);
        touchCell(view, MotionEvent.ACTION_DOWN, 3, 1);
        touchCell(view, MotionEvent.ACTION_UP, 3, 1);
        idle(200);
        assertEquals("6", ((TextView) game.findViewById(R.id.movesCount)).getText().toString());
    }

    @Test
    public void theLastAllowedMoveWinsWhenItFreesTheKey() throws Exception {
        UnblockGameActivity game = openLevelOne();
        // Four moves of the key to and fro, then the two that solve it: six of six allowed.
        for (int i = 0; i < 2; i++) {
            drag(game, 0, 2, 2, 2);
            drag(game, 2, 2, 0, 2);
        }
        solveLevelOne(game);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
    }

    @Test
    public void aResizedBoardStillKeepsTheBlocksApart() throws Exception {
        UnblockGameActivity game = openLevelOne();
        View view = game.findViewById(R.id.gameView);
        // The window shrinks, as in split screen, and the board is laid out again, smaller.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + view.getWidth() * 3 / 4);
        draw(view);

        // The vertical block at column 3 still bars the key from the exit.
        drag(game, 1, 2, 5, 2);
        idle(1000);
        assertEquals("5", ((TextView) game.findViewById(R.id.movesCount)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
    }

    @Test
    public void aBoardNarrowerThanItIsTallIsDrawnAndItsVerticalKeyLeavesByTheExit() throws Exception {
        UnblockGameActivity game = openLevelOne();
        UnblockGameView view = game.findViewById(R.id.gameView);
        JsonUnblockLevel level = new Gson().fromJson("{\"levelNumber\":1,\"columnCount\":4,\"rowCount\":6,"
                + "\"turns\":3,\"exitCell\":{\"gridX\":1,\"gridY\":5},\"blocks\":[{\"type\":1,\"direction\":1,"
                + "\"startCells\":[{\"gridX\":1,\"gridY\":0},{\"gridX\":1,\"gridY\":1}]},{\"type\":0,\"direction\":0,"
                + "\"startCells\":[{\"gridX\":0,\"gridY\":3},{\"gridX\":1,\"gridY\":3}]}]}", JsonUnblockLevel.class);
        boolean[] won = {false};
        view.setLevel(level, 1f, false, new UnblockGameView.GameListener() {
            @Override
            public void onOutOfMoves() {
            }

            @Override
            public void onBlockMoved() {
                won[0] = true;
            }

            @Override
            public void onMovesChanged(int movesCount) {
            }
        }, null);
        draw(view);

        // The square frame is six cells wide; the bar stops at the last of the four columns.
        drag(game, 0, 3, 5, 3);
        drag(game, 1, 0, 1, 5);
        idle(1500);
        assertTrue(won[0]);
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
