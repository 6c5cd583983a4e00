/*
 * Draws and resolves one cut through a figure region. The constructor splits the cut into two arms
 * from the point (x, y) according to a CutterFigure type and passes each arm to performCut.
 * performCut clips the arm to the figure, keeps its bounds in tempRect1 or tempRect2, and starts
 * an animator that grows that rectangle from the point to the figure's edge while draw paints it.
 * When the later of the two animators ends, a rectangle bounded by the arms splits the figure, and
 * the part holding the ball goes to the listener. onCollision stops a running cut, flags the game
 * end and reports the region unchanged.
 */
package com.jalsario.smart.puzzles.model.cutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

import java.util.Map;

public class CutterLine {

    public interface CutterListener {
        void onCut(Region resultRegion);
    }

    private int x;
    private int y;
    private int type;
    private CutterBall ball;
    private RectF bitmapRect;
    private Map<String, Bitmap> bitmaps;
    /**
     * Animators of the first and second arm, assigned in the order performCut runs; the end
     * listener uses them to wait until both arms are done.
     */
    private ValueAnimator line1animator;
    private ValueAnimator line2animator;
    /**
     * Cleared by onCollision so that end callbacks from cancelled animators do not apply the cut.
     */
    private boolean cut;
    private boolean gameEnd;
    private final CutterListener finishListener;
    /**
     * Current figure shape; after each completed cut it is replaced by the part that is kept.
     */
    private Region figureRegion;
    /**
     * Bounds of the first and second arm, changed in place by their animators as the arms grow;
     * null before a cut and again after it completes.
     */
    private Rect tempRect1;
    private Rect tempRect2;

    /**
     * Arm thickness in pixels. Because it is thin, a horizontal arm is normally wider than it is
     * tall and a vertical arm taller than it is wide, which performCut uses to tell them apart.
     */
    private final static int LINE_WIDTH = 2;

    public CutterLine(Region figureRegion, int x, int y, int type, CutterBall ball, int ballWidth, Map<String, Bitmap> bitmaps, CutterListener finishListener) {
        this.figureRegion = figureRegion;
        this.x = x;
        this.y = y;
        this.type = type;
        this.ball = ball;
        // A square half the ball width across, centred on the cut point, using int division:
        // ballWidth 40 gives 10 on each side, a 20 by 20 square.
        this.bitmapRect = new RectF(x - ballWidth / 4, y - ballWidth / 4, x + ballWidth / 4, y + ballWidth / 4);
        this.bitmaps = bitmaps;
        this.finishListener = finishListener;

        // Set before the arms start, so the end listener applies the cut unless onCollision clears
        // the flag.
        cut = true;
        switch (type) {
            // Each case issues its arms in a fixed order, and that order decides which arm lands
            // in tempRect1 and which in tempRect2 when the result rectangle is built. For
            // TOP_RIGHT the first arm runs up to the figure top and the second runs right to the
            // figure right.
            case CutterFigure.TYPE_TOP_RIGHT: {
                performCut(new Rect(x, figureRegion.getBounds().top, x + LINE_WIDTH, y));
                performCut(new Rect(x, y, figureRegion.getBounds().right, y + LINE_WIDTH));
                break;
            }
            case CutterFigure.TYPE_RIGHT_BOTTOM: {
                performCut(new Rect(x, y, figureRegion.getBounds().right, y + LINE_WIDTH));
                performCut(new Rect(x, y, x + LINE_WIDTH, figureRegion.getBounds().bottom));
                break;
            }
            case CutterFigure.TYPE_BOTTOM_LEFT: {
                performCut(new Rect(x, y, x + LINE_WIDTH, figureRegion.getBounds().bottom));
                performCut(new Rect(figureRegion.getBounds().left, y, x, y + LINE_WIDTH));
                break;
            }
            case CutterFigure.TYPE_LEFT_TOP: {
                performCut(new Rect(figureRegion.getBounds().left, y, x, y + LINE_WIDTH));
                performCut(new Rect(x, figureRegion.getBounds().top, x + LINE_WIDTH, y));
                break;
            }
            // Both arms of a straight type have the same orientation, so performCut tells them
            // apart by which arm came first rather than by shape.
            case CutterFigure.TYPE_LEFT_RIGHT: {
                performCut(new Rect(figureRegion.getBounds().left, y, x, y + LINE_WIDTH));
                performCut(new Rect(x, y, figureRegion.getBounds().right, y + LINE_WIDTH));
                break;
            }
            case CutterFigure.TYPE_TOP_BOTTOM: {
                performCut(new Rect(x, figureRegion.getBounds().top, x + LINE_WIDTH, y));
                performCut(new Rect(x, y, x + LINE_WIDTH, figureRegion.getBounds().bottom));
                break;
            }
        }
    }

    private void performCut(Rect cutRect) {
        //find the region rectangle under the cut point
        RegionIterator regionIterator = new RegionIterator(figureRegion);
        // When a region rectangle contains the point, the loop stops with r set to it; its left
        // and right edges cap how far horizontal arms grow.
        Rect r = new Rect();
        while (regionIterator.next(r)) {
            if (r.contains(x, y)) {
                break;
            }
        }
        int leftBound = r.left;
        int rightBound = r.right;
        int topBound = figureRegion.getBounds().top;
        int bottomBound = figureRegion.getBounds().bottom;
        // Walks column x upward from y and stops at the first row outside the figure; if every row
        // up to the bounds top is inside, topBound stays at the bounds top. Example: y 300, figure
        // top 120 and a gap at row 200 give topBound 200.
        for (int i = y; i > figureRegion.getBounds().top - 1; i--) {
            if (!figureRegion.contains(x, i)) {
                topBound = i;
                break;
            }
        }
        // Same walk downward; the first row outside the figure, or the bounds bottom, becomes
        // bottomBound.
        for (int i = y; i < figureRegion.getBounds().bottom + 1; i++) {
            if (!figureRegion.contains(x, i)) {
                bottomBound = i;
                break;
            }
        }

        // Clipping to the figure makes the bounds span only the stretch of the arm that crosses
        // the shape.
        Region cutFigure = new Region(cutRect);
        cutFigure.op(figureRegion, Region.Op.INTERSECT);
        Rect currentRect;
        // The first call fills tempRect1 and the second fills tempRect2. currentRect is that same
        // object, so the animator's in-place changes show up in draw.
        if (tempRect1 == null) {
            currentRect = cutFigure.getBounds();
            tempRect1 = currentRect;
        } else {
            currentRect = cutFigure.getBounds();
            tempRect2 = currentRect;
        }
        ValueAnimator animator = null;
        switch (type) {
            case CutterFigure.TYPE_TOP_RIGHT: {
                // The animator runs from the clipped arm's edge on the point side to the figure
                // edge found above, so the arm grows outward. A horizontal arm moves its right
                // edge toward rightBound, and a vertical arm moves its top from the clipped bottom
                // toward topBound.
                if (cutRect.width() > cutRect.height()) {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().left, rightBound);
                } else {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().bottom, topBound);
                }
                break;
            }
            case CutterFigure.TYPE_RIGHT_BOTTOM: {
                if (cutRect.width() > cutRect.height()) {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().left, rightBound);
                } else {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().top, bottomBound);
                }
                break;
            }
            case CutterFigure.TYPE_BOTTOM_LEFT: {
                if (cutRect.width() > cutRect.height()) {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().right, leftBound);
                } else {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().top, bottomBound);
                }
                break;
            }
            case CutterFigure.TYPE_LEFT_TOP: {
                if (cutRect.width() > cutRect.height()) {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().right, leftBound);
                } else {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().bottom, topBound);
                }
                break;
            }
            case CutterFigure.TYPE_LEFT_RIGHT: {
                // currentRect is tempRect1 only for the first arm, which for LEFT_RIGHT is the
                // left one, so that arm grows leftward and the second grows rightward.
                if (currentRect.equals(tempRect1)) {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().right, leftBound);
                } else {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().left, rightBound);
                }
                break;
            }
            case CutterFigure.TYPE_TOP_BOTTOM: {
                if (currentRect.equals(tempRect1)) {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().bottom, topBound);
                } else {
                    animator = ValueAnimator.ofInt(cutFigure.getBounds().top, bottomBound);
                }
                break;
            }
        }
        if (animator != null) {
            // The duration is 3 ms per pixel of the clipped arm's longer side: an arm 200 by 2
            // takes 600 ms.
            animator.setDuration(3 * (cutFigure.getBounds().width() > cutFigure.getBounds().height() ? cutFigure.getBounds().width() : cutFigure.getBounds().height()));
            Rect finalCurrentRect = currentRect;
            final ValueAnimator finalAnimator = animator;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame moves only the growing edge, using the same orientation and
                    // first-arm tests that chose the animator. The first frame sets that edge to
                    // the start value, so the arm begins with zero length.
                    switch (type) {
                        case CutterFigure.TYPE_TOP_RIGHT: {
                            if (cutRect.width() > cutRect.height()) {
                                finalCurrentRect.set(finalCurrentRect.left, finalCurrentRect.top, (int) valueAnimator.getAnimatedValue(), finalCurrentRect.bottom);
                            } else {
                                finalCurrentRect.set(finalCurrentRect.left, (int) valueAnimator.getAnimatedValue(), finalCurrentRect.right, finalCurrentRect.bottom);
                            }
                            break;
                        }
                        case CutterFigure.TYPE_RIGHT_BOTTOM: {
                            if (cutRect.width() > cutRect.height()) {
                                finalCurrentRect.set(finalCurrentRect.left, finalCurrentRect.top, (int) valueAnimator.getAnimatedValue(), finalCurrentRect.bottom);
                            } else {
                                finalCurrentRect.set(finalCurrentRect.left, finalCurrentRect.top, finalCurrentRect.right, (int) valueAnimator.getAnimatedValue());
                            }
                            break;
                        }
                        case CutterFigure.TYPE_BOTTOM_LEFT: {
                            if (cutRect.width() > cutRect.height()) {
                                finalCurrentRect.set((int) valueAnimator.getAnimatedValue(), finalCurrentRect.top, finalCurrentRect.right, finalCurrentRect.bottom);
                            } else {
                                finalCurrentRect.set(finalCurrentRect.left, finalCurrentRect.top, finalCurrentRect.right, (int) valueAnimator.getAnimatedValue());
                            }
                            break;
                        }
                        case CutterFigure.TYPE_LEFT_TOP: {
                            if (cutRect.width() > cutRect.height()) {
                                finalCurrentRect.set((int) valueAnimator.getAnimatedValue(), finalCurrentRect.top, finalCurrentRect.right, finalCurrentRect.bottom);
                            } else {
                                finalCurrentRect.set(finalCurrentRect.left, (int) valueAnimator.getAnimatedValue(), finalCurrentRect.right, finalCurrentRect.bottom);
                            }
                            break;
                        }
                        case CutterFigure.TYPE_LEFT_RIGHT: {
                            if (finalCurrentRect.equals(tempRect1)) {
                                finalCurrentRect.set((int) valueAnimator.getAnimatedValue(), finalCurrentRect.top, finalCurrentRect.right, finalCurrentRect.bottom);
                            } else {
                                finalCurrentRect.set(finalCurrentRect.left, finalCurrentRect.top, (int) valueAnimator.getAnimatedValue(), finalCurrentRect.bottom);
                            }
                            break;
                        }
                        case CutterFigure.TYPE_TOP_BOTTOM: {
                            if (finalCurrentRect.equals(tempRect1)) {
                                finalCurrentRect.set(finalCurrentRect.left, (int) valueAnimator.getAnimatedValue(), finalCurrentRect.right, finalCurrentRect.bottom);
                            } else {
                                finalCurrentRect.set(finalCurrentRect.left, finalCurrentRect.top, finalCurrentRect.right, (int) valueAnimator.getAnimatedValue());
                            }
                            break;
                        }
                    }

                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A collision clears cut, so cancelled animators, whose end callback still
                    // fires, leave the figure unchanged.
                    if (!cut) {
                        return;
                    }
                    // Only the animator that finishes last applies the cut; an earlier one returns
                    // while the other is still running.
                    if (finalAnimator.equals(line1animator) && line2animator.isRunning()) {
                        return;
                    }
                    if (finalAnimator.equals(line2animator) && line1animator.isRunning()) {
                        return;
                    }
                    int left = 0;
                    int top = 0;
                    int right = 0;
                    int bottom = 0;
                    // Builds the rectangle on one side of the arms from their final bounds and the
                    // figure bounds. For TOP_RIGHT, the vertical arm's left edge x and the
                    // horizontal arm's bottom edge y + 2 enclose the part above and to the right
                    // of the point.
                    switch (type) {
                        case CutterFigure.TYPE_TOP_RIGHT: {
                            left = tempRect1.left;
                            top = figureRegion.getBounds().top;
                            right = figureRegion.getBounds().right;
                            bottom = tempRect2.bottom;
                            break;
                        }
                        case CutterFigure.TYPE_RIGHT_BOTTOM: {
                            left = tempRect1.left;
                            top = tempRect1.top;
                            right = figureRegion.getBounds().right;
                            bottom = figureRegion.getBounds().bottom;

                            break;
                        }
                        case CutterFigure.TYPE_BOTTOM_LEFT: {
                            left = figureRegion.getBounds().left;
                            top = tempRect2.top;
                            right = tempRect1.right;
                            bottom = figureRegion.getBounds().bottom;
                            break;
                        }
                        case CutterFigure.TYPE_LEFT_TOP: {
                            left = figureRegion.getBounds().left;
                            top = figureRegion.getBounds().top;
                            right = tempRect2.right;
                            bottom = tempRect1.bottom;
                            break;
                        }
                        case CutterFigure.TYPE_LEFT_RIGHT: {
                            left = figureRegion.getBounds().left;
                            top = tempRect1.top;
                            right = figureRegion.getBounds().right;
                            bottom = figureRegion.getBounds().bottom;
                            break;
                        }
                        case CutterFigure.TYPE_TOP_BOTTOM: {
                            left = figureRegion.getBounds().left;
                            top = figureRegion.getBounds().top;
                            right = tempRect2.right;
                            bottom = figureRegion.getBounds().bottom;
                            break;
                        }
                    }
                    // keep the part of the figure on the ball's side of the cut
                    Region cutResultRegion = new Region(left, top, right, bottom);
                    // Rectangle minus figure, then rectangle minus that result, leaves the
                    // rectangle intersected with the figure; the other branch subtracts the
                    // rectangle from the figure instead.
                    if (cutResultRegion.contains(ball.getX(), ball.getY())) {
                        cutResultRegion.op(figureRegion, Region.Op.DIFFERENCE);
                        cutResultRegion.op(new Region(left, top, right, bottom), Region.Op.REVERSE_DIFFERENCE);
                    } else {
                        cutResultRegion.op(figureRegion, Region.Op.REVERSE_DIFFERENCE);
                    }
                    // Clearing the arm rectangles stops draw from showing them once the listener
                    // has the new region.
                    figureRegion = cutResultRegion;
                    bitmapRect = null;
                    tempRect1 = null;
                    tempRect2 = null;
                    finishListener.onCut(figureRegion);
                }
            });
            animator.start();
            if (line1animator == null) {
                line1animator = animator;
            } else {
                line2animator = animator;
            }
        }

    }

    public void draw(Canvas canvas, Paint paint) {
        // The shared paint turns red once the game has ended and is not reset here.
        if (gameEnd) {
            paint.setColor(Color.RED);
        }
        if (tempRect1 != null) {
            canvas.drawRect(tempRect1, paint);
        }
        if (tempRect2 != null) {
            canvas.drawRect(tempRect2, paint);
        }
    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean intersects(Rect rect) {
        // Both arm rectangles must exist, which holds from construction until the cut completes
        // and clears them.
        return tempRect1.intersects(rect.left, rect.top, rect.right, rect.bottom) || tempRect2.intersects(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void onCollision() {
        // While an arm is still growing, cut is cleared before cancelling so the end callbacks
        // triggered by cancel return early; either branch reports the current, uncut region.
        if ((line1animator != null && line1animator.isRunning()) || (line2animator != null && line2animator.isRunning())) {
            cut = false;
            if (line1animator != null) {
                line1animator.cancel();
            }
            if (line2animator != null) {
                line2animator.cancel();
            }
            gameEnd = true;
            finishListener.onCut(figureRegion);
            return;
        }
        gameEnd = true;
        finishListener.onCut(figureRegion);

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
