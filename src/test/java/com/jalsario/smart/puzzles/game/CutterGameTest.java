package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.dialog.DialogFailed;
import com.jalsario.smart.puzzles.game.view.CutterGameView;
import com.jalsario.smart.puzzles.model.cutter.CutterBall;
import com.jalsario.smart.puzzles.model.cutter.CutterFigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The ball moves on the main looper's 12 ms tick and a cut's arms on animation frames, which
 * Robolectric runs as soon as they are asked for, moving its clock on; the render thread only draws.
 * So the player reads what the screen shows from the view's own state, not from a drawn frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutterGameTest {

    /** Ticks allowed beyond a cut's own time, for the animation frames' timing. */
    private static final int SLACK = 10;

    private CutterGameView view;
    private SurfaceTexture surface;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the view holds and shows but does not give out: the ball, the figure, the board left. */
    private static Object state(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Opens level 1 and hands the view its surface, as the window does once the view shows. */
    private void openLevelOne() throws Exception {
        CutterGameActivity game = GameStart.open(CutterGameActivity.class, 12);
        view = game.findViewById(R.id.gameView);
        surface = new SurfaceTexture(0);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        idle(100);
    }

    @After
    public void releaseSurface() {
        if (view != null) {
            view.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        }
    }

    /** Drags the figure from its place so that its cut point lands on (x, y). */
    private void cutAt(int x, int y) throws ReflectiveOperationException {
        RectF start = (RectF) state(view, "figureStartRect");
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN, new float[]{start.centerX(), start.centerY()});
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_UP, new float[]{x, y + start.height() / 2});
    }

    /**
     * How far the ball must go along one axis to touch a cut line 2 px wide at {@code line}: straight
     * there if it moves that way, else to the wall behind it and back.
     */
    private static int distance(int line, int low, int high, int velocity, int wallLow, int wallHigh) {
        if (low >= line + 2) {
            return (velocity < 0 ? 0 : 2 * (wallHigh - high)) + low - line - 1;
        }
        if (high <= line) {
            return (velocity > 0 ? 0 : 2 * (low - wallLow)) + line - high + 1;
        }
        return 0;
    }

    /**
     * The player's plan for the figure in hand: of the points of the board left (a 2 px grid), the
     * cut that takes away most and leaves the ball a rectangle, among those where the ball cannot
     * touch an arm before both have grown (3 ms a pixel) however it bounces meanwhile (at most
     * speed + speed / 4 pixels an axis each 12 ms tick). Null while it takes away less than a quarter.
     */
    private int[] plan() throws ReflectiveOperationException {
        Rect board = ((Region) state(view, "cutRegion")).getBounds();
        CutterBall ball = (CutterBall) state(view, "ball");
        Rect b = ball.getBallRect();
        int direction = (int) state(ball, "direction"), speed = (int) state(ball, "speed");
        int vx = direction < 2 ? 1 : -1, vy = direction == 1 || direction == 2 ? 1 : -1;
        int type = ((CutterFigure) state(view, "figure")).getType();
        // The corner a corner figure closes, which must hold the ball.
        int cornerX = type < 2 ? 1 : -1, cornerY = type == 1 || type == 2 ? 1 : -1;
        int area = board.width() * board.height(), best = area / 4;
        int[] plan = null;
        for (int x = board.left + 4; x < board.right - 4; x += 2) {
            for (int y = board.top + 4; y < board.bottom - 4; y += 2) {
                int sideX = Integer.signum(b.centerX() - x), sideY = Integer.signum(b.centerY() - y);
                if (type < 4 && (sideX != cornerX || sideY != cornerY)) {
                    continue;
                }
                int armX = type == 5 ? 0 : type == 4 ? Math.max(x - board.left, board.right - x)
                        : cornerX > 0 ? board.right - x : x - board.left;
                int armY = type == 4 ? 0 : type == 5 ? Math.max(y - board.top, board.bottom - y)
                        : cornerY > 0 ? board.bottom - y : y - board.top;
                int reach = (speed + speed / 4) * (3 * Math.max(armX, armY) / 12 + SLACK);
                if (type != 4 && distance(x, b.left, b.right, vx, board.left, board.right) <= reach
                        || type != 5 && distance(y, b.top, b.bottom, vy, board.top, board.bottom) <= reach) {
                    continue;
                }
                int keptWidth = type == 4 ? board.width() : sideX > 0 ? board.right - x : x - board.left;
                int keptHeight = type == 5 ? board.height() : sideY > 0 ? board.bottom - y : y - board.top;
                if (area - keptWidth * keptHeight > best) {
                    best = area - keptWidth * keptHeight;
                    plan = new int[]{x, y};
                }
            }
        }
        return plan;
    }

    @Test
    public void cutsTheBallCannotReachWinLevelOne() throws Exception {
        openLevelOne();
        TextView progress = ((View) view.getParent()).findViewById(R.id.progressText);

        // While the ball moves, each time a figure waits below the board the player cuts when a
        // plan fits, else watches the ball one more tick.
        for (int tick = 0; tick < 5000; tick++) {
            idle(12);
            if ("100%".contentEquals(progress.getText()) || state(view, "handler") == null) {
                break;
            }
            int[] cut = (boolean) state(view, "isCutting") ? null : plan();
            if (cut != null) {
                cutAt(cut[0], cut[1]);
            }
        }
        assertEquals("100%", progress.getText().toString());

        LevelOnePlay.assertWon(12);
    }

    @Test
    public void aCutThroughTheBallFailsTheLevel() throws Exception {
        openLevelOne();

        CutterBall ball = (CutterBall) state(view, "ball");
        cutAt(ball.getX(), ball.getY());
        idle(2000);

        assertEquals(0, AppDatabase.getInstance().savedGameDao().findGame(12, 0, 1).getStars());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFailed);
    }
}
