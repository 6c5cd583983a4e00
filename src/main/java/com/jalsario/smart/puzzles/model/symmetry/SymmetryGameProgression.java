package com.jalsario.smart.puzzles.model.symmetry;

/**
 * Mini-levels count up from 1; each one asks for one more mirrored cell than its number.
 */
public class SymmetryGameProgression implements Progression {
    private int levelNumber;

    @Override
    public void startGame() {
        levelNumber = 1;
    }

    @Override
    public void nextLevel() {
        levelNumber++;
    }

    @Override
    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    public int getCurrentWinCells() {
        return levelNumber + 1;
    }
}
