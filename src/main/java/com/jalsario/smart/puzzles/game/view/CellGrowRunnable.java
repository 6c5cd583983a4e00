/*
 * Grows one cell's rect from its current width to a target width over 350 ms with a linear
 * interpolator. A CellGrowUpdateListener resizes the rect on each frame, and a CellGrowEndListener
 * uses column and row to detect the last cell.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

class CellGrowRunnable implements Runnable {
    final ColorsGameView gameView;
    /**
     * The cell's own rect, changed in place, so onDraw picks up each new size without copying.
     */
    final RectF cellRect;
    /**
     * Full cell width to reach, read before growAllCells collapsed the rect to its center.
     */
    final int targetWidth;
    final int column;
    final int row;
    final View.OnClickListener listener;

    CellGrowRunnable(ColorsGameView gameView, RectF cellRect, int targetWidth, int column, int row, View.OnClickListener listener) {
        this.gameView = gameView;
        this.cellRect = cellRect;
        this.targetWidth = targetWidth;
        this.column = column;
        this.row = row;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The start width is the rect's current width, which is 0 after growAllCells insets it to
        // its center point.
        final ValueAnimator anim = ValueAnimator.ofInt((int) cellRect.width(), targetWidth);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(350);

        anim.addUpdateListener(new CellGrowUpdateListener(this, anim));
        anim.addListener(new CellGrowEndListener(this));

        anim.start();
    }
}
