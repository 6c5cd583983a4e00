/*
 * Holds one equation of a match level as the level data gives it, with no logic: five grid points
 * anchor the first number, second number, result, operator and equals sign, and four maps hold the
 * matches of the numbers and operator. No constructor or setter assigns the fields, so a part the
 * data leaves out stays null, or 0 for operatorType.
 */
package com.jalsario.smart.puzzles.model.match;

import android.graphics.Point;

import java.util.List;
import java.util.Map;

/**
 * One equation of a match level: where each part starts on the grid and its matches per digit (key
 * 1 first digit, 2 second).
 */
public class JsonEquation {

    private Point firstStartCell;
    private Point secondStartCell;
    private Point resultStartCell;
    private Point operatorStartCell;
    private Point equalsStartCell;
    private Map<Integer, List<Point>> firstState;
    private Map<Integer, List<Point>> secondState;
    private Map<Integer, List<Point>> resultState;
    private Map<Integer, List<Point>> operatorState;
    private int operatorType;

    public Point getFirstStartCell() {
        return firstStartCell;
    }

    public Point getSecondStartCell() {
        return secondStartCell;
    }

    public Point getResultStartCell() {
        return resultStartCell;
    }

    public Point getOperatorStartCell() {
        return operatorStartCell;
    }

    public Point getEqualsStartCell() {
        return equalsStartCell;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this equation too.
     */
    public Map<Integer, List<Point>> getFirstState() {
        return firstState;
    }

    public Map<Integer, List<Point>> getSecondState() {
        return secondState;
    }

    public Map<Integer, List<Point>> getResultState() {
        return resultState;
    }

    public Map<Integer, List<Point>> getOperatorState() {
        return operatorState;
    }

    public int getOperatorType() {
        return operatorType;
    }
}
