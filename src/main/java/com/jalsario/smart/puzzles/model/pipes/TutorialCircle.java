package com.jalsario.smart.puzzles.model.pipes;

/**
 * A highlighted circle of the pipes tutorial, in screen pixels.
 */
public class TutorialCircle {

    private float x;
    private float y;
    private int radius;

    public TutorialCircle(float x, float y, int radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRadius() {
        return radius;
    }
}
