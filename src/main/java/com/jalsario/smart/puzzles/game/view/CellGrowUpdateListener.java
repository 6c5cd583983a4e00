/*
 * Widens the owner's cell rect around its center on each animation frame until it reaches the
 * target width, then redraws the view.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;

class CellGrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CellGrowRunnable owner;
    final ValueAnimator valueAnimator;

    CellGrowUpdateListener(CellGrowRunnable owner, ValueAnimator valueAnimator) {
        this.owner = owner;
        this.valueAnimator = valueAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        // Stops adjusting once the target is reached, so rounding cannot push the rect past full
        // size.
        if (owner.cellRect.width() >= owner.targetWidth) return;

        // Inflates each side by half the gap between the animated value and the current width.
        // Example: width 100, value 140 gives inset(-20, -20) and a width of 140.
        owner.cellRect.inset(-(animatedValue - owner.cellRect.width()) / 2f,
                -(animatedValue - owner.cellRect.width()) / 2f);
        owner.gameView.invalidate();
    }
}
