package com.jalsario.smart.puzzles.model.lasers;

import android.graphics.Point;

/**
 * A point on a cell side: a target, or the source with its direction.
 */
public class JsonLasersPoint {

    private Point cell;
    private int position;
    private int direction;

    public Point getCell() {
        return cell;
    }

    public int getPosition() {
        return position;
    }

    public int getDirection() {
        return direction;
    }
}
