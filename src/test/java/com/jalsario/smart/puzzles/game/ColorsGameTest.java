package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.colors.JsonColorsCell;
import com.jalsario.smart.puzzles.model.colors.JsonColorsLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorsGameTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A point inside cell (x, y), off the centre where a fixed tile shows its dot. */
    private static float[] cell(View view, JsonColorsLevel level, int x, int y) {
        int board = (int) (0.9f * Math.min(view.getWidth(), view.getHeight()));
        int size = board / Math.max(level.getColumnCount(), level.getRowCount());
        return new float[]{(view.getWidth() - board) / 2f + size * x + size / 4f,
                (view.getHeight() - board) / 2f + size * y + size / 4f};
    }

    /** What the screen shows, as the player sees it. */
    private static int colorAt(Bitmap screen, float[] point) {
        return screen.getPixel((int) point[0], (int) point[1]);
    }

    /**
     * Swaps tiles as a player does, dragging the tile of the wanted colour onto the first tile that
     * is out of place, until only {@code leftOut} tiles are out of place.
     */
    private static void swapUntil(View view, JsonColorsLevel level, int leftOut) {
        for (int move = 0; move < 20; move++) {
            Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(screen));
            JsonColorsCell wrong = null;
            int wrongCount = 0;
            int blank = 0;
            for (JsonColorsCell c : level.getCells()) {
                blank += colorAt(screen, cell(view, level, c.getCell().x, c.getCell().y)) == 0 ? 1 : 0;
                if (colorAt(screen, cell(view, level, c.getCell().x, c.getCell().y)) != c.getColor()) {
                    wrongCount++;
                    wrong = wrong == null ? c : wrong;
                }
            }
            // A solved board clears away its tiles.
            if (wrongCount <= leftOut || blank == level.getCells().size()) {
                return;
            }
            for (JsonColorsCell c : level.getCells()) {
                float[] from = cell(view, level, c.getCell().x, c.getCell().y);
                if (colorAt(screen, from) == wrong.getColor()) {
                    LevelOnePlay.stroke(view, from, cell(view, level, wrong.getCell().x, wrong.getCell().y));
                    idle(500);
                    break;
                }
            }
        }
        throw new AssertionError("the board did not come together");
    }

    private static View openLevelOne() throws Exception {
        ColorsGameActivity game = GameStart.open(ColorsGameActivity.class, 13);
        // The tiles grow in, show the gradient for two seconds, then shuffle.
        idle(5000);
        return game.findViewById(R.id.gameView);
    }

    @Test
    public void swappingEveryTileBackWinsLevelOne() throws Exception {
        View view = openLevelOne();

        swapUntil(view, GameManager.getInstance().getColorsLevel(0, 1), 0);
        // The solved board clears tile by tile before the finish.
        idle(2000);

        LevelOnePlay.assertWon(13);
    }

    @Test
    public void aBoardWithTwoTilesOutOfPlaceIsNotWon() throws Exception {
        View view = openLevelOne();

        swapUntil(view, GameManager.getInstance().getColorsLevel(0, 1), 2);
        idle(2000);

        LevelOnePlay.assertNotWon(13);
    }

    @Test
    public void aHintAfterFurtherSwapsKeepsEveryColourOnTheBoard() throws Exception {
        View view = openLevelOne();
        JsonColorsLevel level = GameManager.getInstance().getColorsLevel(0, 1);

        // The hint goes to the first tile out of place, column by column. The tile holding its
        // colour is first dragged onto another tile out of place, away from its shuffle partner.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        JsonColorsCell hinted = null;
        float[] holder = null;
        float[] other = null;
        for (JsonColorsCell c : level.getCells()) {
            float[] point = cell(view, level, c.getCell().x, c.getCell().y);
            if (colorAt(screen, point) == c.getColor()) {
                continue;
            }
            if (hinted == null) {
                hinted = c;
            } else if (colorAt(screen, point) == hinted.getColor()) {
                holder = point;
            } else {
                other = point;
            }
        }
        LevelOnePlay.stroke(view, holder, other);
        idle(500);
        view.getRootView().findViewById(R.id.bulb).performClick();
        idle(3000);

        // The hinted tile shows the hint pattern; the other tiles still show every other colour,
        // so the board can come together.
        view.draw(new Canvas(screen));
        List<Integer> shown = new ArrayList<>();
        for (JsonColorsCell c : level.getCells()) {
            shown.add(colorAt(screen, cell(view, level, c.getCell().x, c.getCell().y)));
        }
        for (JsonColorsCell c : level.getCells()) {
            if (c != hinted) {
                assertTrue(shown.contains(c.getColor()));
            }
        }
    }
}
