/*
 * Describes a generated maze level by its number and its size in cells; only the constructor sets
 * these, so a level keeps its size once made.
 */
package com.jalsario.smart.puzzles.model.maze;

/**
 * A generated maze level: its size in cells.
 */
public class JsonMazeLevel {

    private int levelNumber;
    private int columns;
    private int rows;

    public JsonMazeLevel(int levelNumber, int columns, int rows) {
        this.levelNumber = levelNumber;
        this.columns = columns;
        this.rows = rows;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
