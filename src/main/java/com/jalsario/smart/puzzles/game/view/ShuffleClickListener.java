/*
 * Starts the shuffle once all cells have grown in, waiting two seconds so the solved board stays
 * visible first.
 */
package com.jalsario.smart.puzzles.game.view;

import android.view.View;

import com.jalsario.smart.puzzles.model.colors.ColorsGameCell;

import java.util.Map;

class ShuffleClickListener implements View.OnClickListener {
    final ColorsGameView gameView;
    /**
     * Disjoint cell pairs chosen in setLevel, passed on to the shrink, swap and reveal steps.
     */
    final Map<ColorsGameCell, ColorsGameCell> pairs;
    final int cellWidth;

    ShuffleClickListener(ColorsGameView gameView, Map<ColorsGameCell, ColorsGameCell> pairs, int cellWidth) {
        this.gameView = gameView;
        this.pairs = pairs;
        this.cellWidth = cellWidth;
    }

    @Override
    public void onClick(View v) {
        // The 2000 ms delay runs on the view's handler.
        gameView.postDelayed(new SwapRunnable(this), 2000);
    }
}
