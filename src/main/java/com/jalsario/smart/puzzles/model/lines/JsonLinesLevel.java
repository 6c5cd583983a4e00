package com.jalsario.smart.puzzles.model.lines;

import android.graphics.Point;

import java.util.List;

/**
 * A lines level as read from levels/lines: the cells of the figure in path order.
 */
public class JsonLinesLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<Point> points;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Point> getPoints() {
        return points;
    }
}
