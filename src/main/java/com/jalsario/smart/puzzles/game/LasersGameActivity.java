package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.LasersGameView;
import com.jalsario.smart.puzzles.model.lasers.JsonLasersLevel;

/**
 * Lasers screen: drag the mirrors so the beam lights every point. Any finish is a win, so no score
 * is set. The hint places half of the mirrors; the tutorial hand shows the first move of level 1
 * until the tutorial has been seen.
 */
public class LasersGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    LasersGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lasers_game;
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

        JsonLasersLevel level = GameManager.getInstance().getLasersLevel(packNumber, levelNumber);
        final boolean tutorial = !isWorkout && packNumber == 0 && levelNumber == 1 && !isTutorialShown();
        // The board needs the view's size, so the level is set once the view is laid out.
        gameView.post(() -> gameView.setLevel(level, this, tutorial));
    }

    @Override
    public void onReset() {
        super.onReset();
        setTutorialShown(true);
    }
}
