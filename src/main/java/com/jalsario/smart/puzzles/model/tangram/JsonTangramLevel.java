package com.jalsario.smart.puzzles.model.tangram;

import android.graphics.Point;

import java.util.List;

/**
 * A tangram level as read from levels/tangram: the cells of each figure.
 */
public class JsonTangramLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<List<Point>> figuresList;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<List<Point>> getFiguresList() {
        return figuresList;
    }
}
