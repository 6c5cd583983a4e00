package com.jalsario.smart.puzzles.model.hex;

import android.graphics.Point;

import java.util.List;

/**
 * A figure of hex cells (grid positions) drawn in one colour index.
 */
public class HexFigure {

    private List<Point> cells;
    private int color;

    public List<Point> getCells() {
        return cells;
    }

    public int getColor() {
        return color;
    }
}
