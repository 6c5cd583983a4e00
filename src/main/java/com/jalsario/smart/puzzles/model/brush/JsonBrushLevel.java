package com.jalsario.smart.puzzles.model.brush;

import android.graphics.Point;

import java.util.List;

/**
 * A brush level as read from levels/brush: the board cells and the solution steps.
 */
public class JsonBrushLevel {

    private int levelNumber;
    private int columns;
    private int rows;
    private List<Point> points;
    private List<Point> steps;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public List<Point> getPoints() {
        return points;
    }

    public List<Point> getSteps() {
        return steps;
    }
}
