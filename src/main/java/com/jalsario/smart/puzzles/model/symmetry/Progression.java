package com.jalsario.smart.puzzles.model.symmetry;

/**
 * The run of mini-levels within one symmetry level.
 */
public interface Progression {
    void startGame();

    void nextLevel();

    int getLevelNumber();

    int getCurrentWinCells();
}
