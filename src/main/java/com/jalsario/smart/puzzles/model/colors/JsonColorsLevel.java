package com.jalsario.smart.puzzles.model.colors;

import java.util.List;

/**
 * A colors level as read from levels/colors: the fixed coloured cells.
 */
public class JsonColorsLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<JsonColorsCell> cells;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<JsonColorsCell> getCells() {
        return cells;
    }
}
