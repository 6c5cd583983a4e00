package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;

import org.robolectric.shadows.ShadowDialog;

/** The player's way into level 1 of games 6 and 9, which have no packs: game tile, then level. */
final class NoPacksStart {

    private NoPacksStart() {
    }

    static <T extends Activity> T open(Class<T> gameActivity, int gameId) throws Exception {
        Singletons.reset();
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, gameId);
        Dialog unlock = ShadowDialog.getLatestDialog();
        if (unlock != null && unlock.isShowing()) {
            MenuStart.click(unlock.findViewById(R.id.tryDemoBtn));
        }
        Activity levels = MenuStart.next(menu);
        assertEquals(LevelsActivity.class, levels.getClass());
        MenuStart.click(MenuStart.item(levels.findViewById(R.id.levelsRecyclerView), 0));
        Activity game = MenuStart.next(levels);
        MenuStart.idle();
        return gameActivity.cast(game);
    }
}
