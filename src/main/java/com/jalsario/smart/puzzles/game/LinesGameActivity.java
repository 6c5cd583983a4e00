package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.LinesGameView;
import com.jalsario.smart.puzzles.model.lines.JsonLinesLevel;

/**
 * Lines screen: draw the figure by joining its points in one stroke. Any finish is a win, so no
 * score is set. On pack 0, level 1 the hand shows each next line until the tutorial has been
 * completed once.
 */
public class LinesGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    LinesGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lines_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.playSolution();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsonLinesLevel level = GameManager.getInstance().getLinesLevel(packNumber, levelNumber);
        boolean hintsEnabled = packNumber == 0 && levelNumber == 1 && !isTutorialShown();

        // The view rebuilds the level on every size change, so it is set before the first layout.
        gameView.setLevel(level, this, hintsEnabled, new LinesGameListener() {
            @Override
            public void onLinesCompleted() {
                setTutorialShown(true);
                onReset();
            }

            @Override
            public void showHint(float fromX, float fromY, float toX, float toY) {
                // Stops the previous hand animation before the next line is shown.
                onReset();
                onSwipe(fromX, fromY, toX, toY);
            }
        });
    }

    @OnClick(R.id.undoBtn)
    void onUndoClick() {
        gameView.undoLastLine();
    }

    public interface LinesGameListener {
        void onLinesCompleted();

        void showHint(float fromX, float fromY, float toX, float toY);
    }
}
