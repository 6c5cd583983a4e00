/*
 * Drives the real menu screens the way a player does: builds MenuActivity, finds a game tile by
 * its shown name, and follows the intents each screen starts to PacksActivity, LevelsActivity and
 * the game. Each next screen is built from the intent the previous one recorded in its Robolectric
 * shadow, and reading that intent consumes it, so calls must keep the screens' order: tapGame,
 * then one next per started activity. Clicks idle the main looper so the start a click posts is
 * recorded before next reads it.
 */
package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.MenuTest;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The player's way into a level of games 7, 8 and 11: the menu's game tile, the pack, then the
 * level on the levels screen.
 */
public final class MenuStart {

    private MenuStart() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MenuActivity menu() {
        // setupContentProvider creates Picasso's provider and calls its onCreate under this
        // authority, as Android does at process start, so Picasso is ready before the menu loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalsario.smart.puzzles.com.squareup.picasso");
        // The menu loads every game's levels in the background before its tiles take taps.
        MenuTest.countBackgroundTasks();
        // setup() takes the menu through create, start and resume; MenuTest.idle then waits for
        // the background level loading, so tapGame finds tiles that take taps.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        MenuTest.idle();
        return menu;
    }

    public static View item(RecyclerView list, int position) {
        // Scrolling alone binds nothing; an exact 1080 by 4000 measure and layout makes the list
        // create the holder for that position, else findViewHolderForAdapterPosition returns null
        // and the call throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the game's tile, found by its name. */
    public static void tapGame(MenuActivity menu, int gameId) {
        RecyclerView games = menu.findViewById(R.id.recyclerView);
        String name = menu.getString(GameManager.getInstance().getGame(gameId).getName());
        // Scans every item and compares its title with the game's name string; items without a
        // gameName view are skipped, and the first match is clicked.
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            TextView title = item(games, i).findViewById(R.id.gameName);
            if (title != null && name.contentEquals(title.getText())) {
                click(item(games, i));
                return;
            }
        }
        // No tile with that name fails the test at once instead of opening a wrong game.
        throw new AssertionError("no tile for game " + gameId);
    }

    public static Activity next(Activity from) throws ClassNotFoundException {
        // Throws a NullPointerException if the activity started nothing; the class comes from the
        // intent's component, so whichever screen was started is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The screen the activity started, which must be of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Unlike the untyped next, a missing intent or wrong class fails as an assertion naming
        // the expected class.
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** From the menu with the game tapped: pack, then level, to the game screen. */
    static Activity openLevel(MenuActivity menu, int pack, int level) throws ClassNotFoundException {
        // The pack is a 0-based adapter position and the level 1-based, tapped at position level -
        // 1: openLevel(menu, 0, 1) taps position 0 of both lists.
        Activity packs = next(menu);
        assertTrue(packs instanceof PacksActivity);
        click(item(packs.findViewById(R.id.packsRecyclerView), pack));
        Activity levels = next(packs);
        assertEquals(LevelsActivity.class, levels.getClass());
        click(item(levels.findViewById(R.id.levelsRecyclerView), level - 1));
        Activity game = next(levels);
        // Idles once more so the game screen's posted setup runs before the caller touches it.
        idle();
        return game;
    }
}
