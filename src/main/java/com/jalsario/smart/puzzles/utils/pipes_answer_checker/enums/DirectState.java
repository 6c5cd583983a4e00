/*
 * Converts straight pipe orientations to and from rotation angles, folding each angle together
 * with its half-turn opposite. The round trip normalises: parse(180) is HORIZONTAL, whose getValue
 * is 0, and 270 comes back as 90.
 */
package com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums;

public enum DirectState {

    HORIZONTAL, VERTICAL;

    public static DirectState parse(int value) {
        switch (value) {
            case 0:
            case 180:
                return HORIZONTAL;

            case 90:
            case 270:
                return VERTICAL;

            default:
                return null;
        }
    }

    public int getValue() {
        switch (this) {
            case VERTICAL:
                return 90;

            case HORIZONTAL:
            default:
                return 0;
        }
    }

    /**
     * Only an opposite pair gives a state, in either order; a turn, a repeated direction or null
     * gives null.
     */
    public static DirectState getFrom(MoveDirection movedFrom, MoveDirection moveTo) {
        if (movedFrom == MoveDirection.RIGHT && moveTo == MoveDirection.LEFT
                || movedFrom == MoveDirection.LEFT && moveTo == MoveDirection.RIGHT) {
            return HORIZONTAL;
        } else if (movedFrom == MoveDirection.UP && moveTo == MoveDirection.DOWN
                || movedFrom == MoveDirection.DOWN && moveTo == MoveDirection.UP) {
            return VERTICAL;
        } else {
            return null;
        }
    }

}
