/*
 * Draws one pipe tile: a base bitmap rotated by angle around the view centre, then, when filled, a
 * water bitmap cropped from the bottom by waterLevel and drawn unrotated. When the tile is not
 * filled, a solid rectangle in the colour passed to setColorFilter covers the whole view.
 */
package com.jalsario.smart.puzzles.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaterView extends View {

    private Paint basePaint;
    private Paint waterPaint;
    private Rect srcRect = new Rect();
    private Rect destRect = new Rect();
    private Paint fillPaint;
    private float angle;
    private float waterLevel;
    private boolean filled;
    private Bitmap baseBitmap;
    private Bitmap waterBitmap;

    public WaterView(Context context) {
        super(context);

        basePaint = new Paint();
        waterPaint = new Paint();
        fillPaint = new Paint();
    }

    public float getAngle() {
        return angle;
    }

    public float getWaterLevel() {
        return waterLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero-sized canvas has nothing to draw into, so drawing stops here.
        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        // destRect is reset on every draw because the water step below moves its top.
        destRect.left = 0;
        destRect.top = 0;
        destRect.right = canvas.getWidth();
        destRect.bottom = canvas.getHeight();

        if (waterBitmap != null) {
            // srcRect is likewise reset to the full water bitmap before its top is moved.
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = waterBitmap.getWidth();
            srcRect.bottom = waterBitmap.getHeight();
        }

        if (baseBitmap != null) {
            canvas.save();
            canvas.rotate(angle, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            canvas.drawBitmap(baseBitmap, null, destRect, basePaint);
            canvas.restore();

            if (filled && waterBitmap != null) {
                // waterLevel is the filled fraction measured from the bottom. With 0.25, a 200 px
                // bitmap and a 100 px view, source rows 150 to 200 are drawn into view rows 75 to
                // 100.
                srcRect.top = (int) (waterBitmap.getHeight() * (1 - waterLevel));
                destRect.top = (int) (canvas.getHeight() * (1 - waterLevel));

                canvas.drawBitmap(waterBitmap, srcRect, destRect, waterPaint);
            }
        }

        // Unfilled tiles are covered entirely, base included, by fillPaint, which is the default
        // black until setColorFilter sets a colour.
        if (!filled) {
            canvas.drawRect(destRect, fillPaint);
        }
    }

    public void setColorFilter(int color) {
        fillPaint.setColor(color);
        invalidate();
    }
}
