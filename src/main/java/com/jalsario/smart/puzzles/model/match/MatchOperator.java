/*
 * Models the operator or equals sign between digit groups as a fixed stick and, for plus and
 * minus, one movable Match. The constructor derives all geometry from the corner cells rects[0][0]
 * and rects[1][1], and containsTouch and draw then branch on type. Plus and minus share the same
 * rectangles and differ only in the side value given to the movable stick.
 */
package com.jalsario.smart.puzzles.model.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class MatchOperator {
    /**
     * Types 0 to 3 are operator kinds; MatchDigit checks TYPE_RESULT to shift two-digit results
     * left.
     */
    public static final int TYPE_PLUS = 0;
    public static final int TYPE_MINUS = 1;
    public static final int TYPE_MULTIPLIER = 2;
    public static final int TYPE_EQUALS = 3;
    public static final int TYPE_FIRST = 4;
    public static final int TYPE_SECOND = 5;
    public static final int TYPE_RESULT = 6;

    private int type;
    private MatchCell startCell;
    private RectF[][] rects;
    private RectF activeRect;
    private RectF inactiveRect;
    private Match match;

    public MatchOperator(MatchCell startCell, int type, RectF[][] rects) {
        this.startCell = startCell;
        this.type = type;
        this.rects = rects;
        // With rect (0,0,100,100) and rect2 (100,100,200,200), plus or minus gives inactiveRect
        // (50,80,150,120), activeRect (80,50,120,150) and the touch box (50,50,150,150).
        int matchSide = 0;
        RectF rect = rects[0][0];
        RectF rect2 = rects[1][1];
        if (type == TYPE_PLUS) {
            inactiveRect = new RectF(rect.left + rect.width() / 2, rect.bottom - rect.height() / 5, rect2.right - rect2.width() / 2, rect2.top + rect2.height() / 5);
            activeRect = new RectF(rect.right - rect.width() / 5, rect.top + rect.height() / 2, rect2.left + rect2.width() / 5, rect2.bottom - rect2.height() / 2);
            matchSide = 1;
        } else if (type == TYPE_MINUS) {
            inactiveRect = new RectF(rect.left + rect.width() / 2, rect.bottom - rect.height() / 5, rect2.right - rect2.width() / 2, rect2.top + rect2.height() / 5);
            activeRect = new RectF(rect.right - rect.width() / 5, rect.top + rect.height() / 2, rect2.left + rect2.width() / 5, rect2.bottom - rect2.height() / 2);
        } else {
            // Other types get identical inactive and active boxes running from centre to centre.
            inactiveRect = new RectF(rect.left + rect.width() / 2, rect.top + rect.height() / 2, rect2.right - rect2.width() / 2, rect2.bottom - rect2.height() / 2);
            activeRect = new RectF(rect.left + rect.width() / 2, rect.top + rect.height() / 2, rect2.right - rect2.width() / 2, rect2.bottom - rect2.height() / 2);
        }
        // The touch area is the centre-to-centre box for every type, so it can be larger than the
        // active stick.
        RectF touchRect = new RectF(rect.left + rect.width() / 2, rect.top + rect.height() / 2, rect2.right - rect2.width() / 2, rect2.bottom - rect2.height() / 2);
        match = new Match(activeRect, touchRect, matchSide);
    }

    public Match containsTouch(float x, float y) {
        // Only plus and minus sticks can be picked up.
        if ((type == TYPE_PLUS || type == TYPE_MINUS) && activeRect != null && match.getTouchRect().contains(x, y)) {
            return match;
        }
        return null;
    }

    public void draw(Canvas canvas, Paint paint, Bitmap bitmap, Bitmap verticalBitmap, Bitmap topLeftBitmap, Bitmap topRightBitmap, Bitmap bottomLeftBitmap, Match selctedMatch, Match replaceMatch) {
        // Plus and minus draw the fixed stick with verticalBitmap and then the movable stick;
        // multiplier and equals draw the passed bitmap into inactiveRect; any other type draws
        // nothing.
        if (type == TYPE_PLUS || type == TYPE_MINUS) {
            canvas.drawBitmap(verticalBitmap, null, inactiveRect, paint);
            match.draw(canvas, paint, verticalBitmap, topLeftBitmap, topRightBitmap, bottomLeftBitmap, selctedMatch,
                    replaceMatch);
        } else if (type == TYPE_MULTIPLIER || type == TYPE_EQUALS) {
            canvas.drawBitmap(bitmap, null, inactiveRect, paint);
        }
    }

    public RectF getActiveRect() {
        return activeRect;
    }

    public RectF getInactiveRect() {
        return inactiveRect;
    }

    public Match getMatch() {
        return match;
    }

    public RectF[][] getRects() {
        return rects;
    }

    public MatchCell getStartCell() {
        return startCell;
    }

    public int getType() {
        return type;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public void setRects(RectF[][] rects) {
        this.rects = rects;
    }

    public void setStartCell(MatchCell startCell) {
        this.startCell = startCell;
    }

    /**
     * Changes only the branches taken by containsTouch and draw; the rectangles and side value
     * computed in the constructor stay as they are.
     */
    public void setType(int type) {
        this.type = type;
    }

}
