/*
 * Represents one grid cell by its column and row indices, its on-screen RectF and an empty or
 * filled state. Equality and hashing use the indices alone, so a lookup by position in a
 * hash-based collection matches whatever the cell's rect or state.
 */
package com.jalsario.smart.puzzles.model.rope;

import android.graphics.RectF;

public class RopeGameCell {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_FILLED = 1;

    private int gridX;
    private int gridY;
    private RectF rect;
    private int state;

    public RopeGameCell(int gridX, int gridY, RectF rect) {
        this(gridX, gridY, rect, STATE_EMPTY);
    }

    public RopeGameCell(int gridX, int gridY, RectF rect, int state) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
        this.state = state;
    }

    public RopeGameCell(RopeGameCell other) {
        this.gridX = other.getGridX();
        this.gridY = other.getGridY();
        this.state = other.getState();
        // Copies the rectangle into a new RectF so changing one cell's bounds leaves the other's
        // alone; getRect and setRect otherwise pass the same RectF object by reference.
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

        RopeGameCell cell = (RopeGameCell) o;

        if (gridX != cell.gridX) return false;
        return gridY == cell.gridY;
    }

    @Override
    public int hashCode() {
        // For cell (2, 3) this gives 2 * 31 + 3 = 65; changing gridX or gridY while the cell sits
        // in a hash set or map makes it unfindable there.
        return gridX * 31 + gridY;
    }
}
