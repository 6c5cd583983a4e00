/*
 * Sets up a pipe puzzle board of 5 columns by 9 rows and passes the level, listener, resources and
 * field size straight to PipeGameView.
 */
package com.jalsario.smart.puzzles.game.view.pipes;

import android.content.Context;

import com.jalsario.smart.puzzles.model.pipes.PipesJsonLevel;

import java.util.Map;

public class GameField5x9 extends PipeGameView {

    public GameField5x9(Context context, GameListener gameListener, PipesJsonLevel level,
                        Map<String, Integer> resourceMap, int fieldWidth, int fieldHeight) {
        super(context, gameListener, level, resourceMap, fieldWidth, fieldHeight, 5, 9);
    }
}
