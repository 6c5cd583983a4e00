package com.jalsario.smart.puzzles.model.match;

import android.graphics.RectF;

/**
 * A cell of the match grid, indexed [x][y], that digits and operators are laid out from.
 */
public class MatchCell {

    private int x;
    private int y;
    private RectF rect;

    public MatchCell(int x, int y, RectF rect) {
        this.x = x;
        this.y = y;
        this.rect = rect;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public RectF getRect() {
        return rect;
    }
}
