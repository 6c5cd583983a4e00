/*
 * Calls the listener once the last cell in the reveal list has finished growing back.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RevealCellEndListener extends AnimatorListenerAdapter {
    final RevealCellRunnable owner;

    RevealCellEndListener(RevealCellRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Same last-index test as the shrink pass; the final posted cell starts latest and ends
        // latest.
        if (owner.index == owner.cellList.size() - 1) {
            owner.listener.onClick(null);
        }
    }
}
