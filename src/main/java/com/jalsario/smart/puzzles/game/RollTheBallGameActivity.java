/*
 * Runs the roll-the-ball screen. onCreate posts loadLevel so the board is built after layout, and
 * loadLevel sets the move budget and hands the board its callbacks. Each reported move goes to
 * onMovesChanged, which stores the score in timeElapsed and updates the moves-left label from the
 * budget kept in movesMade. The board calls rollBall with a cell size and a path, and the ball's
 * animation ends in onFinished. The hint fills a separate board for a few seconds, and the
 * tutorial flag is set once its hints complete.
 */
package com.jalsario.smart.puzzles.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.RollTheBallGameView;
import com.jalsario.smart.puzzles.model.roll_the_ball.JsonRollTheBallLevel;

/**
 * Roll the Ball: slide the tiles until a track joins start and finish, then the ball rolls along
 * it. The score is the moves used against the moves allowed (fewer earns more stars); running out
 * of moves scores -1, a fail.
 */
public class RollTheBallGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    RollTheBallGameView gameView;
    /**
     * Used only by applyHint, which fills this board and shows it for three seconds.
     */
    @BindView(R.id.hintView)
    RollTheBallGameView hintView;
    @BindView(R.id.ball)
    ImageView ball;
    @BindView(R.id.movesCount)
    TextView movesCount;

    /**
     * Set by loadLevel after the first layout; applyHint reuses it for the hint board.
     */
    private JsonRollTheBallLevel level;

    private void showMovesLeft(int movesLeft) {
        movesCount.setText(getString(R.string.roll_the_ball_moves_left, movesLeft));
    }

    private void loadLevel() {
        level = GameManager.getInstance().getRollTheBallLevel(packNumber, levelNumber);
        // The budget is the level's move count times the turn multiplier, truncated: 7 moves at
        // 1.5 gives 10.5, kept as 10.
        movesMade = (int) (level.getMovesCount() * getTurnMultiplier());
        // timeElapsed carries the score and stays 0 until the board reports a move.
        timeElapsed = 0;
        showMovesLeft((int) movesMade);
        // The tutorial plays only on pack 0, level 1, and only until it is marked shown.
        boolean tutorial = packNumber == 0 && levelNumber == 1 && !isTutorialShown();
        // false here, where applyHint passes true for its solved-track board.
        gameView.setLevel(level, this::onMovesChanged, this::rollBall, getTurnMultiplier(), this, false, tutorial,
                new RollTheBallListener() {
                    @Override
                    public void onHintShown(float startX, float startY, float endX, float endY) {
                        // Hint points are in board coordinates, so the board's position is added
                        // to give positions in its parent for onSwipe.
                        onSwipe(startX + gameView.getX(), startY + gameView.getY(),
                                endX + gameView.getX(), endY + gameView.getY());
                    }

                    @Override
                    public void onHintsCompleted() {
                        setTutorialShown(true);
                        onReset();
                    }
                });
    }

    /**
     * The view reports each move made, and 0 when the moves ran out unsolved.
     */
    private void onMovesChanged(int moves) {
        // With a budget of 15, a report of 4 scores 4 and shows 11 left; a report of 0 scores -1
        // and shows 0.
        if (moves == 0) {
            timeElapsed = -1;
            showMovesLeft(0);
        } else {
            timeElapsed = moves;
            showMovesLeft((int) movesMade - moves);
        }
    }

    /**
     * Rolls the ball along the solved track, then finishes the level.
     */
    private void rollBall(int cellSize, Path path) {
        ViewGroup.LayoutParams params = ball.getLayoutParams();
        // The ball is half a cell wide: 80 px cells give a 40 px ball.
        params.width = cellSize / 2;
        params.height = cellSize / 2;
        ball.setLayoutParams(params);
        ball.setVisibility(View.VISIBLE);

        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        float[] position = new float[2];
        // Animating the distance along the path linearly keeps the ball at constant speed,
        // finishing in 1.5 seconds whatever the track length.
        ValueAnimator animator = ValueAnimator.ofFloat(0, length);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            measure.getPosTan((Float) animation.getAnimatedValue(), position, null);
            // Subtracting a quarter cell, half the ball's size, centres the ball on the path
            // point.
            ball.setX(gameView.getX() + position[0] - cellSize / 4f);
            ball.setY(gameView.getY() + position[1] - cellSize / 4f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The score was already set by onMovesChanged when this runs.
                onFinished();
            }
        });
        animator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roll_the_ball_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    /**
     * Shows the solved track over the board for three seconds.
     */
    @Override
    protected void applyHint() {
        // With null callbacks, true and no tutorial, this board only displays the track.
        hintView.setLevel(level, null, null, getTurnMultiplier(), null, true, false, null);
        hintView.setVisibility(View.VISIBLE);
        hintView.postDelayed(() -> hintView.setVisibility(View.INVISIBLE), 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted so the board is built once the view has its size.
        gameView.post(this::loadLevel);
    }

    /**
     * Tutorial callbacks: one for each hinted swipe, and one when the hints are done.
     */
    public interface RollTheBallListener {
        void onHintShown(float startX, float startY, float endX, float endY);

        void onHintsCompleted();
    }
}
