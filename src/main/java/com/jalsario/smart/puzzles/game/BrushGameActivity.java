package com.jalsario.smart.puzzles.game;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.BrushGameView;
import com.jalsario.smart.puzzles.model.brush.JsonBrushLevel;

/**
 * Brush: slide the brush to paint every square within the turn budget. Painting them all scores
 * the full budget (a win); running out of turns scores the turns left and the level is lost.
 */
public class BrushGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    BrushGameView gameView;
    @BindView(R.id.turnsCount)
    TextView turnsCount;

    private void showTurns() {
        turnsCount.setText(getString(R.string.brush_turns_left, gameView.getTurns()));
    }

    private void loadLevel() {
        JsonBrushLevel level = GameManager.getInstance().getBrushLevel(packNumber, levelNumber);
        gameView.startLevel(level, getTurnMultiplier(), false, new BrushGameListener() {
            @Override
            public void onLevelCompleted() {
                timeElapsed = movesMade;
                onFinished();
            }

            @Override
            public void onOutOfTurns() {
                timeElapsed = gameView.getTurns();
                onFinished();
            }

            @Override
            public void onMovesEnabled(boolean enabled) {
                // The view keeps the input state; applyHint reads it through isInteractive.
            }

            @Override
            public void onTurnsChanged() {
                showTurns();
            }
        });
        movesMade = gameView.getTurns();
        showTurns();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brush_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    /**
     * Restarts the board and plays the next five solution steps. While the brush is moving the
     * hint is given back.
     */
    @Override
    protected void applyHint() {
        if (gameView.isInteractive()) {
            gameView.restartLevel();
        } else {
            GameManager.getInstance().addHints(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted so the board is laid out at the view's size first.
        gameView.post(this::loadLevel);
    }

    public interface BrushGameListener {
        void onLevelCompleted();

        void onOutOfTurns();

        void onMovesEnabled(boolean enabled);

        void onTurnsChanged();
    }
}
