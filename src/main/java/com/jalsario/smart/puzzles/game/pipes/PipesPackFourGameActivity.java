/*
 * Supplies pack 4's field: a GameField6x10 built from this activity (passed twice), the level,
 * progressByKey and viewHeight for both size arguments.
 */
package com.jalsario.smart.puzzles.game.pipes;

import com.jalsario.smart.puzzles.game.view.pipes.GameField6x10;
import com.jalsario.smart.puzzles.game.view.pipes.PipeGameView;

/**
 * Pipes pack 4 (6 by 10 field).
 */
public class PipesPackFourGameActivity extends PipesGameActivity {

    @Override
    protected PipeGameView createGameField(int viewHeight) {
        return new GameField6x10(this, this, level, progressByKey, viewHeight, viewHeight);
    }
}
