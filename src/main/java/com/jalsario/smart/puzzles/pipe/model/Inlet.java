/*
 * Names the side that flow enters a cell from and relates it to Side. opposite turns the side flow
 * leaves through into the entry side of the neighbouring cell. For example, leaving LEFT means
 * entering the next cell FROM_RIGHT.
 */
package com.jalsario.smart.puzzles.pipe.model;

public enum Inlet {
    FROM_LEFT, FROM_RIGHT, FROM_UP, FROM_DOWN;

    public static Inlet opposite(Side f) {
        switch (f) {
            case LEFT:
                return FROM_RIGHT;
            case RIGHT:
                return FROM_LEFT;
            case UP:
                return FROM_DOWN;
            case DOWN:
                return FROM_UP;
            default:
                return null;
        }
    }

    /**
     * True when the inlet lies on the given side, e.g. FROM_UP matches UP only.
     */
    public boolean matchesSide(Side side) {
        switch (side) {
            case LEFT:
                return this == FROM_LEFT;
            case RIGHT:
                return this == FROM_RIGHT;
            case UP:
                return this == FROM_UP;
            case DOWN:
                return this == FROM_DOWN;
            default:
                return false;
        }
    }
}
