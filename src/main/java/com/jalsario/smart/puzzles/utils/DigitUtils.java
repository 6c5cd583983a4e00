/*
 * Converts between a decimal digit and a pattern of states on seven cells of a 3x3 grid of Match
 * objects: [0][0], [0][1], [0][2], [1][1], [2][0], [2][1] and [2][2], while [1][0] and [1][2] are
 * never read or written. configureDigit writes a fixed pattern of 1s and 0s for a digit, and
 * getDigit reads the grid back by testing it against one predicate per digit. Each predicate
 * checks exactly the pattern that configureDigit writes for the same digit, and the ten patterns
 * are all different. So configuring any digit from 0 to 9 and then calling getDigit returns that
 * same digit.
 */
package com.jalsario.smart.puzzles.utils;

import com.jalsario.smart.puzzles.model.match.Match;

public class DigitUtils {
    /**
     * Every case sets all seven used cells, so no part of the previous pattern survives. A digit
     * outside 0 to 9 matches no case and leaves the grid unchanged. The array must reach index
     * [2][2] and hold non-null Match objects at all seven positions, or the call throws.
     */
    public static void configureDigit(int digit, Match[][] mRightDigitMatches) {
        switch (digit) {
            // Zero sets every used cell except the centre [1][1].
            case 0: {
                mRightDigitMatches[0][0].setState(1);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(0);
                mRightDigitMatches[2][0].setState(1);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // One sets only [0][2] and [2][2].
            case 1:{
                mRightDigitMatches[0][0].setState(0);
                mRightDigitMatches[0][1].setState(0);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(0);
                mRightDigitMatches[2][0].setState(0);
                mRightDigitMatches[2][1].setState(0);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // Two differs from three only at [2][0], which is set here, and at [2][2], which is
            // cleared here.
            case 2: {
                mRightDigitMatches[0][0].setState(0);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(1);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(0);
                break;
            }
            case 3: {
                mRightDigitMatches[0][0].setState(0);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(0);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // In the order [0][0], [0][1], [0][2], [1][1], [2][0], [2][1], [2][2], four writes
            // 1,0,1,1,0,0,1.
            case 4: {
                mRightDigitMatches[0][0].setState(1);
                mRightDigitMatches[0][1].setState(0);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(0);
                mRightDigitMatches[2][1].setState(0);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            case 5: {
                mRightDigitMatches[0][0].setState(1);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(0);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(0);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // Six is the five pattern with [2][0] also set.
            case 6: {
                mRightDigitMatches[0][0].setState(1);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(0);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(1);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // Seven is the one pattern with [0][1] also set.
            case 7: {
                mRightDigitMatches[0][0].setState(0);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(0);
                mRightDigitMatches[2][0].setState(0);
                mRightDigitMatches[2][1].setState(0);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // Eight is the only digit that sets all seven cells.
            case 8: {
                mRightDigitMatches[0][0].setState(1);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(1);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(1);
                break;
            }
            // Nine is the eight pattern with [2][0] cleared.
            case 9: {
                mRightDigitMatches[0][0].setState(1);
                mRightDigitMatches[0][1].setState(1);
                mRightDigitMatches[0][2].setState(1);
                mRightDigitMatches[1][1].setState(1);
                mRightDigitMatches[2][0].setState(0);
                mRightDigitMatches[2][1].setState(1);
                mRightDigitMatches[2][2].setState(1);
                break;
            }

        }
    }

    /**
     * Returns the first digit whose predicate matches. Because no two patterns are equal, the
     * order of the checks does not change the result. Example: the states 1,0,1,1,0,0,1 fail
     * isZero at [0][1], fail isEmpty at [0][0], fail isOne through isThree at [0][0], and match
     * isFour, so the result is 4. A grid with no match gets -1.
     */
    public static int getDigit(Match[][] mRightDigitMatches) {
        // A grid with all seven cells at 0 also reads as 0, so a cleared grid yields a digit
        // rather than -1.
        if (isZero(mRightDigitMatches) || isEmpty(mRightDigitMatches)) {
            return 0;
        }
        if (isOne(mRightDigitMatches)) {
            return 1;
        }
        if (isTwo(mRightDigitMatches)) {
            return 2;
        }
        if (isThree(mRightDigitMatches)) {
            return 3;
        }
        if (isFour(mRightDigitMatches)) {
            return 4;
        }
        if (isFive(mRightDigitMatches)) {
            return 5;
        }
        if (isSix(mRightDigitMatches)) {
            return 6;
        }
        if (isSeven(mRightDigitMatches)) {
            return 7;
        }
        if (isEight(mRightDigitMatches)) {
            return 8;
        }
        if (isNine(mRightDigitMatches)) {
            return 9;
        }

        // Reached for any pattern outside the ten digits, for example only [0][0] set, or for any
        // cell whose state is neither 0 nor 1. Callers must handle -1 as a value that is not a
        // digit.
        return -1;
    }

    /**
     * Is true only when all seven used cells are 0; getDigit maps this case to 0.
     */
    private static boolean isEmpty(Match[][] digit) {
        return digit[0][0].getState() == 0 &&
                digit[0][1].getState() == 0 &&
                digit[0][2].getState() == 0 &&
                digit[1][1].getState() == 0 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 0 &&
                digit[2][2].getState() == 0;
    }
    /**
     * Each isX predicate below repeats the matching case of configureDigit cell for cell. If one
     * is changed without the other, getDigit no longer returns what configureDigit wrote.
     */
    private static boolean isZero(Match[][] digit) {
        return digit[0][0].getState() == 1 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 0 &&
                digit[2][0].getState() == 1 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isOne(Match[][] digit){
        return digit[0][0].getState() == 0 &&
                digit[0][1].getState() == 0 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 0 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 0 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isTwo(Match[][] digit){
        return digit[0][0].getState() == 0 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 1 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 0;
    }

    private static boolean isThree(Match[][] digit){
        return digit[0][0].getState() == 0 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isFour(Match[][] digit){
        return digit[0][0].getState() == 1 &&
                digit[0][1].getState() == 0 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 0 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isFive(Match[][] digit){
        return digit[0][0].getState() == 1 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 0 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isSix(Match[][] digit){
        return digit[0][0].getState() == 1 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 0 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 1 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isSeven(Match[][] digit){
        return digit[0][0].getState() == 0 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 0 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 0 &&
                digit[2][2].getState() == 1;
    }

    /**
     * Requires all seven cells at 1.
     */
    private static boolean isEight(Match[][] digit){
        return digit[0][0].getState() == 1 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 1 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 1;
    }

    private static boolean isNine(Match[][] digit){
        return digit[0][0].getState() == 1 &&
                digit[0][1].getState() == 1 &&
                digit[0][2].getState() == 1 &&
                digit[1][1].getState() == 1 &&
                digit[2][0].getState() == 0 &&
                digit[2][1].getState() == 1 &&
                digit[2][2].getState() == 1;
    }
}
