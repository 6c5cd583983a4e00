package com.jalsario.smart.puzzles.model.lasers;

/**
 * A cell state of the solved lasers board.
 */
public class JsonLasersCell {

    private int x;
    private int y;
    private int state;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getState() {
        return state;
    }
}
