/*
 * Dims its whole area with translucent black and cuts fully transparent circles through the
 * dimming, one per TutorialCircle, to spotlight spots beneath it. The shade and holes are drawn
 * into an offscreen ARGB bitmap created on each measure, because CLEAR only leaves real holes in a
 * layer with its own alpha. That bitmap is then drawn onto the view's canvas.
 */
package com.jalsario.smart.puzzles.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.jalsario.smart.puzzles.model.pipes.TutorialCircle;

import java.util.List;

public class TutorialOverlayView extends View {

    private List<TutorialCircle> circles;
    private Paint shadePaint;
    private Paint clearPaint;
    private Bitmap overlayBitmap;
    private int width;
    private int height;
    private Canvas overlayCanvas;
    private Paint bitmapPaint;

    public TutorialOverlayView(Context context, List<TutorialCircle> circles) {
        super(context);

        this.circles = circles;

        bitmapPaint = new Paint();
        shadePaint = new Paint();
        clearPaint = new Paint();

        // #99000000 is ARGB: alpha 0x99, about 60 percent opaque, over black.
        shadePaint.setColor(Color.parseColor("#99000000"));

        clearPaint.setColor(Color.TRANSPARENT);
        // CLEAR writes transparent pixels whatever the paint colour, and this is what opens the
        // circles.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the bitmap reference, so onDraw draws nothing until the next measure creates a new
        // one.
        overlayBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (overlayBitmap == null) {
            return;
        }

        overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight(),
                shadePaint);

        for (TutorialCircle circle : circles) {
            overlayCanvas.drawCircle(circle.getX(), circle.getY(), circle.getRadius(), clearPaint);
        }

        canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Recreated at the measured size on every measure pass, so the overlay always matches the
        // view's size.
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
