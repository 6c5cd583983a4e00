package com.jalsario.smart.puzzles.model.jewels;

/**
 * A jewels level as read from levels/jewels: board size, highest figure category, the counts of
 * each target, and the score that fills the progress bar.
 */
public class JewelsJsonLevel {

    private int levelNumber;
    private int size;
    private int shapes;
    private int acorn;
    private int beehive;
    private int blueberry;
    private int ice;
    private int metal;
    private int score;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getSize() {
        return size;
    }

    public int getShapes() {
        return shapes;
    }

    public int getAcorn() {
        return acorn;
    }

    public int getBeehive() {
        return beehive;
    }

    public int getBlueberry() {
        return blueberry;
    }

    public int getIce() {
        return ice;
    }

    public int getMetal() {
        return metal;
    }

    public int getScore() {
        return score;
    }
}
