package com.jalsario.smart.puzzles.model.lasers;

import java.util.List;

/**
 * A lasers level as read from levels/lasers: the mirror states of the solution, the targets and the
 * source.
 */
public class JsonLasersLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<JsonLasersCell> correctState;
    private List<JsonLasersPoint> points;
    private JsonLasersPoint source;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<JsonLasersCell> getCorrectState() {
        return correctState;
    }

    public List<JsonLasersPoint> getPoints() {
        return points;
    }

    public JsonLasersPoint getSource() {
        return source;
    }
}
