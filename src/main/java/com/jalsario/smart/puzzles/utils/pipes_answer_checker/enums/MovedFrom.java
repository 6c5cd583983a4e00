/*
 * Names the side a path came from and converts between that and MoveDirection. The two
 * findDirection overloads are not inverses: LEFT maps to FROM_RIGHT, but FROM_RIGHT maps back to
 * RIGHT, so chaining them reverses a direction.
 */
package com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums;

public enum MovedFrom {

    FROM_LEFT, FROM_RIGHT, FROM_UP, FROM_DOWN;

    /**
     * Matches same-named pairs only, FROM_LEFT with LEFT and so on, with no flip as in
     * findDirection.
     */
    public boolean isSuitable(MoveDirection moveDirection) {
        switch (moveDirection) {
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

    public static MovedFrom findDirection(MoveDirection direction) {
        switch (direction) {
            case LEFT:
                return FROM_RIGHT;

            case RIGHT:
                return FROM_LEFT;

            case DOWN:
                return FROM_UP;

            case UP:
                return FROM_DOWN;

            default:
                return null;
        }
    }

    /**
     * Switching on a null argument throws NullPointerException rather than reaching default.
     */
    public static MoveDirection findDirection(MovedFrom direction) {
        switch (direction) {
            case FROM_RIGHT:
                return MoveDirection.RIGHT;

            case FROM_LEFT:
                return MoveDirection.LEFT;

            case FROM_DOWN:
                return MoveDirection.DOWN;

            case FROM_UP:
                return MoveDirection.UP;

            default:
                return null;
        }
    }
}
