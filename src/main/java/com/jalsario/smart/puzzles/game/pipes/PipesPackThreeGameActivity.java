/*
 * Supplies pack 3's field: a GameField5x10 built from this activity (passed twice), the level,
 * progressByKey and viewHeight for both size arguments.
 */
package com.jalsario.smart.puzzles.game.pipes;

import com.jalsario.smart.puzzles.game.view.pipes.GameField5x10;
import com.jalsario.smart.puzzles.game.view.pipes.PipeGameView;

/**
 * Pipes pack 3 (5 by 10 field).
 */
public class PipesPackThreeGameActivity extends PipesGameActivity {

    @Override
    protected PipeGameView createGameField(int viewHeight) {
        return new GameField5x10(this, this, level, progressByKey, viewHeight, viewHeight);
    }
}
