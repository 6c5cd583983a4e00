package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.RopeGameView;
import com.jalsario.smart.puzzles.game.view.RopePreviewView;
import com.jalsario.smart.puzzles.model.rope.JsonRopeLevel;

/**
 * Rope screen: pull points of the rope onto pegs until it has the shape the preview shows. Any
 * finish is a win, so no score is set. The hint lays out the solved rope less one point; undo takes
 * back the last pulled point.
 */
public class RopeGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    RopeGameView gameView;
    @BindView(R.id.previewView)
    RopePreviewView previewView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rope_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.showHint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsonRopeLevel level = GameManager.getInstance().getRopeLevel(packNumber, levelNumber);
        // Both boards need their view's size, so the level is set once they are laid out.
        gameView.post(() -> {
            previewView.setLevel(level);
            gameView.loadLevel(level, this);
        });
    }

    @OnClick(R.id.undoBtn)
    void onUndoClick() {
        gameView.undoMove();
    }
}
