/*
 * Picasso transformation that renders a loaded bitmap in grey. transform draws the source onto a
 * new ARGB_8888 bitmap of the same size through a colour filter with saturation 0, then recycles
 * the source because a different bitmap is returned. key supplies the fixed cache key.
 */
package com.jalsario.smart.puzzles.unlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class GrayscaleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(source, 0, 0, paint);
        source.recycle();
        return bmpGrayscale;
    }

    @Override
    public String key() {
        return "GrayscaleTransformation()";
    }
}
