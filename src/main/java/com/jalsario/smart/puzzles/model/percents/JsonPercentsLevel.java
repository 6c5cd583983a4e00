package com.jalsario.smart.puzzles.model.percents;

/**
 * A percents level as read from levels/percents: the allowed deviation and the figure of each
 * round.
 */
public class JsonPercentsLevel {

    private int levelNumber;
    private int deviation;
    private int[] figures;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getDeviation() {
        return deviation;
    }

    public int[] getFigures() {
        return figures;
    }
}
