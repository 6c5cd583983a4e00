package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.JewelsGameView;
import com.jalsario.smart.puzzles.model.jewels.JewelsJsonLevel;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.view.JewelsProgressBar;

/**
 * Jewels screen: place the figures, clear full rows and columns for points, and collect the
 * level's acorns, beehives, blueberries and ice. The progress bar shows the score against the
 * level's score. The level ends won at once when the score is reached and every target is
 * collected, and otherwise when no figure fits: then the score counts only if every target was
 * collected, and 65, 80 and 100 percent of the level's score earn one, two and three stars.
 */
public class JewelsGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    JewelsGameView gameView;
    @BindView(R.id.jewelsProgressBar)
    JewelsProgressBar progressBar;

    private JewelsJsonLevel level;
    private int score;
    private int acorns;
    private int beehives;
    private int blueberries;
    private int ice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jewels_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    /**
     * A hint dims the board: the next tap on a placed jewel removes it.
     */
    @Override
    protected void applyHint() {
        gameView.setDimmed(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getJewelsLevel(packNumber, levelNumber);
        movesMade = level.getScore();
        progressBar.setStarListener(star -> SoundManager.playSound(SoundManager.SoundType.DONE_TASK));
        gameView.setGameListener(new Listener());
        gameView.setLevel(level, packNumber);
    }

    private boolean targetsCollected() {
        return acorns >= level.getAcorn() && beehives >= level.getBeehive()
                && blueberries >= level.getBlueberry() && ice >= level.getIce();
    }

    private void finishLevel() {
        gameView.setGameOver(true);
        timeElapsed = targetsCollected() ? score : 0;
        onFinished();
    }

    /** The view's callbacks: targets, score, hints and the end of each move. */
    private class Listener implements GameListener {

        @Override
        public void onIceCleared(int count) {
            ice += count;
        }

        @Override
        public void onDiamondCollected(float x, float y, float size) {
            acorns++;
        }

        @Override
        public void onCrystalCollected(float x, float y, float size) {
            beehives++;
        }

        @Override
        public void onBlueberryCollected() {
            blueberries++;
        }

        @Override
        public void onScoreChanged(int score, int lines, float centerX, float centerY) {
            JewelsGameActivity.this.score = score;
            progressBar.animateProgress(Math.min(1f, score / (float) level.getScore()), 500);
        }

        @Override
        public void showHintHand(float startX, float startY, float endX, float endY) {
            onSwipe(startX, startY, endX, endY);
        }

        @Override
        public void onFigurePlaced() {
            onReset();
        }

        @Override
        public void onCellRemoved(int centerX, int centerY, int size) {
            SoundManager.playSound(SoundManager.SoundType.POP);
        }

        /** A tap beside the placed jewels leaves remove mode and gives the hint back. */
        @Override
        public void onRemoveModeCancelled() {
            gameView.setDimmed(false);
            GameManager.getInstance().addHints(1);
            updateHintsView();
        }

        @Override
        public void onNoMoreMoves() {
            if (gameActive) {
                finishLevel();
            }
        }

        @Override
        public void onMoveCountChanged(int moves) {
        }

        @Override
        public void onMoveFinished() {
            if (gameActive && score >= level.getScore() && targetsCollected()) {
                finishLevel();
            }
        }
    }

    public interface GameListener {
        void onIceCleared(int count);

        void onDiamondCollected(float x, float y, float size);

        void onCrystalCollected(float x, float y, float size);

        void onScoreChanged(int score, int lines, float centerX, float centerY);

        void showHintHand(float startX, float startY, float endX, float endY);

        void onBlueberryCollected();

        void onFigurePlaced();

        void onCellRemoved(int centerX, int centerY, int size);

        void onRemoveModeCancelled();

        void onNoMoreMoves();

        void onMoveCountChanged(int moves);

        void onMoveFinished();
    }
}
