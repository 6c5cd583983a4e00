package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;
import com.jalsario.smart.puzzles.activity.PacksActivity;
import com.jalsario.smart.puzzles.database.AppDatabase;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.dialog.DialogUnlockGame;
import com.jalsario.smart.puzzles.dialog.DialogWinAvatar;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The steps of a player in games 0-3: open level 1 of the first pack from the menu, touch the
 * game view, and read the result.
 */
final class LevelOnePlay {

    private LevelOnePlay() {
    }

    /**
     * From the menu as a player: tap the game, then the first pack and level 1; a game that is still
     * locked is tried as a demo.
     */
    static <T extends Activity> T open(Class<T> gameActivity, int gameId) throws Exception {
        // A fresh install; the manifest's provider is installed as Android does at process start.
        Singletons.reset();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jalsario.smart.puzzles.com.squareup.picasso");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        for (int i = 0; i < 500 && !GameManager.getInstance().isBrushReady(); i++) {
            idle();
            Thread.sleep(10);
        }
        String name = menu.getString(GameManager.getInstance().getGame(gameId).getName());
        RecyclerView games = menu.findViewById(R.id.recyclerView);
        for (int i = 0; i < games.getAdapter().getItemCount(); i++) {
            View item = item(games, i);
            TextView itemName = item.findViewById(R.id.gameName);
            if (itemName != null && name.contentEquals(itemName.getText())) {
                click(item);
                break;
            }
        }
        T game;
        Dialog unlock = ShadowDialog.getLatestDialog();
        if (unlock instanceof DialogUnlockGame && unlock.isShowing()) {
            // A locked game: its demo opens level 1 of the first pack after the rewarded video.
            click(unlock.findViewById(R.id.tryDemoBtn));
            game = next(menu, gameActivity);
        } else {
            Activity packs = next(menu, PacksActivity.class);
            click(item(packs.findViewById(R.id.packsRecyclerView), 0));
            Activity levels = next(packs, LevelsActivity.class);
            click(item(levels.findViewById(R.id.levelsRecyclerView), 0));
            game = next(levels, gameActivity);
        }
        idle();
        return game;
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static View item(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the bulb and lets the hint play out. */
    static void hint(Activity game) {
        game.findViewById(R.id.bulb).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger stroke through the given view points: down on the first, up on the last. */
    static void stroke(View view, float[]... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, down, action, points[i]);
        }
        touch(view, down, MotionEvent.ACTION_UP, points[points.length - 1]);
        idle();
    }

    static void touch(View view, long downTime, int action, float[] point) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The win dialog is shown half a second after the level ends, with the gems stored for it. */
    static void assertWon(int gameId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWinAvatar);
        assertTrue(dialog.isShowing());
        SavedGame saved = AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, 1);
        assertEquals(1, saved.getStars());
        assertEquals(5, saved.getGems());
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.gemsCount)).getText().toString());
    }

    static void assertNotWon(int gameId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogWinAvatar);
        assertNull(AppDatabase.getInstance().savedGameDao().findGame(gameId, 0, 1));
    }
}
