/*
 * Encodes ten on/off layouts, indexed 0 to 9, over seven cells of a Match grid: [0][0], [0][1],
 * [0][2], [1][1], [2][0], [2][1] and [2][2]. setPattern writes one layout with setState, and
 * detectPattern reads the same seven cells with getState and returns the index of the layout they
 * match. With the states as written, a grid filled by setPattern(i) is detected as i again. Cells
 * [1][0] and [1][2] are neither written nor read, and every indexed cell must hold a non-null
 * Match.
 */
package com.jalsario.smart.puzzles.unlock;

import com.jalsario.smart.puzzles.model.match.Match;

public class MatchPatterns {
    /**
     * Only states 1 and 0 are written. Layout 8 sets all seven cells to 1 and layout 0 sets all
     * but [1][1]. An index outside 0 to 9 leaves the grid unchanged.
     */
    public static void setPattern(int i, Match[][] matches) {
        switch (i) {
            case 0:
                matches[0][0].setState(1);
                matches[0][1].setState(1);
                matches[0][2].setState(1);
                matches[1][1].setState(0);
                matches[2][0].setState(1);
                matches[2][1].setState(1);
                matches[2][2].setState(1);
                break;
            case 1:
                matches[0][0].setState(0);
                matches[0][1].setState(0);
                matches[0][2].setState(1);
                matches[1][1].setState(0);
                matches[2][0].setState(0);
                matches[2][1].setState(0);
                matches[2][2].setState(1);
                break;
            case 2:
                matches[0][0].setState(0);
                matches[0][1].setState(1);
                matches[0][2].setState(1);
                matches[1][1].setState(1);
                matches[2][0].setState(1);
                matches[2][1].setState(1);
                matches[2][2].setState(0);
                break;
            case 3:
                matches[0][0].setState(0);
                matches[0][1].setState(1);
                matches[0][2].setState(1);
                matches[1][1].setState(1);
                matches[2][0].setState(0);
                matches[2][1].setState(1);
                matches[2][2].setState(1);
                break;
            case 4:
                matches[0][0].setState(1);
                matches[0][1].setState(0);
                matches[0][2].setState(1);
                matches[1][1].setState(1);
                matches[2][0].setState(0);
                matches[2][1].setState(0);
                matches[2][2].setState(1);
                break;
            case 5:
                matches[0][0].setState(1);
                matches[0][1].setState(1);
                matches[0][2].setState(0);
                matches[1][1].setState(1);
                matches[2][0].setState(0);
                matches[2][1].setState(1);
                matches[2][2].setState(1);
                break;
            case 6:
                matches[0][0].setState(1);
                matches[0][1].setState(1);
                matches[0][2].setState(0);
                matches[1][1].setState(1);
                matches[2][0].setState(1);
                matches[2][1].setState(1);
                matches[2][2].setState(1);
                break;
            case 7:
                matches[0][0].setState(0);
                matches[0][1].setState(1);
                matches[0][2].setState(1);
                matches[1][1].setState(0);
                matches[2][0].setState(0);
                matches[2][1].setState(0);
                matches[2][2].setState(1);
                break;
            case 8:
                matches[0][0].setState(1);
                matches[0][1].setState(1);
                matches[0][2].setState(1);
                matches[1][1].setState(1);
                matches[2][0].setState(1);
                matches[2][1].setState(1);
                matches[2][2].setState(1);
                break;
            case 9:
                matches[0][0].setState(1);
                matches[0][1].setState(1);
                matches[0][2].setState(1);
                matches[1][1].setState(1);
                matches[2][0].setState(0);
                matches[2][1].setState(1);
                matches[2][2].setState(1);
                break;
            default:
                return;
        }
    }

    /**
     * Checks the layouts in index order and returns the first match, or -1 if none fits. The ten
     * layouts are pairwise distinct, so order matters only for the extra all-zero case. For
     * example, states 1,1,1,1,0,1,1 in the cell order above fail checks 0 to 8 and match layout 9.
     * Any state other than 0 or 1 in one of the seven cells makes every check fail and gives -1.
     */
    public static int detectPattern(Match[][] board) {
        // An all-zero grid is also reported as 0, the same index as layout 0, so the result cannot
        // tell those two grids apart.
        if (isPatternZero(board) || isEmptyBoard(board)) {
            return 0;
        } else if (isPatternOne(board)) {
            return 1;
        } else if (isPatternTwo(board)) {
            return 2;
        } else if (isPatternThree(board)) {
            return 3;
        } else if (isPatternFour(board)) {
            return 4;
        } else if (isPatternFive(board)) {
            return 5;
        } else if (isPatternSix(board)) {
            return 6;
        } else if (isPatternSeven(board)) {
            return 7;
        } else if (isPatternEight(board)) {
            return 8;
        } else if (isPatternNine(board)) {
            return 9;
        }
        return -1;
    }

    /**
     * Layout 8 is the only one with all seven cells at 1.
     */
    private static boolean isPatternEight(Match[][] board) {
        return board[0][0].getState() == 1 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 1 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 1;
    }

    /**
     * True when all seven cells are 0, a state that no setPattern case produces.
     */
    private static boolean isEmptyBoard(Match[][] board) {
        return board[0][0].getState() == 0 &&
                board[0][1].getState() == 0 &&
                board[0][2].getState() == 0 &&
                board[1][1].getState() == 0 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 0 &&
                board[2][2].getState() == 0;
    }

    /**
     * Layout 5 differs from layout 6 only in [2][0], which is 0 here and 1 there.
     */
    private static boolean isPatternFive(Match[][] board) {
        return board[0][0].getState() == 1 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 0 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 4 is the only layout with [0][1] at 0 and [0][0] at 1.
     */
    private static boolean isPatternFour(Match[][] board) {
        return board[0][0].getState() == 1 &&
                board[0][1].getState() == 0 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 0 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 9 differs from layout 8 only in [2][0] and from layout 3 only in [0][0].
     */
    private static boolean isPatternNine(Match[][] board) {
        return board[0][0].getState() == 1 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 1 sets only [0][2] and [2][2], the fewest cells of any layout.
     */
    private static boolean isPatternOne(Match[][] board) {
        return board[0][0].getState() == 0 &&
                board[0][1].getState() == 0 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 0 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 0 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 7 is layout 1 with [0][1] also set to 1.
     */
    private static boolean isPatternSeven(Match[][] board) {
        return board[0][0].getState() == 0 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 0 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 0 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 6 has every cell at 1 except [0][2].
     */
    private static boolean isPatternSix(Match[][] board) {
        return board[0][0].getState() == 1 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 0 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 1 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 3 has [0][0] and [2][0] at 0 and the other five cells at 1.
     */
    private static boolean isPatternThree(Match[][] board) {
        return board[0][0].getState() == 0 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 0 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 1;
    }

    /**
     * Layout 2 is the only layout with [2][2] at 0; [0][0] is 0 as well.
     */
    private static boolean isPatternTwo(Match[][] board) {
        return board[0][0].getState() == 0 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 1 &&
                board[2][0].getState() == 1 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 0;
    }

    /**
     * Layout 0 has every cell at 1 except the centre [1][1], and it is checked first in
     * detectPattern.
     */
    private static boolean isPatternZero(Match[][] board) {
        return board[0][0].getState() == 1 &&
                board[0][1].getState() == 1 &&
                board[0][2].getState() == 1 &&
                board[1][1].getState() == 0 &&
                board[2][0].getState() == 1 &&
                board[2][1].getState() == 1 &&
                board[2][2].getState() == 1;
    }


}
