/*
 * Runs after ClearLinesListener's line clear and starts a second gravity pass, ending the chain
 * with a NoMovesCheckListener.
 */
package com.jalsario.smart.puzzles.game.view;

import com.jalsario.smart.puzzles.model.jewels.AnimationFinishedListener;

class RegravityListener implements AnimationFinishedListener {

    final ClearLinesListener clearListener;

    RegravityListener(ClearLinesListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public void onAnimationFinished() {
        clearListener.gravityListener.spawnListener.gameView.applyGravity(new NoMovesCheckListener(this));
    }
}
