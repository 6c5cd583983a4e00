/*
 * Finishes the opening shuffle by turning on touch input and telling the ready listener, if one is
 * set, that the board is playable.
 */
package com.jalsario.smart.puzzles.game.view;

import android.view.View;

class CompletionClickListener implements View.OnClickListener {
    final SwapColorsClickListener owner;

    CompletionClickListener(SwapColorsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Reaches the view through SwapColorsClickListener, then SwapRunnable, then
        // ShuffleClickListener.
        owner.owner.owner.gameView.inputEnabled = true;
        if (owner.owner.owner.gameView.readyListener != null) {
            owner.owner.owner.gameView.readyListener.onColorsReady();
        }
    }
}
