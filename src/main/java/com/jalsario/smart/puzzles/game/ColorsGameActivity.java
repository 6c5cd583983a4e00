package com.jalsario.smart.puzzles.game;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.ColorsGameView;
import com.jalsario.smart.puzzles.model.colors.JsonColorsLevel;

/**
 * Colors screen: swap the shuffled tiles back into their colour gradient. Any finish is a win, so
 * no score is set. Hints put a quarter of the loose tiles in place once the shuffle has ended.
 */
public class ColorsGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    ColorsGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colors_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.hint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hint controls wait until the shuffled board takes input.
        View hintsCount = findViewById(R.id.hintsCount);
        View bulb = findViewById(R.id.bulb);
        hintsCount.setEnabled(false);
        bulb.setEnabled(false);
        gameView.setColorsReadyListener(() -> {
            hintsCount.setEnabled(true);
            bulb.setEnabled(true);
        });

        JsonColorsLevel level = GameManager.getInstance().getColorsLevel(packNumber, levelNumber);
        // The board needs the view's size, so the level is set once the view is laid out.
        gameView.post(() -> gameView.setLevel(level, levelNumber, this));
    }

    public interface ColorsReadyListener {
        void onColorsReady();
    }
}
