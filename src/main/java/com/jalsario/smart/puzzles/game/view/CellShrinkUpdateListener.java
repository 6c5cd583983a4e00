/*
 * Rebuilds the owner's cell rect on each frame as a square whose side is the animated value,
 * centered where the rect currently is, then redraws.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;

class CellShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CellShrinkRunnable owner;
    final ValueAnimator valueAnimator;

    CellShrinkUpdateListener(CellShrinkRunnable owner, ValueAnimator valueAnimator) {
        this.owner = owner;
        this.valueAnimator = valueAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        if (owner.cellRect.width() < 0) return;
        // Keeps the center fixed while setting all four edges. Example: center (200, 200) and
        // value 60 give a rect from 170 to 230 on both axes.
        owner.cellRect.set(owner.cellRect.centerX() - animatedValue / 2f,
                owner.cellRect.centerY() - animatedValue / 2f,
                owner.cellRect.centerX() + animatedValue / 2f,
                owner.cellRect.centerY() + animatedValue / 2f);

        owner.gameView.invalidate();
    }
}
