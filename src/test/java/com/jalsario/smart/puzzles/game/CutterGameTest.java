package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutterGameTest {

    private static final int CUT_FILL = 0xFFEBC2C2;
    /** Figure colours of the placeholder art, in the order of CutterFigure's types. */
    private static final int[] FIGURES = {0xFFE65050, 0xFF50A0E6, 0xFF50C864, 0xFFE6A028, 0xFFA05ADC, 0xFF28C8C8};
    /** Gap kept between the ball's centre and a cut. */
    private static final int GAP = 15;

    private CutterGameView view;
    private SurfaceTexture surface;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens level 1 and hands the view its surface, as the window does once the view shows. */
    private void openLevelOne() throws Exception {
        CutterGameActivity game = GameStart.open(CutterGameActivity.class, 12, 3500);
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

    /** What the screen shows: a frame as the render thread draws it. */
    private Bitmap screen() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.drawFrame(new Canvas(bitmap));
        return bitmap;
    }

    /** The bounds of the area still to cut, then the ball's centre inside it. */
    private static int[] board(Bitmap screen) {
        int w = screen.getWidth(), h = screen.getHeight();
        int[] px = new int[w * h];
        screen.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = 0, bottom = 0;
        for (int i = 0; i < px.length; i++) {
            if (px[i] == CUT_FILL) {
                left = Math.min(left, i % w);
                top = Math.min(top, i / w);
                right = Math.max(right, i % w);
                bottom = Math.max(bottom, i / w);
            }
        }
        long sx = 0, sy = 0, n = 0;
        for (int x = left + 4; x < right - 4; x++) {
            for (int y = top + 4; y < bottom - 4; y++) {
                if (px[y * w + x] == 0xFFFFFFFF) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        return new int[]{left, top, right, bottom, (int) (sx / n), (int) (sy / n)};
    }

    /** The type of the figure waiting below the board, or -1 while a cut runs. */
    private int figureType(Bitmap screen) {
        int boardSize = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        int boardBottom = (view.getHeight() - boardSize) / 2 + boardSize;
        int color = screen.getPixel(view.getWidth() / 2, boardBottom + (view.getHeight() - boardBottom) / 2);
        for (int type = 0; type < FIGURES.length; type++) {
            if (FIGURES[type] == color) {
                return type;
            }
        }
        return -1;
    }

    /** Drags the figure from its place so that its cut point lands on (x, y). */
    private void cutAt(int x, int y) {
        int boardSize = (int) (Math.min(view.getWidth(), view.getHeight()) * 0.9f);
        int boardBottom = (view.getHeight() - boardSize) / 2 + boardSize;
        int halfFigure = (int) (boardSize * 0.2f) / 2;
        long down = SystemClock.uptimeMillis();
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_DOWN,
                new float[]{view.getWidth() / 2f, boardBottom + (view.getHeight() - boardBottom) / 2f});
        LevelOnePlay.touch(view, down, MotionEvent.ACTION_UP, new float[]{x, y + halfFigure});
    }

    /**
     * The player's plan for a cut that leaves the ball at most 70% of what is left: a cut just
     * behind the ball as it moves away, when the ball cannot come back before the cut is done
     * (the cut grows 3 ms a pixel, the ball moves 2 pixels each 12 ms). Null while there is none.
     */
    private static int[] plan(int type, int[] b, int vx, int vy) {
        int width = b[2] - b[0], height = b[3] - b[1], bx = b[4], by = b[5];
        double keep = 0.7 * width * height;
        int toX = vx > 0 ? b[2] - bx : bx - b[0];
        int toY = vy > 0 ? b[3] - by : by - b[1];
        int px = bx - vx * GAP, py = by - vy * GAP;
        if (px < b[0] + 3 || px > b[2] - 3 || py < b[1] + 3 || py > b[3] - 3) {
            return null;
        }
        switch (type) {
            case 4: // a line across, left and right
                return (toY + GAP) * width <= keep && 6 * (2 * toY + GAP - 6) > 3 * width / 2 + 60
                        ? new int[]{(b[0] + b[2]) / 2, py} : null;
            case 5: // a line down, top and bottom
                return (toX + GAP) * height <= keep && 6 * (2 * toX + GAP - 6) > 3 * height / 2 + 60
                        ? new int[]{px, (b[1] + b[3]) / 2} : null;
            case -1: // a cut still runs
                return null;
            default: // a corner: the ball must run into the corner the figure closes
                int cornerX = type == 0 || type == 1 ? 1 : -1;
                int cornerY = type == 1 || type == 2 ? 1 : -1;
                boolean fits = vx == cornerX && vy == cornerY && (toX + GAP) * (toY + GAP) <= keep
                        && 6 * (2 * Math.min(toX, toY) + GAP - 6) > 3 * (Math.max(toX, toY) + GAP) + 60;
                return fits ? new int[]{px, py} : null;
        }
    }

    @Test
    public void cutsBehindTheBallWinLevelOne() throws Exception {
        openLevelOne();
        TextView progress = ((View) view.getParent()).findViewById(R.id.progressText);

        int[] last = board(screen());
        int waited = 0;
        for (int tick = 0; tick < 5000; tick++) {
            idle(12);
            if ("100%".contentEquals(progress.getText())) {
                break;
            }
            Bitmap screen = screen();
            int[] now = board(screen);
            int vx = Integer.signum(now[4] - last[4]), vy = Integer.signum(now[5] - last[5]);
            int type = figureType(screen);
            int[] cut = vx == 0 || vy == 0 ? null : plan(type, now, vx, vy);
            if (cut == null && type >= 0 && ++waited > 400) {
                // The ball's path never suits this figure: a small notch, or a thin slice along the
                // edge, far from the ball brings the next figure.
                int midX = (now[0] + now[2]) / 2, midY = (now[1] + now[3]) / 2;
                int farX = now[4] < midX ? now[2] - 10 : now[0] + 10;
                int farY = now[5] < midY ? now[3] - 10 : now[1] + 10;
                if (type == 4) {
                    cut = Math.abs(farY - now[5]) > 60 ? new int[]{midX, farY} : null;
                } else if (type == 5) {
                    cut = Math.abs(farX - now[4]) > 60 ? new int[]{farX, midY} : null;
                } else {
                    cut = new int[]{type < 2 ? now[2] - 10 : now[0] + 10, type == 1 || type == 2 ? now[3] - 10 : now[1] + 10};
                    cut = Math.hypot(cut[0] - now[4], cut[1] - now[5]) > 60 ? cut : null;
                }
            }
            if (cut != null) {
                waited = 0;
                cutAt(cut[0], cut[1]);
            }
            last = now;
        }
        assertEquals("100%", progress.getText().toString());
        idle(1000);

        LevelOnePlay.assertWon(12);
    }

    @Test
    public void aCutThroughTheBallFailsTheLevel() throws Exception {
        openLevelOne();

        idle(24);
        int[] now = board(screen());
        cutAt(now[4], now[5]);
        idle(2000);

        assertEquals(0, AppDatabase.getInstance().savedGameDao().findGame(12, 0, 1).getStars());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFailed);
    }
}
