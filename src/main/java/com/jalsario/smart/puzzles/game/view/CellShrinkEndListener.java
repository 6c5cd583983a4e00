/*
 * Reports completion of a staggered shrink pass once the last-posted cell's animation ends.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CellShrinkEndListener extends AnimatorListenerAdapter {
    final CellShrinkRunnable owner;

    CellShrinkEndListener(CellShrinkRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The last list index is posted with the largest delay and all cells share one duration,
        // so its end marks the whole pass finishing.
        if (owner.index == owner.cellList.size() - 1) {
            owner.listener.onClick(null);
        }
    }
}
