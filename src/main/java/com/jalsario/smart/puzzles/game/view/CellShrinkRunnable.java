/*
 * Shrinks one cell's rect from a given width to zero over 350 ms with a linear interpolator. A
 * CellShrinkUpdateListener resizes the rect on each frame. A CellShrinkEndListener compares index
 * with the list size to notify the listener after the final cell.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;

class CellShrinkRunnable implements Runnable {
    final ColorsGameView gameView;
    /**
     * Starting width, captured by shrinkCells when the runnable is posted.
     */
    final int cellWidth;
    final RectF cellRect;
    /**
     * Position of this cell in cellList; the end listener treats the last index as the signal to
     * finish.
     */
    final int index;
    final List cellList;
    final View.OnClickListener listener;

    CellShrinkRunnable(ColorsGameView gameView, int cellWidth, RectF cellRect, int index, List cellList, View.OnClickListener listener) {
        this.gameView = gameView;
        this.cellWidth = cellWidth;
        this.cellRect = cellRect;
        this.index = index;
        this.cellList = cellList;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Counts down from the full width to 0, so the cell ends as a point at its center.
        final ValueAnimator anim = ValueAnimator.ofInt(cellWidth, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(350);

        anim.addUpdateListener(new CellShrinkUpdateListener(this, anim));
        anim.addListener(new CellShrinkEndListener(this));
        anim.start();
    }
}
