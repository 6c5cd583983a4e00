package com.jalsario.smart.puzzles.model.hex;

import android.graphics.Point;

import java.util.List;

/**
 * A hex level as read from levels/hex: the board size, the figures to place and the blocked cells.
 */
public class HexJsonLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<HexFigure> figures;
    private List<Point> blocked;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<HexFigure> getFigures() {
        return figures;
    }

    public List<Point> getBlocked() {
        return blocked;
    }
}
