package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.TangramGameView;
import com.jalsario.smart.puzzles.model.tangram.JsonTangramLevel;

/**
 * Tangram: drag the figures from the tray onto the board. Any finish is a win; stars come from
 * the pack.
 */
public class TangramGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    TangramGameView gameView;

    private void loadLevel() {
        JsonTangramLevel level = GameManager.getInstance().getTangramLevel(packNumber, levelNumber);
        gameView.setLevel(level, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tangram_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    /**
     * Sends misplaced figures back to the tray and puts one of them on its place.
     */
    @Override
    protected void applyHint() {
        gameView.checkSolution();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLevel();
    }
}
