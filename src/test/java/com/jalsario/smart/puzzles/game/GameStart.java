package com.jalsario.smart.puzzles.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.Singletons;
import com.jalsario.smart.puzzles.activity.LevelsActivity;
import com.jalsario.smart.puzzles.activity.MenuActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * The player's way into level 1 of a game: the game tile (a locked game is bought with its price
 * in gems given to the player), the first pack where the game has packs, then level 1.
 */
final class GameStart {

    private GameStart() {
    }

    static <T extends Activity> T open(Class<T> gameActivity, int gameId) throws Exception {
        Singletons.reset();
        MenuActivity menu = MenuStart.menu();
        MenuStart.tapGame(menu, gameId);
        Dialog unlock = ShadowDialog.getLatestDialog();
        if (unlock != null && unlock.isShowing()) {
            GameManager.getInstance().addGems(GameManager.getInstance().getGame(gameId).getUnlockPrice());
            MenuStart.click(unlock.findViewById(R.id.unlockGameBtn));
            MenuStart.tapGame(menu, gameId);
        }
        Activity game;
        if (gameId == 6 || gameId == 9) {
            Activity levels = MenuStart.next(menu);
            assertEquals(LevelsActivity.class, levels.getClass());
            MenuStart.click(MenuStart.item(levels.findViewById(R.id.levelsRecyclerView), 0));
            game = MenuStart.next(levels);
            MenuStart.idle();
        } else {
            game = MenuStart.openLevel(menu, 0, 1);
        }
        return gameActivity.cast(game);
    }
}
