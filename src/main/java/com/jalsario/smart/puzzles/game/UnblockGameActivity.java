/*
 * Hosts an unblock puzzle with a move limit. onCreate reads the pack and level from the intent,
 * shows the moves counter and posts loadLevel to the game view. loadLevel fetches the level data
 * and gives the view listeners that report moves, a solved block and running out of moves back to
 * the base activity. The allowance is the level's turns times getTurnMultiplier, counted down on
 * screen. Restart relaunches the same game or workout stage and closes this screen.
 */
package com.jalsario.smart.puzzles.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.UnblockGameView;
import com.jalsario.smart.puzzles.model.WorkoutGame;
import com.jalsario.smart.puzzles.model.unblock.JsonUnblockLevel;

public class UnblockGameActivity extends BaseGameActivity {
    @BindView(R.id.gameView)
    UnblockGameView gameView;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesCount)
    TextView movesCount;
    @BindView(R.id.movesLabel)
    TextView movesLabel;

    private void loadLevel(int packNumber, int levelNumber) {
        JsonUnblockLevel levelData = GameManager.getInstance().getUnblockLevel(packNumber, levelNumber);
        timeElapsed = 0;
        // movesMade starts at the full allowance; for example, 10 turns with a multiplier of 2
        // give 20.
        movesMade = levelData.getTurns() * getTurnMultiplier();
        showMoves((int) movesMade);
        // The tutorial flag is true only for pack 0, level 1, when isTutorialShown returns false.
        gameView.setLevel(levelData, getTurnMultiplier(), this.packNumber == 0 && levelNumber == 1 && !isTutorialShown(), new UnblockGameView.GameListener() {
            @Override
            public void onOutOfMoves() {
                onFinished();
            }

            @Override
            public void onBlockMoved() {
                // A solved puzzle stores the full allowance in timeElapsed before finishing.
                timeElapsed = levelData.getTurns() * getTurnMultiplier();
                onFinished();
            }

            @Override
            public void onMovesChanged(int moves) {
                // Shows the moves left: the allowance minus the moves the view reports; 20 allowed
                // and 5 made show 15.
                showMoves((int) (levelData.getTurns() * getTurnMultiplier() - moves));
            }
        }, new UnblockActionListener() {
            @Override
            public void onAbort() {
                onReset();
            }

            @Override
            public void onDrag(float startX, float startY, float endX, float endY) {
                onSwipe(startX, startY, endX, endY);
            }
        });
    }

    private void showMoves(int moves) {
        movesCount.setText(String.valueOf(moves));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unblock_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.unblock_game_background;
    }

    @Override
    protected void applyHint() {
        // The hint is spent on the view's block-removal booster.
        gameView.removeBlockBooster();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to pack 0, level 1 when the intent lacks the extras. These locals shadow the
        // inherited fields of the same names.
        final int packNumber = intent.getIntExtra("pack_number_extra", 0);
        final int levelNumber = intent.getIntExtra("level_number_extra", 1);

        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);

        // Posting to the view makes loading run on the UI thread after onCreate returns.
        gameView.post(() -> loadLevel(packNumber, levelNumber));
    }

    @OnClick(R.id.restartBtn)
    void onRestartClick() {
        // Taps are ignored while the view is not interactive.
        if (gameView.isInteractive()) {
            if (isWorkout) {
                // In workout mode the current stage's game is relaunched; a null entry cancels the
                // restart, and this screen stays open.
                WorkoutGame workoutGame = (WorkoutGame) GameManager.getInstance().getWorkoutDay().getGames().get(workoutStage);
                if (workoutGame == null) {
                    return;
                }
                GameNavigator.startWorkoutGame(this, workoutGame, workoutStage);
            } else {
                GameNavigator.startGame(this, gameId, packNumber, levelNumber);
            }
            // Closes this instance so the relaunched screen replaces it.
            finish();
        }
    }

    /**
     * Drag and abort events from the game view, which loadLevel forwards to onSwipe and onReset.
     */
    public interface UnblockActionListener {
        void onDrag(float startX, float startY, float endX, float endY);

        void onAbort();
    }
}
