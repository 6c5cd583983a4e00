package com.jalsario.smart.puzzles.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity;
import com.jalsario.smart.puzzles.game.view.MazeGameView;
import com.jalsario.smart.puzzles.model.maze.JsonMazeLevel;

/**
 * Maze: fling the mouse through a generated maze to the cheese. Any finish is a win; stars come
 * from the pack. Pack 0, level 1 plays the fixed tutorial maze until the tutorial is shown once.
 */
public class MazeGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    MazeGameView gameView;

    protected JsonMazeLevel level;

    protected void loadLevel() {
        level = GameManager.getInstance().getMazeLevel(packNumber, levelNumber);
        boolean tutorial = packNumber == 0 && levelNumber == 1 && !isTutorialShown();
        gameView.setLevel(level, this, tutorial, new MazeViewListener() {
            @Override
            public void onHintsFinished() {
                setTutorialShown(true);
            }

            @Override
            public void onHintMoved() {
                onReset();
            }

            @Override
            public void onShowHint(float startX, float startY, float endX, float endY) {
                onSwipe(startX + gameView.getX(), startY + gameView.getY(),
                        endX + gameView.getX(), endY + gameView.getY());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maze_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    /**
     * The maze has no hints; BaseGameActivity hides the hint controls for it.
     */
    @Override
    protected void applyHint() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted so the maze is built once the view has its size.
        gameView.post(this::loadLevel);
    }

    public interface MazeViewListener {
        void onHintsFinished();

        void onHintMoved();

        void onShowHint(float startX, float startY, float endX, float endY);
    }
}
