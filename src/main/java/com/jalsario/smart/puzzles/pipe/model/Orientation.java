/*
 * Collapses a right-angle rotation to an axis: 0 and 180 give HORIZONTAL, 90 and 270 give
 * VERTICAL, and any other value, such as 45 or 360, gives null.
 */
package com.jalsario.smart.puzzles.pipe.model;

public enum Orientation {
    HORIZONTAL, VERTICAL;

    public static Orientation fromAngle(int angle) {
        switch (angle) {
            case 0:
            case 180:
                return Orientation.HORIZONTAL;
            case 90:
            case 270:
                return Orientation.VERTICAL;
            default:
                return null;
        }
    }
}
