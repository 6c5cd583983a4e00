package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.PathGameView;
import com.jalsario.smart.puzzles.model.path.JsonPathLevel;

/**
 * Path screen: lead one path from the start cell through every free cell. Any finish is a win, so
 * no score is set. The hint runs part of the solution; restart clears the drawn path.
 */
public class PathGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    PathGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_path_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.autoSolve();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsonPathLevel level = GameManager.getInstance().getPathLevel(packNumber, levelNumber);
        // The view reloads the level at its real size once it is laid out.
        gameView.setLevel(level, this);
    }

    @OnClick(R.id.restartBtn)
    void onRestartClick() {
        gameView.reloadLevel();
    }
}
