package com.jalsario.smart.puzzles.model.flow;

import android.graphics.Point;

import java.util.List;

/**
 * A flow level as read from levels/flow: each line's cells from one end to the other.
 */
public class JsonFlowLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<List<Point>> lines;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<List<Point>> getLines() {
        return lines;
    }
}
