package com.jalsario.smart.puzzles.pipe.model;

/**
 * The two open sides of a corner pipe. Angle 0 opens left and down, and each further 90 degrees
 * turns the openings one side clockwise.
 */
public enum AngleState {
    LEFT_DOWN, LEFT_UP, RIGHT_UP, RIGHT_DOWN;

    /**
     * Only the exact angles 0, 90, 180 and 270 map. Anything else returns null.
     */
    public static AngleState fromAngle(int angle) {
        switch (angle) {
            case 0:
                return LEFT_DOWN;
            case 90:
                return LEFT_UP;
            case 180:
                return RIGHT_UP;
            case 270:
                return RIGHT_DOWN;
            default:
                return null;
        }
    }
}
