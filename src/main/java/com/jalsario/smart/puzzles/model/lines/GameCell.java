package com.jalsario.smart.puzzles.model.lines;

import android.graphics.RectF;

/**
 * A grid cell of the lines and path puzzles. Equality uses only the grid coordinates, so cells at
 * the same position match in stacks and lookups whatever their rect or state.
 */
public class GameCell {

    private int gridX;
    private int gridY;
    private RectF rect;

    private int state;

    public GameCell(int gridX, int gridY, RectF rect) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameCell gameCell = (GameCell) o;

        return gridX == gameCell.gridX && gridY == gameCell.gridY;
    }

    @Override
    public int hashCode() {
        return 31 * gridX + gridY;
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
