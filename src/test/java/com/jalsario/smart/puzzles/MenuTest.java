/*
 * Drives MenuActivity in a 360 by 640 dp window, starting from reset singletons and a Picasso
 * provider set up by hand. Its idle helper interleaves the main looper with the app's AsyncTasks.
 * An overridden executor sends those tasks to one shared background thread and counts them, and
 * idle alternates between running due main-thread work and waiting for that count to reach zero.
 * The lookup helpers find list rows by their shown text and dialogs by type, so the checks do not
 * depend on row positions or on other dialogs the menu shows.
 */
package com.jalsario.smart.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.jalsario.smart.puzzles.dialog.DialogBuyPremium;
import com.jalsario.smart.puzzles.dialog.DialogSettings;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGameWithAchievements;
import com.jalsario.smart.puzzles.dialog.DialogUnlockTimer;
import com.jalsario.smart.puzzles.fragment.GamesFragment;
import com.jalsario.smart.puzzles.fragment.ProgressFragmentAvatar;
import com.jalsario.smart.puzzles.fragment.ShopFragment;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The menu from the manifest's start: games list, tabs, opening and unlocking games, settings and
 * an unpaid purchase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MenuTest {
    /**
     * The menu built fresh before each test, which all the helpers and assertions act on.
     */
    private MenuActivity menu;

    @Before
    public void startMenu() throws Exception {
        Singletons.reset();
        // The executor override must be in place before the activity is built, so that tasks the
        // menu starts while loading are counted too.
        countBackgroundTasks();
        // Android installs the manifest's providers before the app starts; Robolectric leaves it to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup runs the activity through create, start and resume, and idle then lets its loading
        // finish before any test taps.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
    }

    /**
     * Counts tasks handed over but not yet finished, whether queued or running. It is shared by
     * every test because the fields are static.
     */
    private static final AtomicInteger running = new AtomicInteger();
    /**
     * One thread runs the tasks in the order they were submitted; later tasks wait behind earlier
     * ones.
     */
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();

    /** The app's background tasks run one at a time, as AsyncTask's default executor runs them, and are counted. */
    public static void countBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count goes up before the task is queued, so there is no moment when a pending
            // task is uncounted and the wait could end early.
            running.incrementAndGet();
            serial.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /** Waits for the counted background tasks to finish. */
    public static void awaitBackgroundTasks() {
        // Busy-waits with yield and no timeout, so a task that never ends hangs the test here.
        while (running.get() > 0) {
            Thread.yield();
        }
    }

    /** Runs what the main thread has due and waits for the background tasks, until both are done. */
    public static void idle() {
        do {
            // Advancing the clock by 50 ms also runs delayed posts. Background tasks may post
            // results back to the main thread, so the loop repeats until the looper has nothing
            // left after the tasks are done.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            awaitBackgroundTasks();
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets this test's background work finish here rather than in the next test. */
    @After
    public void settle() {
        idle();
    }

    /**
     * The fragment in the container is the tab currently shown.
     */
    private Fragment shown() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Returns the shown row whose text view shows the text, scrolling the list to it if needed. */
    private static View row(RecyclerView list, int textId, String text) {
        // The first pass checks the rows already laid out, without scrolling.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        // The second pass scrolls to each position in turn and idles so its holder gets bound. A
        // holder can still be null, so that case is skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : holder.itemView.findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return holder.itemView;
            }
        }
        // Fails the test rather than returning null when no row shows the text.
        throw new AssertionError("no row showing " + text);
    }

    private View gameRow(int gameId) {
        // The row is found by the game's name string, so it follows the displayed text rather than
        // the list order.
        return row(menu.findViewById(R.id.recyclerView), R.id.gameName,
                menu.getString(GameManager.getInstance().getGame(gameId).getName()));
    }

    /** The latest showing dialog of the type (the menu may also have shown its discount offer). */
    private static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back and skips dismissed ones, so an older dialog of the
        // same type is not returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    private static boolean unlocked(int gameId) {
        return GameManager.getInstance().getUser().getUnlockedGameIds().contains(gameId);
    }

    @Test
    public void menuOpensWithTheGamesList() {
        assertTrue(shown() instanceof GamesFragment);
        assertTrue(menu.findViewById(R.id.menuGamesBtn).isSelected());
        RecyclerView list = menu.findViewById(R.id.recyclerView);
        // At least the game count, because the adapter may hold rows besides the games.
        assertTrue(list.getAdapter().getItemCount() >= GameManager.getInstance().getGames().size());
        assertEquals(View.GONE, menu.findViewById(R.id.loading).getVisibility());
        // A new user shows 20 hints.
        assertEquals("20", ((TextView) menu.findViewById(R.id.hintsCount)).getText().toString());
    }

    @Test
    public void eachTabShowsItsContent() {
        menu.findViewById(R.id.menuProgressBtn).performClick();
        idle();
        assertTrue(shown() instanceof ProgressFragmentAvatar);
        RecyclerView progress = shown().getView().findViewById(R.id.recyclerView);
        // rank, titles, the games in two sections padded to rows of 4, the diagram
        assertTrue(progress.getAdapter().getItemCount() >= GameManager.getInstance().getGames().size() + 8);
        assertEquals(-10, progress.getAdapter().getItemViewType(0));

        menu.findViewById(R.id.menuShopBtn).performClick();
        idle();
        assertTrue(shown() instanceof ShopFragment);
        RecyclerView shop = shown().getView().findViewById(R.id.shopRecyclerView);
        assertTrue(shop.getAdapter().getItemCount() >= 5);

        menu.findViewById(R.id.menuGamesBtn).performClick();
        idle();
        assertTrue(shown() instanceof GamesFragment);
    }

    @Test
    public void tappingAnUnlockedGameOpensItsPacksOrLevels() {
        // Game 4 has packs, so its packs screen starts with the id as an extra and the menu
        // finishes.
        gameRow(4).performClick();
        Intent packs = shadowOf(menu).getNextStartedActivity();
        assertEquals(PacksActivity.class.getName(), packs.getComponent().getClassName());
        assertEquals(4, packs.getIntExtra("game_id_extra", -1));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tappingAGameWithoutPacksOpensItsLevels() {
        // Game 9 has no packs, so the levels screen starts directly.
        gameRow(9).performClick();
        Intent levels = shadowOf(menu).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), levels.getComponent().getClassName());
    }

    @Test
    public void unlockingALockedGameForGemsSpendsTheGems() {
        // The price comes from the game itself. Adding price plus 50 later means exactly 50 gems
        // must remain after unlocking, whatever the price is.
        int price = GameManager.getInstance().getGame(17).getUnlockPrice();
        assertFalse(unlocked(17));
        gameRow(17).performClick();
        idle();
        DialogUnlockGame dialog = dialog(DialogUnlockGame.class);

        // no gems yet: refused
        dialog.findViewById(R.id.unlockGameBtn).performClick();
        idle();
        assertFalse(unlocked(17));
        // A refused unlock leaves the dialog open.
        assertTrue(dialog.isShowing());

        GameManager.getInstance().addGems(price + 50);
        dialog.findViewById(R.id.unlockGameBtn).performClick();
        idle();
        assertTrue(unlocked(17));
        assertFalse(dialog.isShowing());
        assertEquals(50, GameManager.getInstance().getUser().getGems());
        // The gems label on the menu must show the new balance too.
        assertEquals("50", ((TextView) menu.findViewById(R.id.gemsCount)).getText().toString());
        // the list shown behind the dialog hears of the unlock
        assertEquals(View.GONE, gameRow(17).findViewById(R.id.gameLock).getVisibility());
    }

    @Test
    public void eachGameThatCannotOpenYetShowsTheDialogItsRulePicks() {
        // Games 11, 19 and 10 each lead to a different dialog. Each dialog is dismissed before the
        // next tap, and a long press on 10 shows the premium offer.
        gameRow(11).performClick();
        idle();
        dialog(DialogUnlockTimer.class).dismiss();
        gameRow(19).performClick();
        idle();
        dialog(DialogUnlockGameWithAchievements.class).dismiss();
        gameRow(10).performLongClick();
        idle();
        dialog(DialogBuyPremium.class);
        // None of these taps may start an activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void settingsSwitchesAreStored() {
        menu.findViewById(R.id.settingsBtn).performClick();
        idle();
        DialogSettings settings = dialog(DialogSettings.class);
        // Each switch is tapped once and must then read off, which means each starts on; closing
        // the dialog stores them.
        settings.findViewById(R.id.settings_music_switch).performClick();
        settings.findViewById(R.id.settings_sound_switch).performClick();
        settings.findViewById(R.id.settings_notifications_switch).performClick();
        settings.findViewById(R.id.close).performClick();
        idle();

        assertFalse(SoundManager.isMusicEnabled(menu));
        assertFalse(SoundManager.isSoundEnabled(menu));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("show_notifications", true));
        // Reopening the settings checks that the music switch is read back from storage.
        menu.findViewById(R.id.settingsBtn).performClick();
        idle();
        assertFalse(((Switch) dialog(DialogSettings.class).findViewById(R.id.settings_music_switch)).isChecked());
    }

    @Test
    public void shopVideoGrantsAHintAndAHintForGemsSpendsGems() {
        menu.findViewById(R.id.menuShopBtn).performClick();
        idle();
        RecyclerView shop = shown().getView().findViewById(R.id.shopRecyclerView);
        // The row is found by its price text, not by position. The video raises the hints from 20
        // to 21.
        row(shop, R.id.shopItemPrice, menu.getString(R.string.shop_watch_video)).performClick();
        idle();
        assertEquals(21, GameManager.getInstance().getUser().getHints());

        View hintForGems = row(shop, R.id.shopItemPrice, menu.getString(R.string.shop_hint_for_gems));
        // With no gems the click changes nothing.
        hintForGems.performClick();
        assertEquals(21, GameManager.getInstance().getUser().getHints());
        // 40 gems are added and the hint costs 30, leaving 10 gems and raising the hints from 21
        // to 22.
        GameManager.getInstance().addGems(40);
        hintForGems.performClick();
        idle();
        assertEquals(22, GameManager.getInstance().getUser().getHints());
        assertEquals(10, GameManager.getInstance().getUser().getGems());
        assertEquals("22", ((TextView) menu.findViewById(R.id.hintsCount)).getText().toString());
    }

    @Test
    public void aPurchaseEndsUnpaid() {
        menu.findViewById(R.id.menuShopBtn).performClick();
        idle();
        // Purchasing with no store must leave VIP off, game 17 locked and the hints at 20.
        shown().getView().findViewById(R.id.buyBtn).performClick();
        idle();
        assertFalse(GameManager.getInstance().getUser().isVip());
        assertFalse(unlocked(17));
        assertEquals(20, GameManager.getInstance().getUser().getHints());
    }
}
