/*
 * Tests the pipes puzzle under Robolectric on a fixed 360x640 dp screen. One test wins the
 * tutorial level with real taps on the field and then checks the saved result and the win dialog.
 * Another opens level 1 of each of the five packs and checks which activity and grid size each
 * gets. A third runs PathChecker directly on copies of level 3's cell data. Each tap is sent
 * through the window's decor view, and the main looper is then idled so that posted work runs
 * before the next step.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.jalsario.smart.puzzles.game.pipes.PipesPackFiveGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackFourGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackOneGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackThreeGameActivity;
import com.jalsario.smart.puzzles.game.pipes.PipesPackTwoGameActivity;
import com.jalsario.smart.puzzles.model.pipes.GameCell;
import com.jalsario.smart.puzzles.model.pipes.PipesJsonLevel;
import com.jalsario.smart.puzzles.pipe.CheckResult;
import com.jalsario.smart.puzzles.pipe.PathChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The qualifiers fix the screen size, which the cell lookups and the tap coordinates depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PipesGameTest {

    @Before
    public void freshProcess() throws Exception {
        // Called before every test, so each test starts from Singletons.reset and not from
        // whatever an earlier test left behind.
        Singletons.reset();
    }

    private static void idle(long ms) {
        // Robolectric's main looper runs queued tasks only when it is idled; this advances its
        // clock by ms, so tasks posted with delays up to that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Packs 2 to 5 start locked for a new player; the levels screen opens them through GameNavigator. */
    private static Activity openLevel(int pack, int level) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Game 7 is the pipes game in these tests. Under Robolectric startActivity only records
        // the intent on the menu, so the test reads the intent back and builds that activity
        // itself.
        GameNavigator.startGame(menu, 7, pack, level);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Activity game;
        try {
            // The class name carried in the intent decides which pack's activity gets built, so
            // the test follows whatever class startGame chose.
            game = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Lets tasks posted within the first 100 ms after setup run before the caller reads any
        // cells.
        idle(100);
        return game;
    }

    private static View cell(Activity game, int x, int y) {
        ViewGroup field = game.findViewById(R.id.game_field_container);
        // The field container holds one child per row, and each row holds one child per column, so
        // y picks the row and x the column; cell(game, 2, 6) is column 2 of row 6.
        return ((ViewGroup) field.getChildAt(y)).getChildAt(x);
    }

    /** A player's tap, given to the window at the cell's centre. */
    private static void tap(Activity game, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window position plus half the size gives the centre; a 60x60 cell at (40, 200) is tapped
        // at (70, 230).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = game.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Dispatching to the decor view makes the view tree find the touched view by hit testing,
        // as it would for a real finger.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, so the gesture reads as a tap and not as a
        // drag or a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    @Test
    public void packOneLevelOneIsWonThroughTheTutorial() throws Exception {
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, 7);
        Activity game = MenuStart.openLevel(menu, 0, 1);
        assertTrue(game instanceof PipesPackOneGameActivity);

        // The tutorial circles (2,6) first, then (2,3); each needs one quarter turn.
        tap(game, cell(game, 2, 6));
        tap(game, cell(game, 2, 3));
        // Waits long enough for the work posted after the last turn to save the game and show the
        // dialog.
        idle(3000);

        // The arguments are game 7, pack 0, level 1, matching what the menu opened.
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(7, 0, 1);
        assertEquals(3, saved.getStars());
        assertEquals(5, saved.getGems());
        DialogWinAvatar dialog = (DialogWinAvatar) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the saved gem count with a plus sign; 5 gems reads "+5".
        assertEquals("+" + saved.getGems(), ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    @Test
    public void eachPackOpensItsOwnField() {
        Class<?>[] activities = {PipesPackOneGameActivity.class, PipesPackTwoGameActivity.class,
                PipesPackThreeGameActivity.class, PipesPackFourGameActivity.class, PipesPackFiveGameActivity.class};
        // Pack index 0 to 4 matches the activities above; for example, pack 2 (PackThree) has 10
        // rows of 5 columns.
        int[] rows = {9, 9, 10, 10, 11};
        int[] columns = {5, 5, 5, 6, 6};
        for (int pack = 0; pack < 5; pack++) {
            Activity game = openLevel(pack, 1);
            assertEquals(activities[pack], game.getClass());
            ViewGroup field = game.findViewById(R.id.game_field_container);
            assertEquals(rows[pack], field.getChildCount());
            // Columns are counted in row 1.
            assertEquals(columns[pack], ((ViewGroup) field.getChildAt(1)).getChildCount());
            // A positive width shows that layout has run and the cells were given sizes.
            assertTrue(cell(game, 1, 1).getWidth() > 0);
        }
    }

    private static List<GameCell> board(List<GameCell> cells) {
        List<GameCell> board = new ArrayList<>();
        for (GameCell c : cells) {
            // Each copy carries only the position, type and angle, with a null FrameLayout, so
            // PathChecker runs without views. Turning a copy leaves the level's own lists as they
            // were.
            GameCell copy = new GameCell(c.getX(), c.getY(), (FrameLayout) null);
            copy.setCellType(c.getCellType());
            copy.setAngle(c.getAngle());
            board.add(copy);
        }
        return board;
    }

    @Test
    public void onlyAClosedPathFromSourceToEveryReceiverWins() {
        // Level 3 splits the flow with a three-way pipe between two corners.
        PipesJsonLevel level = GameManager.getInstance().getPipesLevel(0, 3);
        // The level's solved layout must pass, and its starting layout must not.
        assertEquals(CheckResult.RESULT_OK, new PathChecker(board(level.getCorrectList())).check());
        assertEquals(CheckResult.WRONG_PATH, new PathChecker(board(level.getStartList())).check());

        // One quarter turn off on the three-way pipe closes the branch to one receiver.
        List<GameCell> cells = board(level.getCorrectList());
        for (GameCell c : cells) {
            if (c.getCellType() == 5) {
                // Only type-5 cells turn, by a quarter turn modulo 360; for example, an angle of
                // 270 becomes 0.
                c.setAngle((c.getAngle() + 90) % 360);
            }
        }
        assertEquals(CheckResult.WRONG_PATH, new PathChecker(cells).check());
    }
}
