/*
 * Shrinks the paired cells, then hands off to the color swap.
 */
package com.jalsario.smart.puzzles.game.view;

class SwapRunnable implements Runnable {
    final ShuffleClickListener owner;

    SwapRunnable(ShuffleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.gameView.shrinkCells(owner.pairs, new SwapColorsClickListener(this));
    }
}
