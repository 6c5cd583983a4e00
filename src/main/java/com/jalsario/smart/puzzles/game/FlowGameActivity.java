package com.jalsario.smart.puzzles.game;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.FlowGameView;
import com.jalsario.smart.puzzles.model.flow.JsonFlowLevel;

/**
 * Flow screen: join each pair of equal dots so that the lines fill every cell. Any finish is a
 * win, so no score is set. On pack 0, level 1 the hand traces the solution one line at a time
 * until the tutorial has been completed once.
 */
public class FlowGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    FlowGameView gameView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_game;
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

        JsonFlowLevel level = GameManager.getInstance().getFlowLevel(packNumber, levelNumber);
        boolean pathEnabled = packNumber == 0 && levelNumber == 1 && !isTutorialShown();

        // The grid is built from the view's size, so the level starts once the view is laid out.
        gameView.post(() -> gameView.startLevel(level, this, pathEnabled, new SolutionListener() {
            @Override
            public void onAllCompleted() {
                setTutorialShown(true);
                onReset();
            }

            @Override
            public void onPathReady(Path path) {
                showPath(path);
            }
        }));
    }

    /**
     * Moves the tutorial hand along the next line of the solution, until the line is drawn.
     */
    private void showPath(Path path) {
        if (tutorialHand == null) return;

        if (tutorialAnimator != null) {
            tutorialAnimator.cancel();
        }
        // The path runs through cell centres of the game view; the hand is moved by its size, as
        // in onSwipe.
        Path handPath = new Path(path);
        handPath.offset(gameView.getLeft() - getResources().getDimension(R.dimen.hand_width),
                gameView.getTop() - getResources().getDimension(R.dimen.hand_height));
        tutorialHand.setVisibility(View.VISIBLE);
        tutorialAnimator = ViewAnimator.animate(tutorialHand)
                .path(handPath)
                .duration(2000)
                .repeatCount(ValueAnimator.INFINITE)
                .interpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    public interface SolutionListener {
        void onAllCompleted();

        void onPathReady(Path path);
    }
}
