/*
 * Supplies pack 2's field: a GameField5x9Compact built from this activity (passed twice), the
 * level, progressByKey and viewHeight for both size arguments.
 */
package com.jalsario.smart.puzzles.game.pipes;

import com.jalsario.smart.puzzles.game.view.pipes.GameField5x9Compact;
import com.jalsario.smart.puzzles.game.view.pipes.PipeGameView;

/**
 * Pipes pack 2 (5 by 9 field).
 */
public class PipesPackTwoGameActivity extends PipesGameActivity {

    @Override
    protected PipeGameView createGameField(int viewHeight) {
        return new GameField5x9Compact(this, this, level, progressByKey, viewHeight, viewHeight);
    }
}
