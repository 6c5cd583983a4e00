/*
 * Draws a background image with a jewel strip that is revealed from left to right by a 0 to 1
 * progress fraction. It animates that fraction toward a target and tells a listener when stars are
 * earned at 0.65, 0.8 and 1.0. Bitmaps are sized from the view width on the first onDraw, and
 * animateProgress does nothing until then. Each animation frame repaints a scratch bitmap, which
 * onDraw then blits. The stored progress changes only when an animation ends, so every frame's
 * milestone check compares against the value from before the animation started.
 */
package com.jalsario.smart.puzzles.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalsario.smart.puzzles.R;

public class JewelsProgressBar extends View {

    private Bitmap backgroundBitmap;
    /**
     * Scratch bitmap with the same size as jewelsBitmap. It is rebuilt on each animation frame as
     * the jewels image with the unreached part erased.
     */
    private Bitmap progressBitmap;
    private Bitmap jewelsBitmap;

    /**
     * CLEAR mode makes drawRect erase pixels to transparent instead of painting a colour.
     */
    private Paint paint;

    /**
     * Fraction reached by the last animation that finished, as set in onAnimationEnd.
     */
    private float progress;

    private StarListener starListener;

    private boolean star1Achieved;
    private boolean star2Achieved;
    private boolean star3Achieved;

    private ValueAnimator progressAnimator;

    public JewelsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Both branches scale from the view width. A landscape 200x50 image in a 400 px wide view
     * becomes 400x100. A portrait 50x200 image becomes 100x400, with its height set to the view
     * width. Square images take the second branch. This needs layout to have happened so that
     * getWidth() is nonzero.
     */
    private void createBackgroundBitmap() {
        Bitmap backgroundBitmapOriginal = BitmapFactory.decodeResource(
                getResources(), R.drawable.progress_background_jewels);

        int width = getWidth();
        int height;

        if (backgroundBitmapOriginal.getWidth() > backgroundBitmapOriginal.getHeight()) {
            height = width * backgroundBitmapOriginal.getHeight() / backgroundBitmapOriginal.getWidth();
        } else {
            int tmpHeight = getWidth();
            width = tmpHeight * backgroundBitmapOriginal.getWidth() / backgroundBitmapOriginal.getHeight();
            height = tmpHeight;
        }

        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmapOriginal, width, height, false);
    }

    private void createJewelsBitmap() {
        Bitmap jewelsBitmapOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.progress_jewels);

        int width = getWidth();
        int height;

        if (jewelsBitmapOriginal.getWidth() > jewelsBitmapOriginal.getHeight()) {
            height = width * jewelsBitmapOriginal.getHeight() / jewelsBitmapOriginal.getWidth();
        } else {
            int tmpHeight = getWidth();
            width = tmpHeight * jewelsBitmapOriginal.getWidth() / jewelsBitmapOriginal.getHeight();
            height = tmpHeight;
        }
        jewelsBitmap = Bitmap.createScaledBitmap(jewelsBitmapOriginal, width, height, false);
        // The progress bitmap is allocated here so that it always matches the scaled jewel size.
        progressBitmap = Bitmap.createBitmap(jewelsBitmap.getWidth(), jewelsBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public float getProgress() {
        return progress;
    }

    public int getStarsAchieved() {
        int starsAchieved = 0;

        if (star1Achieved) {
            starsAchieved++;
        }

        if (star2Achieved) {
            starsAchieved++;
        }

        if (star3Achieved) {
            starsAchieved++;
        }

        return starsAchieved;
    }

    /**
     * Skipped while the bitmaps are absent (before the first draw or after detach), once progress
     * is above 1.0, or when toValue is exactly 0. Cancelling a running animator also runs its end
     * listener, which commits that animator's target to progress. The new animation therefore
     * starts from the old target.
     */
    public void animateProgress(float toValue, long duration) {
        if (progressBitmap != null
                && jewelsBitmap != null
                && !(progress > 1.0)
                && toValue != 0.0f) {

            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }

            progressAnimator = ValueAnimator.ofFloat(progress, toValue);
            // A duration of 0 falls back to 200 ms.
            progressAnimator.setDuration(duration != 0 ? duration : 200);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Canvas canvas = new Canvas(progressBitmap);
                    canvas.drawBitmap(jewelsBitmap, 0, 0, null);
                    // The unreached part is erased from fraction × width to the right edge. At 0.5
                    // with a width of 300, x from 150 to 300 is cleared.
                    canvas.drawRect((float) valueAnimator.getAnimatedValue() * jewelsBitmap.getWidth(), 0, jewelsBitmap.getWidth(), jewelsBitmap.getHeight(), paint);
                    checkStarMilestones((float) valueAnimator.getAnimatedValue());
                    invalidate();
                }
            });
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // This null check covers detach, which recycles and nulls the bitmaps before
                    // cancelling the animator, so a cancelled animation draws nothing.
                    if (progressBitmap != null) {
                        Canvas canvas = new Canvas(progressBitmap);
                        canvas.drawBitmap(jewelsBitmap, 0, 0, null);
                        canvas.drawRect(toValue * jewelsBitmap.getWidth(), 0, jewelsBitmap.getWidth(), jewelsBitmap.getHeight(), paint);
                        invalidate();

                        checkStarMilestones(toValue);

                        progress = toValue;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            progressAnimator.start();
        }
    }

    /**
     * Bitmaps are released first so that the cancel below, whose end callback checks
     * progressBitmap, cannot draw into them.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (jewelsBitmap != null) {
            jewelsBitmap.recycle();
            jewelsBitmap = null;
        }

        if (progressBitmap != null) {
            progressBitmap.recycle();
            progressBitmap = null;
        }

        starListener = null;

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bitmaps are built here because the width is known only after layout. Both are keyed on
        // backgroundBitmap, so they are rebuilt together after a detach.
        if (backgroundBitmap == null) {
            createBackgroundBitmap();
            createJewelsBitmap();
        }

        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // The horizontal offset is (height/2 + width − jewelWidth)/2. For example, a height of
        // 100, width of 400 and jewel width of 300 give (50 + 100)/2 = 75. The vertical position
        // centres the strip, then lifts it 2 px.
        canvas.drawBitmap(progressBitmap, (getHeight() / 2 + getWidth() - jewelsBitmap.getWidth()) / 2, getHeight() / 2 - progressBitmap.getHeight() / 2 - 2, null);
    }

    public void setStarListener(StarListener starListener) {
        this.starListener = starListener;
    }

    /**
     * Compares against the committed progress, so a threshold fires once per crossing, and each
     * flag stops repeats. Only one star is reported per call because of the else-if chain. If one
     * frame jumps past both 0.65 and 0.8, star 2 fires on a later frame, since progress is still
     * below 0.8. A listener must be set before any threshold is crossed.
     */
    private void checkStarMilestones(float newProgress) {
        if (progress < 0.65f && newProgress >= 0.65f && !star1Achieved) {
            starListener.onStarAchieved(1);
            star1Achieved = true;
        } else if (progress < 0.8f && newProgress >= 0.8f && !star2Achieved) {
            starListener.onStarAchieved(2);
            star2Achieved = true;
        } else if (progress < 1.0f && newProgress >= 1.0f && !star3Achieved) {
            starListener.onStarAchieved(3);
            star3Achieved = true;
        }
    }

    /**
     * Receives the star number, 1, 2 or 3.
     */
    public interface StarListener {
        void onStarAchieved(int starNumber);
    }
}
