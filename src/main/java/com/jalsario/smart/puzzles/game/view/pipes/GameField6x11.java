/*
 * Sets up a pipe puzzle board of 6 columns by 11 rows and passes the level, listener, resources
 * and field size straight to PipeGameView.
 */
package com.jalsario.smart.puzzles.game.view.pipes;

import android.content.Context;

import com.jalsario.smart.puzzles.model.pipes.PipesJsonLevel;

import java.util.Map;

public class GameField6x11 extends PipeGameView {

    public GameField6x11(Context context, GameListener gameListener, PipesJsonLevel level,
                         Map<String, Integer> resourceMap, int fieldWidth, int fieldHeight) {
        super(context, gameListener, level, resourceMap, fieldWidth, fieldHeight, 6, 11);
    }
}
