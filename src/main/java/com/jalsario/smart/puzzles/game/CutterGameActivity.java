package com.jalsario.smart.puzzles.game;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.CutterGameView;
import com.jalsario.smart.puzzles.model.cutter.JsonCutterLevel;

import java.util.Locale;

/**
 * Cutter screen: drop figures on the board to cut away the level's share of it while the ball
 * bounces inside. A win leaves the score equal to the maximum; a cut the ball touches ends the
 * level as failed. The hint slows the ball for the next cut.
 */
public class CutterGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    CutterGameView gameView;
    @BindView(R.id.progressText)
    TextView progressText;

    private JsonCutterLevel level;
    private boolean loaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cutter_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        gameView.useHint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getCutterLevel(packNumber, levelNumber);
        gameView.setCallbacks(this, new CutterGameListener() {
            @Override
            public void onCutFailed() {
                // The ball touched the cut: the level ends as failed once the red line is seen.
                timeElapsed = -1;
                gameView.postDelayed(CutterGameActivity.this::onFinished, 500);
            }

            @Override
            public void onProgressChanged(int progress) {
                showProgress(progress);
            }

            @Override
            public void onCutStarted() {
            }
        });
        showProgress(0);
        loadLevel();
    }

    /** The view takes the level only once its surface exists, so this retries until then. */
    private void loadLevel() {
        // The pack sets the ball's speed: pack 0 is the slowest.
        if (gameView.loadLevel(level, packNumber)) {
            loaded = true;
            gameView.startUpdates();
        } else if (!isFinishing()) {
            gameView.postDelayed(this::loadLevel, 50);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loaded && gameActive) {
            gameView.startUpdates();
        }
    }

    @Override
    protected void onPause() {
        gameView.stopUpdates();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        gameView.setRunning(false);
        super.onDestroy();
    }

    private void showProgress(int progress) {
        progressText.setText(String.format(Locale.getDefault(), "%d%%", Math.min(progress, 100)));
    }

    public interface CutterGameListener {
        void onCutFailed();

        void onProgressChanged(int progress);

        void onCutStarted();
    }
}
