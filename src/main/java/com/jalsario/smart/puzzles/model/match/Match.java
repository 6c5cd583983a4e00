package com.jalsario.smart.puzzles.model.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One match or the empty place for one: state 1 is a match, state 0 an empty place. A rect wider
 * than tall lies horizontally. Holds no bitmaps, so it survives the solver's Gson copy.
 */
public class Match {

    private RectF rect;
    private RectF touchRect;
    private int state;

    public Match(RectF rect, RectF touchRect, int state) {
        this.rect = rect;
        this.touchRect = touchRect;
        this.state = state;
    }

    /**
     * Draws the match, or its empty place, in its orientation. The player's own moves (selected,
     * replace) are drawn half transparent.
     */
    public void draw(Canvas canvas, Paint paint, Bitmap horizontal, Bitmap vertical, Bitmap placeHorizontal, Bitmap placeVertical, Match selected, Match replace) {
        boolean isHorizontal = rect.width() >= rect.height();
        Bitmap bitmap;
        if (state == 1) {
            bitmap = isHorizontal ? horizontal : vertical;
        } else {
            bitmap = isHorizontal ? placeHorizontal : placeVertical;
        }
        int alpha = paint.getAlpha();
        if (this == selected || this == replace) {
            paint.setAlpha(160);
        }
        canvas.drawBitmap(bitmap, null, rect, paint);
        paint.setAlpha(alpha);
    }

    public RectF getRect() {
        return rect;
    }

    public RectF getTouchRect() {
        return touchRect;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
