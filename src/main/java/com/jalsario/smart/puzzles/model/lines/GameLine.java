package com.jalsario.smart.puzzles.model.lines;

import android.graphics.Path;

/**
 * One segment of a lines figure: the two path cells it joins and the path drawn between them.
 */
public class GameLine {

    private GameCell firstCell;
    private GameCell secondCell;
    private Path path;

    public GameLine(GameCell firstCell, GameCell secondCell, Path path) {
        this.firstCell = firstCell;
        this.secondCell = secondCell;
        this.path = path;
    }

    public GameCell getFirstCell() {
        return firstCell;
    }

    public GameCell getSecondCell() {
        return secondCell;
    }

    public Path getPath() {
        return path;
    }
}
