package com.jalsario.smart.puzzles.model.jewels;

import android.graphics.Point;

import java.util.Set;

/**
 * The complete rows and columns of the board: how many, the points they score, and the cells
 * (row, column) to clear.
 */
public class FilledLinesResult {

    private final int lineCount;
    private final int score;
    private final Set<Point> cells;

    public FilledLinesResult(int lineCount, int score, Set<Point> cells) {
        this.lineCount = lineCount;
        this.score = score;
        this.cells = cells;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getScore() {
        return score;
    }

    public Set<Point> getCells() {
        return cells;
    }
}
