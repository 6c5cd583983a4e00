/*
 * Resizes the owner's cell rect on each frame to a square whose side is the animated value,
 * centered where it was, and redraws the view.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;

class RevealCellUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RevealCellRunnable owner;
    final ValueAnimator valueAnimator;

    RevealCellUpdateListener(RevealCellRunnable owner, ValueAnimator valueAnimator) {
        this.owner = owner;
        this.valueAnimator = valueAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        // Example: for a 243 px cell, a frame at value 120 gives a 120 px square around the cell's
        // center.
        owner.cellRect.set(owner.cellRect.centerX() - animatedValue / 2f,
                owner.cellRect.centerY() - animatedValue / 2f,
                owner.cellRect.centerX() + animatedValue / 2f,
                owner.cellRect.centerY() + animatedValue / 2f);
        owner.gameView.invalidate();
    }
}
