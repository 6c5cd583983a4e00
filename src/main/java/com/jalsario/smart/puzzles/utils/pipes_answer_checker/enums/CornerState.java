/*
 * Converts corner pipe orientations to and from rotation angles of 0, 90, 180 and 270 degrees, and
 * finds which corner joins two given move directions. parse and getValue are inverses for those
 * four angles.
 */
package com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums;

public enum CornerState {

    LEFT_DOWN, LEFT_UP, RIGHT_UP, RIGHT_DOWN;

    /**
     * Any angle other than exactly 0, 90, 180 or 270 gives null, so 360 or -90 must be normalised
     * by the caller.
     */
    public static CornerState parse(int value) {
        switch (value) {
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

    public int getValue() {
        switch (this) {
            case LEFT_UP:
                return 90;

            case RIGHT_UP:
                return 180;

            case RIGHT_DOWN:
                return 270;

            case LEFT_DOWN:
            default:
                return 0;
        }
    }

    /**
     * Argument order does not matter: UP then RIGHT and RIGHT then UP both give RIGHT_UP. Equal,
     * opposite or null directions give null.
     */
    public static CornerState getFrom(MoveDirection movedFrom, MoveDirection moveTo) {
        if (movedFrom == MoveDirection.UP && moveTo == MoveDirection.RIGHT
                || movedFrom == MoveDirection.RIGHT && moveTo == MoveDirection.UP) {
            return RIGHT_UP;
        } else if (movedFrom == MoveDirection.UP && moveTo == MoveDirection.LEFT
                || movedFrom == MoveDirection.LEFT && moveTo == MoveDirection.UP) {
            return LEFT_UP;
        } else if (movedFrom == MoveDirection.DOWN && moveTo == MoveDirection.RIGHT
                || movedFrom == MoveDirection.RIGHT && moveTo == MoveDirection.DOWN) {
            return RIGHT_DOWN;
        } else if (movedFrom == MoveDirection.DOWN && moveTo == MoveDirection.LEFT
                || movedFrom == MoveDirection.LEFT && moveTo == MoveDirection.DOWN) {
            return LEFT_DOWN;
        } else {
            return null;
        }
    }

}
