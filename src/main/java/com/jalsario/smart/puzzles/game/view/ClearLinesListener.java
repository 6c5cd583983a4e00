/*
 * Clears any lines filled during the gravity pass that GravityFinishedListener started. It uses
 * the view and drop point held by the move's SpawnAfterMoveListener, passes a null bitmap so each
 * cleared cell keeps its own, and then chains a RegravityListener.
 */
package com.jalsario.smart.puzzles.game.view;

import com.jalsario.smart.puzzles.model.jewels.AnimationFinishedListener;

class ClearLinesListener implements AnimationFinishedListener {

    final GravityFinishedListener gravityListener;

    ClearLinesListener(GravityFinishedListener gravityListener) {
        this.gravityListener = gravityListener;
    }

    @Override
    public void onAnimationFinished() {
        SpawnAfterMoveListener spawnListener = gravityListener.spawnListener;
        spawnListener.gameView.clearFilledLines(spawnListener.centerX, spawnListener.centerY, null, new RegravityListener(ClearLinesListener.this));
    }
}
