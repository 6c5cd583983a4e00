/*
 * Four grid move directions, with a test for whether a given direction is the exact reverse of
 * this one; null or the same direction gives false.
 */
package com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums;

public enum MoveDirection {

    LEFT, RIGHT, UP, DOWN;

    public boolean isOpposite(MoveDirection direction) {
        switch (this) {
            case RIGHT:
                return direction == LEFT;

            case LEFT:
                return direction == RIGHT;

            case UP:
                return direction == DOWN;

            case DOWN:
                return direction == UP;

            default:
                return false;
        }
    }
}
