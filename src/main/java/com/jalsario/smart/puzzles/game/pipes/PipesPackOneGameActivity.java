/*
 * Supplies pack 1's field: a GameField5x9 built from this activity (passed twice), the level,
 * progressByKey and viewHeight for both size arguments.
 */
package com.jalsario.smart.puzzles.game.pipes;

import com.jalsario.smart.puzzles.game.view.pipes.GameField5x9;
import com.jalsario.smart.puzzles.game.view.pipes.PipeGameView;

/**
 * Pipes pack 1 (5 by 9 field).
 */
public class PipesPackOneGameActivity extends PipesGameActivity {

    @Override
    protected PipeGameView createGameField(int viewHeight) {
        return new GameField5x9(this, this, level, progressByKey, viewHeight, viewHeight);
    }
}
