/*
 * Runs one percentage-guessing round at a time: it fits a vector figure into the upper area, fills
 * a random share of its area from the bottom with an animated gradient liquid, and lets the player
 * drag a slider to guess that share. setLevel must come before startRound. startRound waits
 * through loadPending until onSizeChanged has laid out the rectangles and bitmaps. Touch input
 * counts only while interactive is true, and that flag is cleared during the fill animation and
 * after an answer. On release the guess is checked against correctPercent within a per-round
 * deviation, and the listener hears the outcome two seconds later.
 */
package com.jalsario.smart.puzzles.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.sdsmdg.harjot.vectormaster.models.PathModel;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.PercentsGameActivity;
import com.jalsario.smart.puzzles.model.percents.JsonPercentsLevel;

import java.util.Random;

public class PercentsGameView extends View {

    private JsonPercentsLevel level;
    private PercentsGameActivity.RoundListener listener;
    private int roundIndex;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint overlayPaint;
    private Paint textPaint;
    private Paint clearPaint;
    private int[] figureResIds;

    private Path figurePath;
    private RectF figureRect;
    private RectF pathBounds;
    private Rect textBounds;
    private int highlightStartColor;
    private int highlightEndColor;

    /**
     * Bounds for correctPercent, set in setLevel; the upper bound is exclusive because of how
     * nextInt is used in startRound.
     */
    private int minPercent;
    private int maxPercent;

    private boolean interactive;

    /**
     * Liquid area in view coordinates, rebuilt each frame by updateFill while the rise animates.
     */
    private Region fillRegion;

    private int[] fillStartColors;
    private int[] fillEndColors;
    private int fillStartColor;
    private int fillEndColor;

    /**
     * Half-width of the accepted answer window for the current round, from getRoundDeviation.
     */
    private int deviation;

    private int correctPercent;
    private int sliderPercent;

    private RectF frameRect;
    private RectF progressRect;
    private RectF sliderRect;
    /**
     * progressRect enlarged on every side so that drags slightly off the bar still move the
     * slider.
     */
    private RectF touchRect;

    private Bitmap frameBitmap;
    private Bitmap progressBackgroundBitmap;
    private Bitmap progressBitmap;
    private Bitmap sliderBitmap;

    /**
     * The scaled progress bitmap with everything right of sliderPercent erased; redrawOverlay
     * rebuilds it.
     */
    private Bitmap sliderOverlayBitmap;
    private Bitmap successOverlayBitmap;

    /**
     * Stays identity (set in initResources) and is used only by drawRegion; startRound's fitting
     * matrix is a separate local.
     */
    private Matrix scaleMatrix = new Matrix();
    private Path regionPath = new Path();
    private Path transformedPath = new Path();

    private boolean overlayShown;

    /**
     * Set when startRound runs before layout, so onSizeChanged can start the round once figureRect
     * exists.
     */
    private boolean loadPending;

    public PercentsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void animateFill(final Region region) {
        interactive = false;

        // The bounds are read before the animation because updateFill overwrites this same region
        // each frame, which shrinks its bounds.
        final int left = region.getBounds().left;
        final int right = region.getBounds().right;
        final int bottom = region.getBounds().bottom;
        // Animates the clip rectangle's top edge from the fill's bottom to its final top, so the
        // liquid rises to exactly the target region over 1.5 s after a 0.5 s delay.
        ValueAnimator fillingAnimator = ValueAnimator.ofInt(region.getBounds().bottom, region.getBounds().top);
        fillingAnimator.setDuration(1500);
        fillingAnimator.setStartDelay(500);
        fillingAnimator.addUpdateListener(animation -> updateFill(region, left, right, bottom, animation));
        fillingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                interactive = true;
            }
        });
        fillingAnimator.start();
    }

    /**
     * The region becomes a boundary path so it can be drawn with the anti-aliased gradient paint;
     * the reused path fields avoid allocating during onDraw.
     */
    private void drawRegion(Canvas canvas, Region fillRegion, Paint paint) {
        regionPath.reset();
        transformedPath.reset();
        fillRegion.getBoundaryPath(regionPath);
        regionPath.transform(scaleMatrix, transformedPath);
        canvas.drawPath(transformedPath, paint);
    }

    /**
     * Adds up the areas of the region's non-overlapping rectangles to get its pixel count; for
     * example, rectangles of 10x5 and 4x3 give 62, and an empty region gives 0.
     */
    private int computeArea(Region region) {
        RegionIterator itr = new RegionIterator(region);

        Rect r = new Rect();
        int area = 0;
        while (itr.next(r)) {
            area += (r.width() * r.height());
        }

        return area;
    }

    private void initResources() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR erases destination pixels; redrawOverlay uses it to cut off the bar to the right
        // of the slider.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN tints only pixels already present, so showRange's band follows the shape of the
        // background bitmap drawn beneath it.
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        overlayPaint.setColor(Color.parseColor("#4400FF00"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.percents_text_size));

        pathBounds = new RectF();
        textBounds = new Rect();

        highlightStartColor = Color.parseColor("#66FFFFFF");
        highlightEndColor = Color.parseColor("#00FFFFFF");

        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_percentages);
        progressBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.background_progress_percentages);
        sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slider_percentages);

        // Indexed by the figure numbers in the level; startRound skips any index past the end of
        // this array.
        figureResIds = new int[] {
                R.drawable.square_percents,
                R.drawable.hex_percents,
                R.drawable.circle_percents,
                R.drawable.glass_percents,
                R.drawable.cup_percents,
                R.drawable.bulb_percents,
                R.drawable.heart_percents,
                R.drawable.flask_percents,
                R.drawable.vase_percents,
                R.drawable.apple_percents,
                R.drawable.pear_percents,
                R.drawable.mapple_percents,
                R.drawable.rocket_percents,
                R.drawable.leaf_percents,
                R.drawable.bottle_percents,
                R.drawable.bottle2,
                R.drawable.bottle3,
                R.drawable.bottle4,
                R.drawable.bottle5
        };

        // Start and end colours are picked independently in startRound, so a gradient can mix
        // entries from the two arrays.
        fillStartColors = new int[]{
                Color.parseColor("#e7fa00"),
                Color.parseColor("#00e6f3"),
                Color.parseColor("#f78ba7"),
                Color.parseColor("#b8e029"),
                Color.parseColor("#d65bff")};

        fillEndColors = new int[]{Color.parseColor("#f3a500"),
                Color.parseColor("#008cf9"),
                Color.parseColor("#d02874"),
                Color.parseColor("#56a842"),
                Color.parseColor("#950be7")};

        scaleMatrix.setScale(1f, 1f, 0, 0);
    }

    /**
     * Narrows the level's deviation as rounds advance, and adding 0.5f rounds to the nearest
     * integer; with a deviation of 10, round index 2 gives 10*0.6+0.5=6.5, which becomes 6, and
     * index 5 or above gives 1.
     */
    private int getRoundDeviation() {
        if (roundIndex == 0) {
            return level.getDeviation();
        } else if (roundIndex == 1) {
            return (int)(level.getDeviation() * 0.8f + 0.5f);
        } else if (roundIndex == 2) {
            return (int)(level.getDeviation() * 0.6f + 0.5f);
        } else if (roundIndex == 3) {
            return (int)(level.getDeviation() * 0.4f + 0.5f);
        } else if (roundIndex == 4) {
            return (int)(level.getDeviation() * 0.2f + 0.5f);
        } else {
            return (int)(level.getDeviation() * 0.1f + 0.5f);
        }
    }

    private void updateFill(Region fillRegion, int left, int right, int bottom, ValueAnimator animation) {
        // figurePath is null after reset(), so a fill animation still running then stops changing
        // the region.
        if (figurePath != null) {
            // Clips the figure to the rows between the animated top and the fixed bottom.
            fillRegion.setPath(figurePath, new Region(left, (int) animation.getAnimatedValue(), right, bottom));
            invalidate();
        }
    }

    /**
     * Runs two seconds after a correct answer, and the round index moves on only when a listener
     * exists.
     */
    private void nextRound() {
        if (listener != null) {
            roundIndex++;
            listener.onRoundPassed();
        }
    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onRoundFailed();
        }
    }

    /**
     * Needs the bitmaps made in onSizeChanged. The progress image is drawn raised by 5% of its
     * height, then cleared from sliderPercent onward; at width 500 and 40%, the clearing starts at
     * x=200.
     */
    private void redrawOverlay() {
        Canvas canvas = new Canvas(sliderOverlayBitmap);
        canvas.drawBitmap(progressBitmap, 0, -progressBitmap.getHeight() * 0.05f, null);
        canvas.drawRect(sliderOverlayBitmap.getWidth() * (sliderPercent / 100f), 0,
                sliderOverlayBitmap.getWidth(), sliderOverlayBitmap.getHeight(), clearPaint);
    }

    public void reset() {
        figurePath = null;
        sliderPercent = 0;
        overlayShown = false;
        textPaint.setColor(Color.WHITE);
        redrawOverlay();
        invalidate();
    }

    public void startRound() {
        // Before the first layout figureRect is null, so the round is only marked pending; it also
        // returns quietly once every figure in the level has been played.
        loadPending = figureRect == null;
        if (figureRect == null || roundIndex >= level.getFigures().length) {
            return;
        }
        int figureIndex = level.getFigures()[roundIndex];
        if (figureIndex >= figureResIds.length) {
            return;
        }
        overlayShown = false;

        VectorMasterDrawable figureDrawable = new VectorMasterDrawable(getContext(), figureResIds[figureIndex]);
        // Takes the stroke style and geometry from the path named "path" in the vector drawable.
        PathModel figureInfo = figureDrawable.getPathModelByName("path");
        strokePaint.setColor(figureInfo.getStrokeColor());
        strokePaint.setStrokeWidth(figureInfo.getStrokeWidth());
        strokePaint.setStrokeMiter(figureInfo.getStrokeMiterLimit());
        figurePath = figureInfo.getPath();

        // These locals shadow the fields of the same names. CENTER keeps the aspect ratio and
        // centres the figure inside figureRect.
        RectF pathBounds = new RectF();
        figurePath.computeBounds(pathBounds, true);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setRectToRect(pathBounds, figureRect, Matrix.ScaleToFit.CENTER);
        figurePath.transform(scaleMatrix);

        RectF newPathBounds = new RectF();
        figurePath.computeBounds(newPathBounds, true);

        // Turns the scaled path into pixels, clipped to its bounds truncated to integers;
        // computeArea measures this pixel set.
        Region figureRegion = new Region();
        figureRegion.setPath(figurePath, new Region((int) newPathBounds.left, (int) newPathBounds.top,
                (int) newPathBounds.right, (int) newPathBounds.bottom));

        int area = computeArea(figureRegion);

        // generate correct percent
        Random random = new Random();
        // Gives minPercent to maxPercent-1; for example, 20..79 for early levels.
        correctPercent = random.nextInt(maxPercent - minPercent) + minPercent;

        fillStartColor = fillStartColors[random.nextInt(fillStartColors.length)];
        fillEndColor = fillEndColors[random.nextInt(fillEndColors.length)];

        // For example, an area of 10000 pixels at 37% gives a target of 3700 pixels.
        int fillAreaTarget = (int) (area * correctPercent / 100f);

        // Starts from the figure's bottom pixel row intersected with the path.
        Region newFillRegion = new Region(figureRegion.getBounds().left, figureRegion.getBounds().bottom - 1,
                figureRegion.getBounds().right, figureRegion.getBounds().bottom);
        newFillRegion.setPath(figurePath, newFillRegion);

        // grow the fill upwards one row at a time until it covers the target area
        while (computeArea(newFillRegion) < fillAreaTarget) {
            newFillRegion.setPath(figurePath, new Region(figureRegion.getBounds().left,
                    newFillRegion.getBounds().top - 1,
                    figureRegion.getBounds().right, figureRegion.getBounds().bottom));
        }
        fillRegion = newFillRegion;

        deviation = getRoundDeviation();

        // The finished region is passed in, but the animation rebuilds it from empty and ends at
        // these same bounds.
        animateFill(fillRegion);
    }

    public int getCorrectPercent() {
        return correctPercent;
    }

    public RectF getProgressRect() {
        return progressRect;
    }

    /**
     * One-based for display, while roundIndex is zero-based.
     */
    public int getRound() {
        return roundIndex + 1;
    }

    public void setLevel(JsonPercentsLevel level, PercentsGameActivity.RoundListener listener) {
        this.level = level;
        this.listener = listener;
        interactive = false;
        roundIndex = 0;
        // Levels numbered below 30 use 20..79%; from level 30 on the range narrows to 30..69%.
        minPercent = level.getLevelNumber() < 30 ? 20 : 30;
        maxPercent = level.getLevelNumber() < 30 ? 80 : 70;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a round has loaded a figure.
        if (figurePath == null) {
            return;
        }

        // draw highlight
        figurePath.computeBounds(pathBounds, true);
        // The stroke paint briefly fills the figure with a top-to-bottom fading white, then goes
        // back to STROKE without a shader for the outline.
        strokePaint.setShader(new LinearGradient(pathBounds.left + pathBounds.width() / 2f,
                pathBounds.top, pathBounds.left + pathBounds.width() / 2f, pathBounds.bottom,
                highlightStartColor, highlightEndColor, Shader.TileMode.CLAMP));
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(figurePath, strokePaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setShader(null);

        // draw liquid
        if (fillRegion != null) {
            Rect bounds = fillRegion.getBounds();
            // Runs from fillStartColor at the bottom to fillEndColor at the top of the current
            // liquid bounds, so the gradient moves with the animation.
            fillPaint.setShader(new LinearGradient(bounds.left + bounds.width() / 2f, bounds.bottom,
                    bounds.left + bounds.width() / 2f, bounds.top,
                    fillStartColor, fillEndColor, Shader.TileMode.CLAMP));
            drawRegion(canvas, fillRegion, fillPaint);
            fillPaint.setShader(null);
        }

        // The outline is drawn after the liquid so it stays visible over it.
        canvas.drawPath(figurePath, strokePaint);

        // draw frame
        canvas.drawBitmap(frameBitmap, null, frameRect, null);

        // draw progress bg
        canvas.drawBitmap(progressBackgroundBitmap, null, progressRect, null);

        // draw range
        if (overlayShown) {
            // The hint band is drawn over the bar background but under the slider's filled part.
            canvas.drawBitmap(successOverlayBitmap, null, progressRect, null);
        }

        // draw progress
        canvas.drawBitmap(sliderOverlayBitmap, null, sliderRect, null);

        // draw progress slider
        canvas.drawBitmap(sliderBitmap, sliderRect.left + sliderRect.width() / 100f * sliderPercent
                        - sliderBitmap.getWidth() / 2f,
                sliderRect.top + sliderRect.height() / 2f - sliderBitmap.getHeight() / 2f,
                null);

        // draw text
        String progressText = sliderPercent + "%";
        textPaint.getTextBounds(progressText.toCharArray(), 0, progressText.length(), textBounds);
        // The baseline is moved down by half the text height so the digits sit centred in the
        // frame.
        canvas.drawText(sliderPercent + "%", frameRect.centerX(),
                frameRect.centerY() + textBounds.height() / 2f, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Bitmap originalProgressBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.progress_percentages);

        float bottomPadding = 0.05f;
        float topPadding = 0.05f;
        float sidePadding = 0.05f;
        // The bar spans the width less 5% on each side, has the background bitmap's height, and is
        // raised by 5% of the view height; with w=1000, h=2000 and a 60 px bitmap this gives
        // (50,1840,950,1900).
        progressRect = new RectF(w * sidePadding, h - progressBackgroundBitmap.getHeight(),
                w - w * sidePadding, h);
        progressRect.offset(0, -h * bottomPadding);

        // The frame keeps its bitmap size, sits centred just above the bar, and is lifted a
        // further 3% of the height.
        frameRect = new RectF(w / 2f - frameBitmap.getWidth() / 2f, progressRect.top - frameBitmap.getHeight(),
                w / 2f + frameBitmap.getWidth() / 2f, progressRect.top);
        frameRect.offset(0, -h * 0.03f);


        touchRect = new RectF(progressRect);
        touchRect.inset(-progressRect.width() * 0.2f, -progressRect.height() * 0.5f);

        // The figure area runs from 5% below the top to 5% of the height above the frame.
        figureRect = new RectF(w * sidePadding, h * topPadding,
                w - w * sidePadding, frameRect.top - h * topPadding);

        // Integer truncation can make these bitmaps up to one pixel smaller than progressRect;
        // they are stretched back when drawn into it.
        progressBitmap = Bitmap.createScaledBitmap(originalProgressBitmap,
                (int) progressRect.width(), (int) progressRect.height(), false);

        sliderOverlayBitmap = Bitmap.createBitmap((int) progressRect.width(),
                (int) progressRect.height(), Bitmap.Config.ARGB_8888);

        sliderRect = new RectF(progressRect);
        sliderRect.offset(0, progressRect.height() * topPadding);

        RectF successPercentRect = new RectF(progressRect);

        successOverlayBitmap = Bitmap.createBitmap((int) successPercentRect.width(),
                (int) successPercentRect.height(), Bitmap.Config.ARGB_8888);

        // Finishes a startRound call that came before the view had a size.
        if (loadPending) {
            startRound();
            loadPending = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are always consumed, even while input is locked, so the gesture stays with this
        // view.
        if (!interactive) {
            return true;
        }
        boolean invalidate = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (progressRect.contains(event.getX(), event.getY())) {
                    int oldValue = sliderPercent;
                    float width = progressRect.width() / 100f;
                    // Maps x across the bar to 0..100 with rounding; with a 900 px bar and x 333
                    // px from its left, 333/9+0.5 gives 37.
                    sliderPercent = (int) ((event.getX() - progressRect.left) / width + 0.5f);
                    if (oldValue != sliderPercent) {
                        invalidate = true;
                    }
                } else if (touchRect.contains(event.getX(), event.getY())) {
                    int oldValue = sliderPercent;
                    float width = progressRect.width() / 100f;
                    sliderPercent = (int) ((event.getX() - progressRect.left) / width + 0.5f);
                    // Outside the bar the raw value can fall below 0 or above 100, so it is
                    // clamped.
                    if (sliderPercent < 0) {
                        sliderPercent = 0;
                    }
                    if (sliderPercent > 100) {
                        sliderPercent = 100;
                    }
                    if (oldValue != sliderPercent) {
                        invalidate = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as an answer if it lands near the bar or the slider has been
                // moved off zero.
                if (touchRect.contains(event.getX(), event.getY()) || sliderPercent > 0) {
                    // Strict comparisons make the accepted window open: with correctPercent 40 and
                    // deviation 5, only guesses from 36 to 44 pass.
                    if (sliderPercent < correctPercent + deviation &&
                            sliderPercent > correctPercent - deviation) {
                        textPaint.setColor(Color.GREEN);
                        // The text colour changes at once, while the round outcome reaches the
                        // listener two seconds later.
                        postDelayed(this::nextRound, 2000L);
                    } else {
                        textPaint.setColor(Color.RED);
                        postDelayed(this::notifyFailed, 2000L);
                    }
                    listener.onAnswerSubmitted();
                    interactive = false;
                    listener.onRoundFinished();
                    invalidate = true;
                }
                break;
        }

        if (invalidate) {
            // The overlay bitmap is rebuilt before invalidating so the next onDraw shows the new
            // slider position.
            redrawOverlay();
            invalidate();
        }

        return true;
    }

    public void showRange() {
        // If no band can be shown now, the player gets one hint back through GameManager.
        if (!interactive || overlayShown) {
            GameManager.getInstance().addHints(1);
            return;
        }

        overlayShown = true;
        int from;
        int to;
        // The band covers the whole accepted window plus half a deviation more on one side, which
        // is fixed when it would pass 0 or 100 and random otherwise. With correctPercent 30 and
        // deviation 10, the band is either 15..40 or 20..45.
        if (correctPercent - deviation - deviation * 0.5f < 0) {
            from = 0;
            to = (int) (correctPercent + deviation + deviation * 0.5f);
        } else if (correctPercent + deviation + deviation * 0.5f > 100) {
            from = (int) (correctPercent - deviation - deviation * 0.5f);
            to = 100;
        } else {
            Random random = new Random();
            int fromOffset = random.nextInt(2);
            if (fromOffset == 0) {
                from = (int) (correctPercent - deviation - deviation * 0.5f);
                to = correctPercent + deviation;
            } else {
                from = correctPercent - deviation;
                to = (int) (correctPercent + deviation + deviation * 0.5f);
            }
        }

        // The background is redrawn first so the SRC_IN paint has pixels to tint between from and
        // to.
        Canvas canvas = new Canvas(successOverlayBitmap);
        canvas.drawBitmap(progressBackgroundBitmap, null,
                new RectF(0, 0, successOverlayBitmap.getWidth(), successOverlayBitmap.getHeight()), null);
        canvas.drawRect(successOverlayBitmap.getWidth() * (from / 100f), 0,
                successOverlayBitmap.getWidth() * (to / 100f), successOverlayBitmap.getHeight(), overlayPaint);

        invalidate();
    }
}
