package com.jalsario.smart.puzzles.pipe.model;

/**
 * The middle opening of a three-way pipe; the side opposite it is closed. Angle 0 faces down
 * (open left, right and down), and each further 90 degrees turns it one side clockwise, as the
 * corner pipe turns in AngleState.
 */
public enum Facing {
    LEFT, UP, RIGHT, DOWN;

    /**
     * Only the exact angles 0, 90, 180 and 270 map. Anything else returns null.
     */
    public static Facing fromAngle(int angle) {
        switch (angle) {
            case 0:
                return DOWN;
            case 90:
                return LEFT;
            case 180:
                return UP;
            case 270:
                return RIGHT;
            default:
                return null;
        }
    }
}
