package com.jalsario.smart.puzzles.model.rope;

import android.graphics.Point;

import java.util.List;

/**
 * A rope level as read from levels/rope: the ropes' cells at the start and when solved.
 */
public class JsonRopeLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<List<Point>> startState;
    private List<List<Point>> correctState;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<List<Point>> getStartState() {
        return startState;
    }

    public List<List<Point>> getCorrectState() {
        return correctState;
    }
}
