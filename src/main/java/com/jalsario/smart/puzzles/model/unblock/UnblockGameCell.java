package com.jalsario.smart.puzzles.model.unblock;

import android.graphics.RectF;

/**
 * A cell of the unblock board. Levels give only the grid position; the rect is set by the view.
 * State 2 means a block covers the cell, 0 that it is free.
 */
public class UnblockGameCell {

    private int gridX;
    private int gridY;
    private transient RectF rect;
    private transient int state;

    public UnblockGameCell(int gridX, int gridY, RectF rect) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public RectF getRect() {
        return rect;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
