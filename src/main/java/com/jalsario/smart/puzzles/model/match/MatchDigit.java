/*
 * Builds a one- or two-digit number from movable match sticks laid out as seven-segment digits,
 * hit-tests touches against them, draws them and reads back the value they form. The constructor
 * turns the two stacked cells per digit in rects into Match sticks held in 3x3 grids, then loads
 * the start value into those grids through MatchPatterns.setPattern. containsTouch and draw walk
 * the same grids, and getResult reads them with MatchPatterns.detectPattern, so a stick moved
 * between calls shows up in the next result. secondDigit stays null unless digitCount is at least
 * 2 or setSecondDigit supplies one.
 */
package com.jalsario.smart.puzzles.model.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.jalsario.smart.puzzles.unlock.MatchPatterns;

import java.lang.reflect.Array;

public class MatchDigit {
    /**
     * Divisor for thin insets: sticks are trimmed by 1/30 of the cell along their length, and
     * touch areas by 1/30 of the stick.
     */
    private static final float SIDE_DIVIDER_3 = 30f;
    public static final int DIGIT_ARRAY_SIZE = 3;
    private static final int ROWS_PER_DIGIT = 2;
    /**
     * Divisor for stick thickness: each stick reaches 1/5 of the cell size to either side of the
     * cell edge it sits on, so it is 2/5 of the cell thick.
     */
    private static final int SIDE_DIVIDER = 5;
    /**
     * Divisor for how far a touch area reaches past its stick across the stick's thickness: a
     * third of that thickness on each side.
     */
    private static final int SIDE_DIVIDER_2 = 3;
    /**
     * Grids are indexed [row][column]; the constructor fills [0][0], [0][1], [0][2], [1][1],
     * [2][0], [2][1] and [2][2] and leaves [1][0] and [1][2] null, so every loop over them must
     * null-check.
     */
    private Match[][] firstDigit;
    private Match[][] secondDigit;
    private MatchCell startCell;
    private RectF[][] rects;
    private int startDigit;

    private int type;

    private int digitCount;

    public MatchDigit(MatchCell startCell, int type, int
        digitCount, int startDigit, RectF[][] rects) {
        this.startCell = startCell;
        this.type = type;
        this.digitCount = digitCount;
        this.startDigit = startDigit;
        this.rects = rects;
        // A 3x3 grid of Match, the same as new Match[3][3].
        firstDigit = (Match[][]) Array.newInstance(Match.class, DIGIT_ARRAY_SIZE, DIGIT_ARRAY_SIZE);
        // rects[i][0] is the upper cell and rects[i][1] the lower cell of digit i; the upper cell
        // supplies the top bar, middle bar and upper sides, the lower cell the lower sides and
        // bottom bar.
        for (int i = 0; i < digitCount; i++) {
            for (int j = 0; j < ROWS_PER_DIGIT; j++) {
                RectF r = rects[i][j];
                Match[][] dest;
                float w;
                if (i == 0) {
                    dest = firstDigit;
                    // Digits are pulled toward each other: the first moves right and the second
                    // left by a quarter of the cell width when there are two, or by half when
                    // there is one. With a 100-wide cell the first of two digits gets w = 25, so
                    // its left stick spans left+5 to left+45 instead of left-20 to left+20.
                    if (digitCount != 1) {
                        w = r.width() / 4;
                    } else {
                        w = r.width() / 2;
                    }
                } else {
                    // Created on the first pass with i == 1, so it stays null for single-digit
                    // groups.
                    if (secondDigit == null) {
                        secondDigit = (Match[][]) Array.newInstance(Match.class, DIGIT_ARRAY_SIZE, DIGIT_ARRAY_SIZE);
                    }
                    dest = secondDigit;
                    if (digitCount != 1) {
                        w = -r.width() / 4;
                    } else {
                        w = -r.width() / 2;
                    }
                }
                // A two-digit result moves a further half cell left; with a 100-wide cell the
                // first digit ends at w = -25 and the second at w = -75.
                if (type == MatchOperator.TYPE_RESULT && digitCount == 2) {
                    w -= r.width() / 2;
                }
                if (j == 0) {
                    // Vertical stick centred on the cell's left edge, 2/5 of the width thick and
                    // trimmed by 1/30 of the height at each end; its touch area is widened by a
                    // third of its thickness per side and shortened by 1/30 of its length per end.
                    RectF lc = new RectF(r.left - r.width() / SIDE_DIVIDER, r.top + r.height() / SIDE_DIVIDER_3, r.left + r.width() / SIDE_DIVIDER, r.bottom - r.height() / SIDE_DIVIDER_3);
                    lc.offset(w, 0);
                    RectF lctouch = new RectF(lc.left - lc.width() / SIDE_DIVIDER_2, lc.top + lc.height() / SIDE_DIVIDER_3, lc.right + lc.width() / SIDE_DIVIDER_2, lc.bottom - lc.height() / SIDE_DIVIDER_3);
                    dest[0][0] = new Match(lc, lctouch, 0);//left side

                    RectF rc = new RectF(r.right - r.width() / SIDE_DIVIDER, r.top + r.height() / SIDE_DIVIDER_3, r.right + r.width() / SIDE_DIVIDER, r.bottom - r.height() / SIDE_DIVIDER_3);
                    rc.offset(w, 0);
                    RectF rctouch = new RectF(rc.left - rc.width() / SIDE_DIVIDER_2, rc.top + rc.height() / SIDE_DIVIDER_3, rc.right + rc.width() / SIDE_DIVIDER_2, rc.bottom - rc.height() / SIDE_DIVIDER_3);
                    dest[0][2] = new Match(rc, rctouch, 0);//right side

                    // Horizontal stick centred on the top edge, the same shape turned: trimmed by
                    // 1/30 of the width at each end, with a touch area a third of its thickness
                    // taller on each side.
                    RectF tc = new RectF(r.left + r.width() / SIDE_DIVIDER_3, r.top - r.height() / SIDE_DIVIDER, r.right - r.width() / SIDE_DIVIDER_3, r.top + r.height() / SIDE_DIVIDER);
                    tc.offset(w, 0);
                    RectF tctouch = new RectF(tc.left + tc.width() / SIDE_DIVIDER_3, tc.top - tc.height() / SIDE_DIVIDER_2, tc.right - tc.width() / SIDE_DIVIDER_3, tc.bottom + tc.height() / SIDE_DIVIDER_2);
                    dest[0][1] = new Match(tc, tctouch, 0);//top side

                    // The upper cell's bottom edge is the digit's middle bar, hence row 1.
                    RectF bc = new RectF(r.left + r.width() / SIDE_DIVIDER_3, r.bottom - r.height() / SIDE_DIVIDER, r.right - r.width() / SIDE_DIVIDER_3, r.bottom + r.height() / SIDE_DIVIDER);
                    bc.offset(w, 0);
                    RectF bctouch = new RectF(bc.left + bc.width() / SIDE_DIVIDER_3, bc.top - bc.height() / SIDE_DIVIDER_2, bc.right - bc.width() / SIDE_DIVIDER_3, bc.bottom + bc.height() / SIDE_DIVIDER_2);
                    dest[1][1] = new Match(bc, bctouch, 0);//bottom side
                }
                if (j == 1) {
                    // The lower cell's top edge is the middle bar already placed, so only its two
                    // sides and its bottom bar are built.
                    RectF lt = new RectF(r.left - r.width() / SIDE_DIVIDER, r.top + r.height() / SIDE_DIVIDER_3, r.left + r.width() / SIDE_DIVIDER, r.bottom - r.height() / SIDE_DIVIDER_3);
                    lt.offset(w, 0);
                    RectF lttouch = new RectF(lt.left - lt.width() / SIDE_DIVIDER_2, lt.top + lt.height() / SIDE_DIVIDER_3, lt.right + lt.width() / SIDE_DIVIDER_2, lt.bottom - lt.height() / SIDE_DIVIDER_3);
                    dest[2][0] = new Match(lt, lttouch, 0);//left side

                    RectF rt = new RectF(r.right - r.width() / SIDE_DIVIDER, r.top + r.height() / SIDE_DIVIDER_3, r.right + r.width() / SIDE_DIVIDER, r.bottom - r.height() / SIDE_DIVIDER_3);
                    rt.offset(w, 0);
                    RectF rttouch = new RectF(rt.left - rt.width() / SIDE_DIVIDER_2, rt.top + rt.height() / SIDE_DIVIDER_3, rt.right + rt.width() / SIDE_DIVIDER_2, rt.bottom - rt.height() / SIDE_DIVIDER_3);
                    dest[2][2] = new Match(rt, rttouch, 0);//right side

                    RectF bt = new RectF(r.left + r.width() / SIDE_DIVIDER_3, r.bottom - r.height() / SIDE_DIVIDER, r.right - r.width() / SIDE_DIVIDER_3, r.bottom + r.height() / SIDE_DIVIDER);
                    bt.offset(w, 0);
                    RectF bttouch = new RectF(bt.left + bt.width() / SIDE_DIVIDER_3, bt.top - bt.height() / SIDE_DIVIDER_2, bt.right - bt.width() / SIDE_DIVIDER_3, bt.bottom + bt.height() / SIDE_DIVIDER_2);
                    dest[2][1] = new Match(bt, bttouch, 0);//bottom side
                }
            }
        }
        // Only the first two decimal characters of startDigit are used: the first sets the first
        // grid and the second sets the second grid, so 47 sets 4 and 7, and a third character
        // would be ignored.
        for (int i = 0; i < String.valueOf(startDigit).length(); i++) {
            if (i == 0) {
                int d1 = Integer.parseInt(String.valueOf(String.valueOf(startDigit).charAt(0)));
                MatchPatterns.setPattern(d1, firstDigit);
            } else if (i == 1) {
                int d2 = Integer.parseInt(String.valueOf(String.valueOf(startDigit).charAt(1)));
                MatchPatterns.setPattern(d2, secondDigit);
            }
        }
    }

    /**
     * Scans row by row and, at each position, tests the first digit before the second, returning
     * the first stick whose touch area contains the point, or null if none does.
     */
    public Match containsTouch(float x, float y) {
        for (int j = 0; j < DIGIT_ARRAY_SIZE; j++) {
            for (int k = 0; k < DIGIT_ARRAY_SIZE; k++) {
                if (firstDigit[j][k] != null && firstDigit[j][k].getTouchRect().contains(x, y)) {
                    return firstDigit[j][k];
                } else if (secondDigit != null && secondDigit[j][k] != null && secondDigit[j][k].getTouchRect().contains(x, y)) {
                    return secondDigit[j][k];
                }
            }
        }
        return null;
    }

    public void draw(Canvas canvas, Paint paint, Bitmap top, Bitmap left, Bitmap right, Bitmap bottom, Match selected, Match replace) {
        // Every stick is drawn with the paint set to green fill; selected and replace are passed
        // unchanged to each Match.draw.
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < DIGIT_ARRAY_SIZE; j++) {
            for (int k = 0; k < DIGIT_ARRAY_SIZE; k++) {
                if (firstDigit[j][k] != null) {
                    firstDigit[j][k].draw(canvas, paint, top, left, right, bottom, selected, replace);
                }
                if (secondDigit != null && secondDigit[j][k] != null) {
                    secondDigit[j][k].draw(canvas, paint, top, left, right, bottom, selected, replace);
                }
            }
        }
    }

    public int getDigitCount() {
        return digitCount;
    }

    public Match[][] getFirstDigit() {
        return firstDigit;
    }

    public RectF[][] getRects() {
        return rects;
    }

    /**
     * Returns -1 if either grid forms no recognised digit; otherwise two digits are joined as
     * decimal text, so 1 and 7 give 17, and 0 and 5 give 5.
     */
    public int getResult() {
        int firstDigitValue;
        int secondDigitValue = -1;
        firstDigitValue = MatchPatterns.detectPattern(firstDigit);
        if (secondDigit != null) {
            secondDigitValue = MatchPatterns.detectPattern(secondDigit);
        }
        if (firstDigitValue == -1) {
            return -1;
        } else if (secondDigit != null && secondDigitValue == -1) {
            return -1;
        } else if (secondDigit != null) {
            return Integer.parseInt(String.valueOf(firstDigitValue) + String.valueOf(secondDigitValue));
        } else {
            return firstDigitValue;
        }
    }

    public Match[][] getSecondDigit() {
        return secondDigit;
    }

    public MatchCell getStartCell() {
        return startCell;
    }

    public int getStartDigit() {
        return startDigit;
    }

    public int getType() {
        return type;
    }

    /**
     * Only stores the count; the grids built by the constructor are neither resized nor rebuilt.
     */
    public void setDigitCount(int digitCount) {
        this.digitCount = digitCount;
    }

    /**
     * Replaces the grid read by containsTouch, draw and getResult, whose loops index it as 3x3.
     */
    public void setFirstDigit(Match[][] firstDigit) {
        this.firstDigit = firstDigit;
    }

    public void setRects(RectF[][] rects) {
        this.rects = rects;
    }

    public void setSecondDigit(Match[][] secondDigit) {
        this.secondDigit = secondDigit;
    }

    public void setStartCell(MatchCell startCell) {
        this.startCell = startCell;
    }

    /**
     * Only stores the value; the sticks keep the pattern set in the constructor.
     */
    public void setStartDigit(int startDigit) {
        this.startDigit = startDigit;
    }

    public void setType(int type) {
        this.type = type;
    }
}
