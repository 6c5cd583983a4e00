/*
 * Holds one puzzle grid cell: its column and row, the screen rectangle it is drawn in, a filled or
 * empty state, a colour kept both as an int and as a string, and fixed and hinted flags. Equality
 * and hashing use only the grid position, so cells with the same coordinates are equal whatever
 * their colour or state.
 */
package com.jalsario.smart.puzzles.model.colors;

import android.graphics.Color;
import android.graphics.RectF;

public class ColorsGameCell {

    public static final int STATE_FILLED = 1;
    public static final int STATE_EMPTY = 0;

    private int gridX;
    private int gridY;
    private RectF rect;
    private int state;
    /**
     * New cells start grey with an empty string colour, and they count as fixed until
     * setFixed(false) is called.
     */
    private int color = Color.GRAY;
    private String stringColor = "";
    private boolean isFixed = true;
    private boolean hinted;

    public ColorsGameCell(int x, int y, RectF rect) {
        this(x, y, rect, STATE_EMPTY);
    }

    public ColorsGameCell(int x, int y, RectF rect, int state) {
        gridX = x;
        gridY = y;
        this.rect = rect;

        this.state = state;
    }

    /**
     * Cells are equal when they share gridX and gridY, which matches hashCode, so a set or map
     * keyed by cells holds at most one cell per position.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ColorsGameCell other = (ColorsGameCell) obj;
        if (gridX != other.gridX || gridY != other.gridY)
            return false;
        return true;
    }

    public int getColor() {
        return color;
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

    public String getStringColor() {
        return stringColor;
    }

    public int hashCode() {
        final int prime = 31;
        // For (2, 3) this gives 65; (1, 0) and (0, 31) both give 31, and equals tells them apart.
        return prime * gridX + gridY;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isHinted() {
        return hinted;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    /**
     * Changing the coordinates changes equals and hashCode, so a cell already stored in a
     * hash-based collection may no longer be found under its old position.
     */
    public void setGridX(int x) {
        gridX = x;
    }

    public void setGridY(int y) {
        gridY = y;
    }

    public void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStringColor(String stringColor) {
        this.stringColor = stringColor;
    }
}
