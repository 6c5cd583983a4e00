/*
 * Calls the listener once the growing cell in the bottom-right corner finishes. That cell is
 * posted last with the longest delay, so its animation ends after all the others.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CellGrowEndListener extends AnimatorListenerAdapter {
    final CellGrowRunnable owner;

    CellGrowEndListener(CellGrowRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Only the cell at the last column and last row matches, so the grow-complete listener
        // fires once per growAllCells pass.
        if (owner.column == owner.gameView.columnCount - 1 &&
                owner.row == owner.gameView.rowCount - 1) {
            owner.listener.onClick(null);
        }
    }
}
