/*
 * Joins the two operand digit groups, the operator, the equals sign and the result digits into one
 * equation for touch handling, drawing and checking. Touches and drawing are passed to each part
 * in a fixed order, while isCorrect and getStringResult read each digit group's current value
 * through getResult and combine the values by operator type. All five parts come from the
 * constructor or the setters, and the methods call them without null checks.
 */
package com.jalsario.smart.puzzles.model.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MatchEquation {

    private MatchDigit first;
    private MatchDigit second;
    private MatchOperator operator;
    private MatchOperator equals;
    private MatchDigit result;

    public MatchEquation(MatchDigit first, MatchDigit second, MatchOperator operator, MatchOperator equals, MatchDigit result) {
        this.first = first;
        this.second = second;
        this.operator = operator;
        this.equals = equals;
        this.result = result;
    }

    /**
     * Tries first, second, result and then the operator; the operator is tried only for plus or
     * minus, matching MatchOperator.containsTouch, which returns a stick only for those types.
     * Each matching part is hit-tested twice, once to test and once to return.
     */
    public Match containsTouch(float x, float y) {
        if (first.containsTouch(x, y) != null) {
            return first.containsTouch(x, y);
        } else if (second.containsTouch(x, y) != null) {
            return second.containsTouch(x, y);
        } else if (result.containsTouch(x, y) != null) {
            return result.containsTouch(x, y);
        } else if ((operator.getType() == MatchOperator.TYPE_PLUS || operator.getType() == MatchOperator.TYPE_MINUS) && operator.containsTouch(x, y) != null) {
            return operator.containsTouch(x, y);
        }
        return null;
    }

    public void draw(Canvas canvas, Paint paint, Bitmap verticalBitmap, Bitmap topLeftBitmap, Bitmap topRightBitmap, Bitmap bottomLeftBitmap, Bitmap bottomRightBitmap, Bitmap rotatedAdd, Match selected, Match replace) {
        // Digit groups receive the vertical, top-left, top-right and bottom-left bitmaps as their
        // top, left, right and bottom images. The operator's own bitmap is bottomRightBitmap and
        // the equals sign's is rotatedAdd, and MatchOperator.draw uses that bitmap only for the
        // multiplier and equals types.
        first.draw(canvas, paint, verticalBitmap, topLeftBitmap, topRightBitmap, bottomLeftBitmap, selected, replace);
        second.draw(canvas, paint, verticalBitmap, topLeftBitmap, topRightBitmap, bottomLeftBitmap, selected, replace);
        result.draw(canvas, paint, verticalBitmap, topLeftBitmap, topRightBitmap, bottomLeftBitmap, selected, replace);
        operator.draw(canvas, paint, bottomRightBitmap, verticalBitmap, topLeftBitmap, topRightBitmap, bottomLeftBitmap, selected, replace);
        equals.draw(canvas, paint, rotatedAdd, verticalBitmap, topLeftBitmap, topRightBitmap, bottomLeftBitmap, selected, replace);
    }

    public MatchOperator getEquals() {
        return equals;
    }

    public MatchDigit getFirst() {
        return first;
    }

    public MatchOperator getOperator() {
        return operator;
    }

    public MatchDigit getResult() {
        return result;
    }

    public MatchDigit getSecond() {
        return second;
    }

    public String getStringResult() {
        int r1 = first.getResult();
        int r2 = second.getResult();
        int r3 = result.getResult();

        // Any unreadable group yields an empty string, as does an operator type other than plus,
        // minus or multiplier; for example, 3, 4 and 7 with plus give "3 + 4 = 7".
        if (r1 == -1 || r2 == -1 || r3 == -1) return "";

        String s;
        switch (operator.getType()) {
            case MatchOperator.TYPE_PLUS:
                s = r1 + " + " + r2 + " = " + r3;
                break;
            case MatchOperator.TYPE_MINUS:
                s = r1 + " - " + r2 + " = " + r3;
                break;
            case MatchOperator.TYPE_MULTIPLIER:
                s = r1 + " * " + r2 + " = " + r3;
                break;
            default:
                s = "";
                break;
        }
        return s;

    }

    /**
     * Evaluates with int arithmetic on the groups' current values, so 12, 5 and 7 with minus count
     * as correct; unreadable groups and other operator types give false.
     */
    public boolean isCorrect() {
        int r1 = first.getResult();
        int r2 = second.getResult();
        int r3 = result.getResult();

        if (r1 == -1 || r2 == -1 || r3 == -1) return false;

        switch (operator.getType()) {
            case MatchOperator.TYPE_PLUS:
                return r1 + r2 == r3;
            case MatchOperator.TYPE_MINUS:
                return r1 - r2 == r3;
            case MatchOperator.TYPE_MULTIPLIER:
                return r1 * r2 == r3;
        }

        return false;
    }

    /**
     * Compares m with the operator's stick through Match.equals, whatever the operator type.
     */
    public boolean isPlusOrMinus(Match m) {
        return operator.getMatch().equals(m);
    }

    public void setEquals(MatchOperator equals) {
        this.equals = equals;
    }

    public void setFirst(MatchDigit first) {
        this.first = first;
    }

    public void setOperator(MatchOperator operator) {
        this.operator = operator;
    }

    public void setResult(MatchDigit result) {
        this.result = result;
    }

    public void setSecond(MatchDigit second) {
        this.second = second;
    }

}
