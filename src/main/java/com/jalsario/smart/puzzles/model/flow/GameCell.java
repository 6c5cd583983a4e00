/*
 * Holds one puzzle grid cell: its column and row, the rectangle it takes on screen, and an int
 * state code. Identity is the grid position alone, which FlowLine's stack lookups rely on.
 */
package com.jalsario.smart.puzzles.model.flow;

import android.graphics.RectF;

public class GameCell {

    /**
     * State codes kept in state; FlowLine sets only STATE_EMPTY and STATE_FILLED.
     */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_FILLED = 1;
    public static final int STATE_START = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_BLOCKED = 4;
    public static final int STATE_PREVIEW = 5;
    public static final int STATE_DISABLED = -1;

    private int gridX;
    private int gridY;
    private RectF rect;

    private int state;

    public GameCell(int gridX, int gridY, RectF rect) {
        this(gridX, gridY, rect, STATE_EMPTY);
    }

    /**
     * Equal when class and grid position match; rect and state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameCell gameCell = (GameCell) o;

        if (gridX != gameCell.gridX) return false;
        if (gridY != gameCell.gridY) return false;

        return true;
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

    /**
     * Built from the same two fields as equals: gridX 2, gridY 3 gives 31 * 2 + 3 = 65.
     */
    @Override
    public int hashCode() {
        int result;
        result = gridX;
        result = 31 * result + gridY;
        return result;
    }

    /**
     * Changing the position of a cell held in a hash-based collection leaves it stored under its
     * old hash.
     */
    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setState(int state) {
        this.state = state;
    }

    public GameCell(int gridX, int gridY, RectF rect, int state) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
        this.state = state;
    }
}
