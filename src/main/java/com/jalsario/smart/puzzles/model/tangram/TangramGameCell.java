/*
 * Describes one grid cell with an integer column and row, a screen rectangle and an empty or
 * filled state code. The constructor without a state defaults to STATE_EMPTY, the copy constructor
 * gives the copy its own RectF, and equals and hashCode look only at the grid position.
 */
package com.jalsario.smart.puzzles.model.tangram;

import android.graphics.RectF;

public class TangramGameCell {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_FILLED = 1;

    private int gridX;
    private int gridY;
    private RectF rect;
    private int state;

    public TangramGameCell(int gridX, int gridY, RectF rect) {
        this(gridX, gridY, rect, STATE_EMPTY);
    }

    public TangramGameCell(int gridX, int gridY, RectF rect, int state) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
        this.state = state;
    }

    public TangramGameCell(TangramGameCell other) {
        this.gridX = other.getGridX();
        this.gridY = other.getGridY();
        this.state = other.getState();
        this.rect = new RectF(other.getRect());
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

    public void setGridX(int x) {
        gridX = x;
    }

    public void setGridY(int y) {
        gridY = y;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TangramGameCell cell = (TangramGameCell) o;

        // Rect and state are ignored, so a filled cell and an empty cell at the same position
        // count as equal.
        if (gridX != cell.gridX) return false;
        return gridY == cell.gridY;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by using only the indices; collisions such as (1, 0) and (0, 31),
        // both giving 31, are allowed because only equal cells must share a hash.
        return gridX * 31 + gridY;
    }
}
