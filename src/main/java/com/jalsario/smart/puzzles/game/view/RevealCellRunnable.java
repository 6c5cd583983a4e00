/*
 * Grows one cell's rect from zero back to a given width over 350 ms with a linear interpolator.
 * RevealCellUpdateListener reshapes the rect on each frame. RevealCellEndListener uses index and
 * cellList to notify the listener after the final cell.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.List;

class RevealCellRunnable implements Runnable {
    final ColorsGameView gameView;
    /**
     * The full width captured in setLevel before the cells were collapsed, not the rect's current
     * zero width.
     */
    final int cellWidth;
    final RectF cellRect;
    final int index;
    /**
     * Shared list of paired cells; only its size is read, to recognize the final index.
     */
    final List cellList;
    final View.OnClickListener listener;

    RevealCellRunnable(ColorsGameView gameView, int cellWidth, RectF cellRect, int index, List cellList, View.OnClickListener listener) {
        this.gameView = gameView;
        this.cellWidth = cellWidth;
        this.cellRect = cellRect;
        this.index = index;
        this.cellList = cellList;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Counts up from 0, so the cell reappears from its center point.
        final ValueAnimator anim = ValueAnimator.ofInt(0, cellWidth);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(350);

        anim.addUpdateListener(new RevealCellUpdateListener(this, anim));
        anim.addListener(new RevealCellEndListener(this));
        anim.start();
    }
}
