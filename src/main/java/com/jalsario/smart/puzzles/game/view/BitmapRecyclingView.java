/*
 * Recycles every bitmap a subclass returns from getBitmapsToRecycle once the view is detached from
 * its window, after the superclass detach has run.
 */
package com.jalsario.smart.puzzles.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public abstract class BitmapRecyclingView extends View {

    public BitmapRecyclingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Bitmap bitmap : getBitmapsToRecycle()) {
            bitmap.recycle();
        }
    }

    /**
     * Bitmaps returned here are recycled on detach, so they must not be drawn after that.
     */
    public abstract List<Bitmap> getBitmapsToRecycle();

}
