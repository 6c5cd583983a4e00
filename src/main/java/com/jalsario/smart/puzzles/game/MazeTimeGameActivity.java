package com.jalsario.smart.puzzles.game;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.R;

/**
 * Maze against the clock, started instead of MazeGameActivity when Remote Config's maze-timer
 * flag is on. A level has half a second per cell. Reaching the cheese in time scores the full
 * time budget (a win); running out of time scores 0 and the level is lost.
 */
public class MazeTimeGameActivity extends MazeGameActivity {

    @BindView(R.id.timeLeft)
    TextView timeLeft;

    private final Handler handler = new Handler();
    private int secondsLeft = -1;

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showTime();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                onFinished();
            }
        }
    };

    private void showTime() {
        timeLeft.setText(getString(R.string.maze_time_left, secondsLeft));
    }

    @Override
    protected void loadLevel() {
        super.loadLevel();
        secondsLeft = level.getColumns() * level.getRows() / 2;
        movesMade = secondsLeft;
        timeLeft.setVisibility(View.VISIBLE);
        showTime();
        handler.postDelayed(timerTask, 1000);
    }

    @Override
    public void onFinished() {
        if (!gameActive) {
            return;
        }
        handler.removeCallbacks(timerTask);
        timeElapsed = secondsLeft > 0 ? movesMade : 0;
        super.onFinished();
    }

    /**
     * The clock stops while the screen is away and goes on when it comes back.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(timerTask);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameActive && secondsLeft > 0) {
            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 1000);
        }
    }
}
