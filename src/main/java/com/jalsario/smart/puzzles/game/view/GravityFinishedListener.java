/*
 * Runs when the spawn animation started by SpawnAfterMoveListener ends, and begins a gravity pass
 * on the same view, linking a ClearLinesListener so that lines filled by falling cells are cleared
 * next.
 */
package com.jalsario.smart.puzzles.game.view;

import com.jalsario.smart.puzzles.model.jewels.AnimationFinishedListener;

class GravityFinishedListener implements AnimationFinishedListener {

    final SpawnAfterMoveListener spawnListener;

    GravityFinishedListener(SpawnAfterMoveListener spawnListener) {
        this.spawnListener = spawnListener;
    }

    @Override
    public void onAnimationFinished() {
        spawnListener.gameView.applyGravity(new ClearLinesListener(GravityFinishedListener.this));
    }
}
