/*
 * Draws one pipe tile: the pipe bitmap is rotated about the view centre, then, while the
 * under-water state is on, the bottom waterLevel fraction of the water bitmap is painted only
 * where the pipe already has pixels; while it is off, a colour fill is laid over the pipe the same
 * way. The setters store state and request a redraw, and onDraw rebuilds both rectangles from the
 * current canvas and bitmap sizes on every pass.
 */
package com.jalsario.smart.puzzles.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class PipesImageGameView extends View {

    private Bitmap pipe;
    private Bitmap waterBackground;
    private Rect dest;
    private Rect waterSrc;

    private Paint pipesPaint = new Paint();
    private Paint waterPaint = new Paint();
    private Paint filterPaint = new Paint();

    private float angle;
    private boolean stateUnderWater = false;
    private float waterLevel = 0;


    public PipesImageGameView(Context context) {
        super(context);
        init();
    }

    public PipesImageGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PipesImageGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A software layer gives the view its own transparent buffer, so the SRC_ATOP paints below
        // blend only with the pipe drawn here and not with whatever lies behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        dest = new Rect();
        waterSrc = new Rect();

        pipesPaint.setAntiAlias(true);

        waterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        waterPaint.setAntiAlias(true);

        filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // With zero alpha the SRC_ATOP fill leaves the pipe unchanged until setColorFilter
        // supplies a visible colour.
        filterPaint.setColor(0x00ffffff);
        filterPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        // Reset to the full canvas on each pass because the water branch below moves dest.top.
        dest.left = 0;
        dest.top = 0;
        dest.right = canvas.getWidth();
        dest.bottom = canvas.getHeight();

        if (waterBackground != null) {
            waterSrc.left = 0;
            waterSrc.top = 0;
            waterSrc.right = waterBackground.getWidth();
            waterSrc.bottom = waterBackground.getHeight();
        }

        if (pipe != null) {
            canvas.save();
            canvas.rotate(angle, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            canvas.drawBitmap(pipe, null, dest, pipesPaint);
            canvas.restore();

            if (stateUnderWater && waterBackground != null){
                // Both rectangles keep the same bottom fraction: with waterLevel 0.25, a 400 px
                // tall bitmap starts at row 300 and a 200 px tall canvas at row 150.
                waterSrc.top = (int) (waterBackground.getHeight() * (1 - waterLevel));
                dest.top = (int) (canvas.getHeight() * (1 - waterLevel));
                canvas.drawBitmap(waterBackground, waterSrc, dest, waterPaint);
            }
        }

        if (!stateUnderWater) {
            // dest still spans the whole canvas here, since only the water branch shrinks it.
            canvas.drawRect(dest, filterPaint);
        }
    }

    public void setBitmaps(Bitmap pipe, Bitmap waterBackground) {
        // No redraw is requested here; the new bitmaps show on the next invalidate.
        this.pipe = pipe;
        this.waterBackground = waterBackground;
    }

    public void rotate(float angle) {
        this.angle = angle;

        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    public void onStateUnderWaterChanged(boolean state) {
        if (stateUnderWater == state) {
            return;
        }

        stateUnderWater = state;

        invalidate();
    }

    public boolean isStateUnderWater() {
        return stateUnderWater;
    }

    public void changeWaterLevel(float waterLevel) {
        // Only the upper end is capped, so 1.4 becomes 1 and fills the full height.
        float waterDuration = Math.min(waterLevel, 1);

        if (this.waterLevel == waterDuration) {
            return;
        }

        this.waterLevel = waterDuration;

        invalidate();
    }

    public float getWaterLevel() {
        return waterLevel;
    }

    public void setColorFilter(int color) {
        filterPaint.setColor(color);

        invalidate();
    }
}
