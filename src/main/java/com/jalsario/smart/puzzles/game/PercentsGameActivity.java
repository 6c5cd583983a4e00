package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.PercentsGameView;
import com.jalsario.smart.puzzles.model.percents.JsonPercentsLevel;
import com.jalsario.smart.puzzles.unlock.SoundManager;

/**
 * Percents screen: each round a figure fills up and the player sets the slider to the filled
 * percentage. The level is won when every round of the level passes; a missed round ends it.
 * The score is the number of rounds passed, the maximum the number of rounds.
 */
public class PercentsGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    PercentsGameView gameView;

    private int roundCount;
    private int roundsPassed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_percents_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.showRange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsonPercentsLevel level = GameManager.getInstance().getPercentsLevel(packNumber, levelNumber);
        roundCount = level.getFigures().length;
        movesMade = roundCount;
        gameView.setLevel(level, new RoundListener() {
            @Override
            public void onRoundPassed() {
                roundsPassed++;
                if (roundsPassed >= roundCount) {
                    finishLevel();
                } else {
                    gameView.reset();
                    gameView.startRound();
                }
            }

            @Override
            public void onRoundFailed() {
                finishLevel();
            }

            @Override
            public void onAnswerSubmitted() {
                SoundManager.playSound(SoundManager.SoundType.POP);
            }

            @Override
            public void onRoundFinished() {
            }
        });
        // Before the first layout the view holds the start and runs it once it has a size.
        gameView.startRound();
    }

    private void finishLevel() {
        timeElapsed = roundsPassed;
        onFinished();
    }

    public interface RoundListener {
        void onRoundPassed();

        void onRoundFailed();

        void onAnswerSubmitted();

        void onRoundFinished();
    }
}
