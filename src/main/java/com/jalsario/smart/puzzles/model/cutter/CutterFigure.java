/*
 * Models one draggable cutter piece. The constructor picks one of six shapes at random and, for
 * about half of the pieces, starts an endless spinning-arrow animation. draw renders the bitmap
 * for the current type, with the spinning arrow underneath while the piece still sits at its
 * starting centre. rotate times the press from when onTouchDown was called, so it only turns a
 * piece released within 500 ms, animating a quarter turn and then swapping type for the shape that
 * turn produces. The animators only write angle fields, which draw reads on later frames.
 */
package com.jalsario.smart.puzzles.model.cutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.Map;
import java.util.Random;

public class CutterFigure {

    /**
     * Corner types 0 to 3 name the two sides they join and are listed clockwise, so each is a
     * quarter turn of the one before. Types 4 and 5 are the straight horizontal and vertical
     * shapes, and CutterLine reads the same values to choose its two arms.
     */
    public static final int TYPE_TOP_RIGHT = 0;
    public static final int TYPE_RIGHT_BOTTOM = 1;
    public static final int TYPE_BOTTOM_LEFT = 2;
    public static final int TYPE_LEFT_TOP = 3;
    public static final int TYPE_LEFT_RIGHT = 4;
    public static final int TYPE_TOP_BOTTOM = 5;

    private RectF rect;
    private int type;
    private boolean canRotate;

    private boolean isMoving;
    private int figureRotationAngle;
    private int arrowRotationAngle;
    /**
     * Centre at construction, truncated to int; draw shows the arrow only while the current centre
     * truncates to the same values, so the arrow vanishes once the piece is dragged.
     */
    private int rotationX;
    private int rotationY;
    private long startTouchMillis;
    private ValueAnimator rotationAnimator;

    public CutterFigure(RectF rect) {
        Random random = new Random();
        this.rect = new RectF(rect);
        // nextInt(6) yields 0 to 5, one value per type constant; canRotate is an independent coin
        // flip.
        type = random.nextInt(6);
        canRotate = random.nextBoolean();
        if (canRotate) {
            rotationX = (int) rect.centerX();
            rotationY = (int) rect.centerY();
            // Turns the arrow once every 5000 ms and restarts from 0 indefinitely until
            // onPerformCut cancels it.
            rotationAnimator = ValueAnimator.ofInt(0, 360);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(5000);
            rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Only stores the angle; the new value appears on the next draw.
                    arrowRotationAngle = (int) animation.getAnimatedValue();
                }
            });
            rotationAnimator.start();
        }
    }

    public void draw(Canvas canvas, Paint paint, Map<String, Bitmap> bitmaps) {
        Bitmap rotationBitmap = bitmaps.get("figure_rotation");
        Bitmap figureBitmap = null;
        switch (type) {
            case TYPE_TOP_RIGHT: {
                figureBitmap = bitmaps.get("figure_top_right");
                break;
            }
            case TYPE_RIGHT_BOTTOM: {
                figureBitmap = bitmaps.get("figure_right_bottom");
                break;
            }
            case TYPE_BOTTOM_LEFT: {
                figureBitmap = bitmaps.get("figure_left_bottom");
                break;
            }
            case TYPE_LEFT_TOP: {
                figureBitmap = bitmaps.get("figure_top_left");
                break;
            }
            case TYPE_LEFT_RIGHT: {
                figureBitmap = bitmaps.get("figure_left_right");
                break;
            }
            case TYPE_TOP_BOTTOM: {
                figureBitmap = bitmaps.get("figure_top_bottom");
                break;
            }
        }

        // A piece centred at (120.6, 80.2) keeps its arrow only while its centre still truncates
        // to (120, 80); a missing arrow bitmap just skips this layer.
        if (canRotate && rotationX == (int) rect.centerX() && rotationY == (int) rect.centerY() && rotationBitmap != null) {
            // The dash effect is set on the shared paint only around this draw and reset to null
            // afterwards, so later draws with the same paint are unaffected.
            PathEffect effect = new DashPathEffect(new float[]{50, 100}, 0);
            paint.setPathEffect(effect);
            canvas.save();
            canvas.rotate(arrowRotationAngle, rotationX, rotationY);
            canvas.drawBitmap(rotationBitmap, null, rect, paint);
            canvas.restore();
            paint.setPathEffect(null);
        }

        if (figureBitmap != null) {
            // The angle is above zero only while a rotate animation runs; otherwise the bitmap is
            // drawn unrotated.
            if (figureRotationAngle > 0) {
                canvas.save();
                canvas.rotate(figureRotationAngle, rect.centerX(), rect.centerY());
                canvas.drawBitmap(figureBitmap, null, rect, paint);
                canvas.restore();
            } else {
                canvas.drawBitmap(figureBitmap, null, rect, paint);
            }
        }
    }

    public RectF getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public void onMove(float x, float y) {
        // Centres the rect on the touch point and keeps its size: a 100 by 60 rect moved to (300,
        // 200) gets left 250 and top 170.
        rect.offsetTo(x - rect.width() / 2f, y - rect.height() / 2f);
    }

    public void onPerformCut() {
        // Only rotatable pieces have a spin animator, hence the null check.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    public void onTouchDown(float x, float y) {
        isMoving = true;
        startTouchMillis = System.currentTimeMillis();
    }

    public void rotate() {
        // A press of 500 ms or less counts as a tap; a non-rotatable piece or a longer press
        // leaves the type unchanged.
        if (canRotate && (System.currentTimeMillis() - startTouchMillis <= 500)) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 90);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    figureRotationAngle = (int) animation.getAnimatedValue();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The angle is reset in the same step as the type advances, so the turned
                    // bitmap is replaced by the shape that already faces the new way. Corners step
                    // TOP_RIGHT, RIGHT_BOTTOM, BOTTOM_LEFT, LEFT_TOP and back, and the straight
                    // types swap.
                    figureRotationAngle = 0;
                    switch (type) {
                        case TYPE_TOP_RIGHT: {
                            type = TYPE_RIGHT_BOTTOM;
                            break;
                        }
                        case TYPE_RIGHT_BOTTOM: {
                            type = TYPE_BOTTOM_LEFT;
                            break;
                        }
                        case TYPE_BOTTOM_LEFT: {
                            type = TYPE_LEFT_TOP;
                            break;
                        }
                        case TYPE_LEFT_TOP: {
                            type = TYPE_TOP_RIGHT;
                            break;
                        }
                        case TYPE_LEFT_RIGHT: {
                            type = TYPE_TOP_BOTTOM;
                            break;
                        }
                        case TYPE_TOP_BOTTOM: {
                            type = TYPE_LEFT_RIGHT;
                            break;
                        }
                    }
                    isMoving = false;
                }
            });
            animator.start();
            // The piece stays marked as moving for the 300 ms turn; the end listener clears the
            // flag.
            isMoving = true;
        }
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }

    public void setRect(RectF rect) {
        this.rect = new RectF(rect);
    }

    public void setType(int type) {
        this.type = type;
    }
}
