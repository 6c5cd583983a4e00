/*
 * Supplies pack 5's field: a GameField6x11 built from this activity (passed twice), the level,
 * progressByKey and viewHeight for both size arguments.
 */
package com.jalsario.smart.puzzles.game.pipes;

import com.jalsario.smart.puzzles.game.view.pipes.GameField6x11;
import com.jalsario.smart.puzzles.game.view.pipes.PipeGameView;

/**
 * Pipes pack 5 (6 by 11 field).
 */
public class PipesPackFiveGameActivity extends PipesGameActivity {

    @Override
    protected PipeGameView createGameField(int viewHeight) {
        return new GameField6x11(this, this, level, progressByKey, viewHeight, viewHeight);
    }
}
