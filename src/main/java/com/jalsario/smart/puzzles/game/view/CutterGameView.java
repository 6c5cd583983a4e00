/*
 * Runs a region-cutting puzzle on a texture surface. A ball moves inside the uncut region while
 * the user drags a figure from below the board onto it, which starts a CutterLine that trims the
 * region. setupTexture builds paints and bitmaps, setSurfaceSize sizes the board, ball and figure,
 * and loadLevel (which refuses to run before sizing) shapes the board from the level's cells and
 * sets the area target. A 12 ms handler tick moves the ball and, during a cut, checks it against
 * the line. A hit stops the ticks and reports failure, while a finished cut swaps in the trimmed
 * region and recomputes progress.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.CutterGameActivity;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.cutter.CutterBall;
import com.jalsario.smart.puzzles.model.cutter.CutterFigure;
import com.jalsario.smart.puzzles.model.cutter.CutterLine;
import com.jalsario.smart.puzzles.model.cutter.JsonCutterLevel;
import com.jalsario.smart.puzzles.model.flow.GameCell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CutterGameView extends GameTextureView implements TextureView.SurfaceTextureListener {

    private Paint outlinePaint;
    private Paint cutLinePaint;

    /**
     * The level's whole board area, drawn as a translucent layer behind what is left to cut.
     */
    private Region boardRegion;
    /**
     * The part of the board not yet cut away; its pixel area drives progress.
     */
    private Region cutRegion;
    /**
     * Where the figure rests, centered below the board; a release that does not start a cut puts
     * the figure back here.
     */
    private RectF figureStartRect;

    private Paint ballPaint;
    private Paint overlayPaint;
    private Paint cutAreaPaint;
    private Paint figurePaint;

    private Map<String, Bitmap> figureBitmaps;
    private Map<String, Bitmap> smallFigureBitmaps;
    private CutterGameActivity.CutterGameListener activityListener;

    private CutterBall ball;
    private CutterLine cutLine;
    private CutterFigure figure;

    private int boardSize;
    private int currentArea;

    /**
     * True from startCut until the line reports that it is finished. While true, the tick checks
     * for collisions and the figure is hidden.
     */
    private boolean isCutting;
    private boolean running;
    private long lastTouchTime;

    /**
     * Null whenever the ball loop is stopped.
     */
    private Handler handler;

    /**
     * drawRegionOutline transforms boundary paths through this matrix; setupTexture sets it to a
     * scale of 1.
     */
    private Matrix matrix = new Matrix();
    /**
     * Scratch paths reused by every drawRegionOutline call.
     */
    private Path path = new Path();
    private Path temp = new Path();

    private GameViewListener gameCallback;

    /**
     * The number of pixels that must be cut away for 100% progress; set in loadLevel.
     */
    private int targetArea;
    private int initialArea;

    private JsonCutterLevel level;
    private int columns;
    private int rows;

    private Runnable ballTick;

    /**
     * Called from the ball tick only while a cut is running. A ball touching the unfinished line
     * fails the cut: the line is told, ticking stops so the ball freezes, and the activity is
     * notified.
     */
    private void checkBallCollision() {
        if (cutLine == null) {
            return;
        }

        boolean collision = cutLine.intersects(ball.getBallRect());
        if (collision) {
            cutLine.onCollision();
            stopUpdates();

            activityListener.onCutFailed();
        }
    }

    public CutterGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the level's board shape: a grid of square cells inside the boardSize square centered
     * in the view, with the filled cells merged into one region. Here the local boardSize is the
     * cell size, boardSize / max(columns, rows); boardSize 972 with 6 by 4 cells gives 162 px
     * cells.
     */
    private void buildBoardCells(int width, int height) {
        int boardSize = this.boardSize / (columns < rows ? rows : columns);
        // (width - boardSize) / 2 is integer division, so an odd difference loses half a pixel.
        RectF boardRect = new RectF((width - this.boardSize) / 2,
                (height - this.boardSize) / 2,
                (width - this.boardSize) / 2 + this.boardSize,
                (height - this.boardSize) / 2 + this.boardSize);

        GameCell[][] cells = new GameCell[columns][rows];

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j] = new GameCell(i, j, new RectF(boardRect.left + i * boardSize,
                        boardRect.top + j * boardSize,
                        boardRect.left + i * boardSize + boardSize,
                        boardRect.top + j * boardSize + boardSize));
            }
        }

        // Only cells listed by the level become part of the board.
        List<Point> points = level.getCells();
        for (Point point : points) {
            cells[point.x][point.y].setState(GameCell.STATE_FILLED);
        }

        Rect r;
        boardRegion = new Region();
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getState() == GameCell.STATE_FILLED) {
                    RectF rect = cells[i][j].getRect();
                    // Edges are truncated to ints because Region works in whole pixels.
                    r = new Rect((int) rect.left, (int) rect.top,
                            (int) rect.right, (int) rect.bottom);
                    boardRegion.union(r);
                }
            }
        }

        // setPath rewrites the existing cutRegion object in place, clipped to boardRegion, whereas
        // boardRegion was replaced by a new object above.
        cutRegion.setPath(boardRegion.getBoundaryPath(), boardRegion);
    }

    /**
     * Draws a region's boundary with whatever paint is given, fill or stroke. Both scratch paths
     * are reset first so that no contour from the previous call remains.
     */
    private void drawRegionOutline(Canvas canvas, Region region, Paint outlinePaint){
        path.reset();
        temp.reset();
        region.getBoundaryPath(path);
        path.transform(matrix, temp);
        canvas.drawPath(temp, outlinePaint);
    }

    private void createFigure() {
        figure = new CutterFigure(figureStartRect);
    }

    /**
     * Adds up the rectangles RegionIterator splits the region into. They do not overlap, so the
     * total is the pixel area: two adjacent 100x100 cells give 20000, and an empty region gives 0.
     */
    private int regionArea(Region region) {
        RegionIterator iter = new RegionIterator(region);
        Rect r = new Rect();
        int area = 0;
        while (iter.next(r)) {
            area += r.width() * r.height();
        }

        return area;
    }

    /**
     * Starts a cut at the drop point, using the figure's type and width. The callback runs when
     * the line finishes: it swaps in the trimmed region, makes a fresh figure at figureStartRect,
     * clears isCutting and recomputes progress.
     */
    private void startCut(float x, float y) {
        isCutting = true;

        cutLine = new CutterLine(
                cutRegion,
                (int) x,
                (int) y,
                figure.getType(),
                ball, (int) figure.getRect().width(),
                smallFigureBitmaps,
                region -> {
                    // cutRegion now refers to a new object, so setFigureRegion passes it to the
                    // ball, which was built with the earlier one.
                    cutRegion = region;
                    ball.setFigureRegion(cutRegion);
                    createFigure();
                    isCutting = false;

                    updateProgress();
                });
    }

    /**
     * Progress is the removed area as a percentage of targetArea, truncated. With initialArea
     * 100000, targetArea 60000 and 70000 left, it is 100 / 60000 * 30000 = 50; cutting past the
     * target gives more than 100.
     */
    private void updateProgress() {
        currentArea = regionArea(cutRegion);
        int progress = (int) (100 / (float) targetArea * ((float) initialArea - currentArea));

        if (activityListener != null) {
            activityListener.onProgressChanged(progress);
            // A finished cut turns off any active hint.
            if (ball.isUseHint()) {
                ball.setUseHint(false);
            }
        }

        // At 100% or more, the ball stops and onFinished fires after 300 ms; both are skipped if
        // no game callback is set.
        if (progress >= 100) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gameCallback != null) {
                        stopUpdates();
                        gameCallback.onFinished();
                    }
                }
            }, 300);
        }
    }

    /**
     * Turns on the ball's hint mode; if it is already on, one hint is added back to GameManager
     * instead.
     */
    public void useHint() {
        if (!ball.isUseHint()) {
            ball.setUseHint(true);
        } else {
            GameManager.getInstance().addHints(1);
        }
    }

    /**
     * Sizes everything from the surface: a board square at 90% of the shorter side, stroke widths
     * relative to it, a square board region with a copy as the cut region, the figure's start
     * rect, and a ball at the board center with a size argument of 2% of boardSize. The regions
     * are full squares here; loadLevel narrows them to the level shape.
     */
    @Override
    protected void setSurfaceSize(int width, int height) {
        boardSize = (int) (Math.min(width, height) * 0.9f);
        outlinePaint.setStrokeWidth(boardSize * 0.01f);
        cutLinePaint.setStrokeWidth(boardSize * 0.005f);
        boardRegion = new Region((width - boardSize) / 2,
                (height - boardSize) / 2,
                (width - boardSize) / 2 + boardSize,
                (height - boardSize) / 2 + boardSize);
        cutRegion = new Region(boardRegion);

        // The start rect is a square of 20% of boardSize, centered across the view and midway
        // between the board's bottom and the view's bottom. For 1080x1920, boardSize is 972, the
        // board bottom is 1446, the center y is 1446 + 474 / 2 = 1683 and halfSize is 97, so the
        // rect spans x 443 to 637 and y 1586 to 1780.
        float size = boardSize * 0.2f;
        int halfSize = (int) size/2;

        figureStartRect = new RectF(width/2 - halfSize,
                boardRegion.getBounds().bottom + (height - boardRegion.getBounds().bottom)/2 - halfSize,
                width/2 + halfSize,
                boardRegion.getBounds().bottom + (height - boardRegion.getBounds().bottom)/2 + halfSize);

        ball = new CutterBall(cutRegion.getBounds().centerX(), cutRegion.getBounds().centerY(), (int) (boardSize * 0.02f), boardRegion, cutRegion);
        createFigure();
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // Skips frames until the surface has a size and setSurfaceSize has created the ball.
        if (getWidth() == 0 || getHeight() == 0 || ball == null) {
            return;
        }

        // CLEAR mode ignores the color and sets every pixel to transparent before the frame is
        // redrawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Layer order: the translucent full board, the uncut region filled, then its white
        // outline.
        drawRegionOutline(canvas, boardRegion, overlayPaint);
        drawRegionOutline(canvas, cutRegion, cutAreaPaint);
        drawRegionOutline(canvas, cutRegion, outlinePaint);

        ball.draw(canvas, ballPaint);

        if (cutLine != null) {
            cutLine.draw(canvas, cutLinePaint);
        }

        // The figure is hidden while a cut runs; startCut's callback replaces it.
        if (!isCutting) {
            figure.draw(canvas, figurePaint, figureBitmaps);
        }
    }

    /**
     * Creates the paints and decodes the figure bitmaps into two maps keyed by name; figure.draw
     * receives one map and each CutterLine the other.
     */
    @Override
    protected void setupTexture() {
        super.setupTexture();

        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setColor(Color.WHITE);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(Color.parseColor("#4DFFFFFF"));

        cutAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutAreaPaint.setStyle(Paint.Style.FILL);
        cutAreaPaint.setColor(Color.parseColor("#ebc2c2"));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);

        cutLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cutLinePaint.setColor(Color.WHITE);

        figurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        figurePaint.setColor(Color.WHITE);
        figureBitmaps = new HashMap<>();
        figureBitmaps.put("figure_top_right", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_top_right));
        figureBitmaps.put("figure_left_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_left_bottom));
        figureBitmaps.put("figure_right_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_right_bottom));
        figureBitmaps.put("figure_top_left", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_top_left));
        figureBitmaps.put("figure_left_right", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_left_right));
        figureBitmaps.put("figure_top_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_top_bottom));

        smallFigureBitmaps = new HashMap<>();
        smallFigureBitmaps.put("small_figure_top_right", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_top_right));
        smallFigureBitmaps.put("small_figure_left_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_left_bottom));
        smallFigureBitmaps.put("small_figure_right_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_right_bottom));
        smallFigureBitmaps.put("small_figure_top_left", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_top_left));
        smallFigureBitmaps.put("small_figure_left_right", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_left_right));
        smallFigureBitmaps.put("small_figure_top_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_top_bottom));

        figureBitmaps.put("figure_rotation", BitmapFactory.decodeResource(getResources(), R.drawable.rotation));

        matrix = new Matrix();
        matrix.setScale(1, 1, 0, 0);
    }

    /**
     * Handles dragging the figure. It always returns true so the view receives the whole gesture,
     * and it ignores touches until running is set.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!running || figure == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();

                // A drag can only start inside the start rect. The y value is raised by half the
                // figure's height so the figure sits above the finger, and the same offset is used
                // on move and on drop.
                if (figureStartRect.contains(event.getX(), event.getY()) && !figure.isMoving()) {
                    figure.onTouchDown(event.getX(), event.getY() - figure.getRect().height()/2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored for the first 250 ms after the down, so a quick tap leaves the
                // figure in place and is handled as a rotation on release.
                if (figure.isMoving() && System.currentTimeMillis() - lastTouchTime > 250) {
                    figure.onMove(event.getX(), event.getY() - figure.getRect().height()/2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A cut starts only if the figure was being dragged and the offset drop point lies
                // inside the uncut region. Any other release rotates the figure if the finger is
                // on it, then returns it to figureStartRect.
                if (cutRegion.contains((int) event.getX(), (int) (event.getY() - figure.getRect().height()/2)) && figure.isMoving()) {
                    startCut(event.getX(), event.getY() - figure.getRect().height()/2);
                    activityListener.onCutStarted();
                    figure.onPerformCut();
                } else {
                    if (figure.getRect().contains(event.getX(), event.getY())) {
                        figure.rotate();
                    }
                    figure.setRect(figureStartRect);
                }

                figure.setMoving(false);
                break;
        }
        return true;
    }

    /**
     * Has no effect, running included, unless GameTextureView's render thread exists and is alive.
     */
    public void setRunning(boolean running) {
        if (renderThread != null && renderThread.isAlive()) {
            this.running = running;
            renderThread.setRunning(running);
        }
    }

    /**
     * Removes the pending tick and clears handler. The tick checks handler before rescheduling, so
     * stopping from inside a tick, as checkBallCollision does, also ends the loop.
     */
    public void stopUpdates() {
        if (handler != null) {
            handler.removeCallbacks(ballTick);
            handler = null;
        }
    }

    /**
     * Ball loop: every 12 ms the ball moves and, while a cut runs, is checked against the line.
     * Each call creates a new Handler on the calling thread's looper.
     */
    public void startUpdates() {
        handler = new Handler();
        handler.postDelayed(ballTick = new Runnable() {
            @Override
            public void run() {
                if (ball != null) {
                    ball.updatePosition();
                    if (isCutting) {
                        checkBallCollision();
                    }
                }

                if (handler != null) {
                    handler.postDelayed(ballTick, 12);
                }
            }
        }, 12);
    }

    public void setCallbacks(GameViewListener gameCallback, CutterGameActivity.CutterGameListener activityListener) {
        this.gameCallback = gameCallback;
        this.activityListener = activityListener;
    }

    /**
     * Returns false without changing anything if setSurfaceSize has not run yet. Otherwise it
     * shapes the board from the level, then records the starting area and the target:
     * ceil(initialArea * cutArea / 100), using 60 when the level's cutArea is 0. An initialArea of
     * 100000 at the default gives 60000.
     */
    public boolean loadLevel(JsonCutterLevel level, int speed) {
        if (cutRegion == null || boardSize <= 0) {
            return false;
        }

        this.level = level;
        columns = level.getColumnCount();
        rows = level.getRowCount();

        buildBoardCells(getWidth(), getHeight());

        initialArea = regionArea(cutRegion);
        targetArea = (int) Math.ceil(initialArea * ((level.getCutArea() == 0 ? 60 : level.getCutArea()) / 100f));

        if (ball != null) {
            ball.initSpeed(speed);
        }

        // From here on, touches are handled.
        running = true;

        return true;
    }

    @Override
    protected void releaseSurface() {

    }
}
