/*
 * One brush-board square with a fixed grid position and screen rect, plus a paint state changed in
 * place as play goes on.
 */
package com.jalsario.smart.puzzles.model.brush;

import android.graphics.RectF;

/**
 * One square of the brush board. State 0 is unpainted, 1 painted, 2 off the board.
 */
public class BrushGameCell {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_PAINTED = 1;
    public static final int STATE_OFF = 2;

    private int gridX;
    private int gridY;
    private RectF rect;
    /**
     * Starts at 0, STATE_EMPTY, since the constructor leaves it unset; BrushPlayer treats
     * STATE_OFF cells as walls and marks cells STATE_PAINTED as the brush passes.
     */
    private int state;

    public BrushGameCell(int gridX, int gridY, RectF rect) {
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
