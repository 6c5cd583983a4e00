package com.jalsario.smart.puzzles.model.cutter;

import android.graphics.Point;

import java.util.List;

/**
 * A cutter level as read from levels/cutter: the figure's cells and the share to cut away in
 * percent (0 means 60).
 */
public class JsonCutterLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<Point> cells;
    private int cutArea;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Point> getCells() {
        return cells;
    }

    public int getCutArea() {
        return cutArea;
    }
}
