package com.jalsario.smart.puzzles.model.path;

import android.graphics.Point;

import java.util.List;

/**
 * A path level as read from levels/path: the solution path, blocked cells and whether the finish is
 * counted.
 */
public class JsonPathLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<Point> path;
    private List<Point> blocks;
    private boolean countFinish;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Point> getPath() {
        return path;
    }

    public List<Point> getBlocks() {
        return blocks;
    }

    public boolean isCountFinish() {
        return countFinish;
    }
}
