package com.jalsario.smart.puzzles.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.MatchGameView;
import com.jalsario.smart.puzzles.model.match.JsonMatchLevel;

/**
 * Match screen: add, remove or move matches until every equation is right. Any finish is a win,
 * so no score is set. The hint shows the solved equation the solver found. Pack 0, levels 1 and 2
 * show the hand on the match to move.
 */
public class MatchGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    MatchGameView gameView;
    @BindView(R.id.answerText)
    TextView answerText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void applyHint() {
        answerText.setText(gameView.getAnswer());
        answerText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsonMatchLevel level = GameManager.getInstance().getMatchLevel(packNumber, levelNumber);
        boolean hintEnabled = packNumber == 0 && levelNumber <= 2;

        // The equations are laid out from the view's size, so the level starts once it is laid out.
        gameView.post(() -> gameView.setLevel(level, this, hintEnabled, new HintCallback() {
            @Override
            public void onSolved() {
                onReset();
            }

            @Override
            public void showHint(float fromX, float fromY, float toX, float toY) {
                onSwipe(fromX, fromY, toX, toY);
            }
        }));
    }

    public interface HintCallback {
        void onSolved();

        void showHint(float fromX, float fromY, float toX, float toY);
    }
}
