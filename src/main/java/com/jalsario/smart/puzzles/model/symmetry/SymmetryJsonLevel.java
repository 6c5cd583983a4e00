package com.jalsario.smart.puzzles.model.symmetry;

/**
 * A symmetry level as read from levels/symmetry: the first and last mini-level and the time factor.
 */
public class SymmetryJsonLevel {

    private int levelNumber;
    private int[] minilevels;
    private float koeftime;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int[] getMinilevels() {
        return minilevels;
    }

    public float getKoeftime() {
        return koeftime;
    }
}
