package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.HexGameView;
import com.jalsario.smart.puzzles.model.hex.HexJsonLevel;

/**
 * Hex screen: drag every figure from the tray onto the board until the board is full. Any finish
 * is a win, so no score is set. The hint places the next figure where it belongs.
 */
public class HexGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    HexGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hex_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.placeFigures();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HexJsonLevel level = GameManager.getInstance().getHexLevel(packNumber, levelNumber);
        gameView.setGameListener(this);
        // The board is the union of the figures' cells; the view builds it when it first draws.
        gameView.setLevel(level.getColumnCount(), level.getRowCount(), level.getFigures(), level.getBlocked());
    }
}
