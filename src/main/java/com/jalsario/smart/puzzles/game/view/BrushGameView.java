/*
 * Draws a grid puzzle in which a sun sprite, moved by fling gestures through BrushPlayer, paints
 * the target cells that a JsonBrushLevel marks. onSizeChanged sizes the board through layoutBoard.
 * startLevel rebuilds the grid with the stored view size, sets cell states and creates the player.
 * Each turn the player reports comes back through onTurnEnded, which spends a turn;
 * checkCompletion then ends the level, reports no turns left, plays the next hint move or
 * re-enables input. The canMove flag gates touches between those steps, and a 16 ms tick loop
 * redraws while the player animates.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.BrushGameActivity;
import com.jalsario.smart.puzzles.model.brush.BrushGameCell;
import com.jalsario.smart.puzzles.model.brush.BrushPlayer;
import com.jalsario.smart.puzzles.model.brush.JsonBrushLevel;

import java.util.List;

public class BrushGameView extends View {

    private BrushPlayer player;

    private Paint cellPaint;
    private Paint sunPaint;
    private Paint bitmapPaint;

    private JsonBrushLevel level;

    private RectF boardRect;

    private int columns;
    private int rows;
    private int cellSize;
    private int viewWidth;
    private int viewHeight;
    private float cellGap;
    /**
     * Multiplier that turns the number of moves in the level's step path into the turn budget.
     */
    private float turnsPerStep;

    private GestureDetectorCompat gestureDetector;

    private Bitmap sunBitmap;
    private Bitmap yellowSquareBitmap;
    private Bitmap purpleSquareBitmap;

    /**
     * Indexed [column][row]. Every layoutBoard call replaces the whole array, so cell states only
     * mean something after startLevel sets them.
     */
    private BrushGameCell[][] cells;

    private Handler handler = new Handler();
    /**
     * While this is false, onDown refuses the touch, so no fling can begin.
     */
    private boolean canMove;
    private BrushGameActivity.BrushGameListener gameListener;
    private int turns;

    public BrushGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Runs after each reported turn. The level is solved only if no cell is still STATE_EMPTY.
     * Otherwise a count of zero or less ends the game, pending hint moves are played one per turn
     * through player.useHint, and only when none remain is input handed back.
     */
    private void checkCompletion() {
        boolean solved = true;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                BrushGameCell cell = cells[i][j];
                if (cell.getState() == BrushGameCell.STATE_EMPTY) {
                    solved = false;
                    // Leaves only the row loop; solved is already false, so the remaining columns
                    // cannot change the outcome.
                    break;
                }
            }
        }

        if (solved) {
            gameListener.onLevelCompleted();
        } else {
            if (turns <= 0) {
                gameListener.onOutOfTurns();
            } else {
                if (player.getHintMoves() > 0) {
                    player.useHint();
                } else {
                    canMove = true;
                    gameListener.onMovesEnabled(true);
                }
            }
        }
    }

    /**
     * Fits the larger grid dimension into 90% of the shorter view side with square cells and
     * centers the board. For example a 1080x1920 view with 5 columns and 7 rows gives boardSize
     * 972, cellSize 972 / 7 = 138 (integer division), and a 690x966 board with its top-left corner
     * at (195, 477).
     */
    private void layoutBoard(int width, int height) {
        // No grid size is known before a level is started; returning here also avoids dividing by
        // zero.
        if (columns == 0 || rows == 0) {
            return;
        }

        int boardSize = (int) (Math.min(width, height) * 0.9f);
        cellSize = boardSize / (columns >= rows ? columns : rows);
        // Centers using the viewWidth and viewHeight fields rather than the parameters; both
        // callers pass those same values.
        boardRect = new RectF((viewWidth - cellSize * columns) / 2f,
                (viewHeight - cellSize * rows) / 2f,
                (viewWidth - cellSize * columns) / 2f + cellSize * columns,
                (viewHeight - cellSize * rows) / 2f + cellSize * rows);

        cells = new BrushGameCell[columns][rows];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j] = new BrushGameCell(i, j, new RectF(boardRect.left + i * cellSize,
                        boardRect.top + j * cellSize,
                        boardRect.left + i * cellSize + cellSize,
                        boardRect.top + j * cellSize + cellSize));
            }
        }
        // onDraw draws each tile's flat purple base shifted up by this amount (10% of a cell), so
        // a strip of it shows above the tile's bitmap.
        cellGap = cellSize * 0.1f;
    }

    private void initialize() {
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setColor(Color.parseColor("#9A21EC"));
        cellPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sunPaint.setStyle(Paint.Style.FILL);

        // The detector only delivers a fling when onDown accepted the gesture, so the checks in
        // onDown are what block flings during a move.
        gestureDetector = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDown(MotionEvent event) {
                        if (!canMove) {
                            // Reporting the DOWN as unhandled makes onTouchEvent return false, so
                            // the view gets no further events of this gesture.
                            return false;
                        }
                        return player != null && !player.isMoving();
                    }

                    @Override
                    public boolean onFling(MotionEvent event1,
                                           MotionEvent event2, float velocityX,
                                           float velocityY) {
                        if (player == null || player.isMoving()) {
                            return true;
                        }

                        // The axis with the larger speed picks the direction; velocityX -900 with
                        // velocityY 300 is a left fling. canMove takes the move method's result,
                        // so a false result blocks new gestures until canMove is set again.
                        if (Math.abs(velocityX) > Math.abs(velocityY)) {
                            if (velocityX > 0) {
                                canMove = player.moveRight();
                            } else {
                                canMove = player.moveLeft();
                            }
                        } else {
                            if (velocityY > 0) {
                                canMove = player.moveDown();
                            } else {
                                canMove = player.moveUp();
                            }
                        }
                        return true;
                    }
                });

        sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_icon);
        yellowSquareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_square_sun);
        purpleSquareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.purple_square_sun);
    }

    /**
     * Handed to each BrushPlayer this view creates, as the way finished turns are reported back.
     */
    private BrushPlayer.TurnEndListener turnEndListener = this::onTurnEnded;

    private void onTurnEnded() {
        // Decremented before checkCompletion, so the out-of-turns test already counts this move.
        turns--;
        gameListener.onTurnsChanged();
        checkCompletion();
    }

    public int getTurns() {
        return turns;
    }

    public boolean isInteractive() {
        return canMove;
    }

    /**
     * Sets a level up from scratch: grid size, layout, turn budget, cell states, an offset based
     * on the borders, and a new player on the first step.
     */
    public void startLevel(JsonBrushLevel level, float turnsPerStep, boolean isRestored, BrushGameActivity.BrushGameListener gameListener) {
        columns = level.getColumns();
        rows = level.getRows();

        this.level = level;
        this.turnsPerStep = turnsPerStep;
        this.gameListener = gameListener;

        layoutBoard(viewWidth, viewHeight);

        // The budget is the number of moves in the step path times turnsPerStep, truncated: 11
        // steps at 1.5 give (11 - 1) * 1.5 = 15 turns.
        turns = (int) ((level.getSteps().size() - 1) * turnsPerStep);

        // Cells not listed in the level's points stay STATE_OFF, and onDraw skips them in both
        // passes.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j].setState(BrushGameCell.STATE_OFF);
            }
        }

        List<Point> points = level.getPoints();
        for (Point point : points) {
            cells[point.x][point.y].setState(BrushGameCell.STATE_EMPTY);
        }

        // Counts target cells on each border. Each one is counted once per pass of the other loop,
        // which only scales the counts, and the counts are only compared with zero.
        int topEmptyCells = 0;
        int bottomEmptyCells = 0;
        int leftEmptyCells = 0;
        int rightEmptyCells = 0;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][0].getState() == BrushGameCell.STATE_EMPTY) {
                    topEmptyCells++;
                }

                if (cells[i][rows - 1].getState() == BrushGameCell.STATE_EMPTY) {
                    bottomEmptyCells++;
                }

                if (cells[0][j].getState() == BrushGameCell.STATE_EMPTY) {
                    leftEmptyCells++;
                }

                if (cells[columns - 1][j].getState() == BrushGameCell.STATE_EMPTY) {
                    rightEmptyCells++;
                }
            }
        }

        // A border column or row with no targets moves the whole board half a cell toward that
        // border. With cellSize 138, targets on the right column but not the left give dx = -69.
        // If both opposite borders lack targets, the two shifts cancel.
        float dx = leftEmptyCells == 0 ? -cellSize/2f : 0;
        dx += rightEmptyCells == 0 ? cellSize/2f : 0;

        float dy = topEmptyCells == 0 ? -cellSize/2f : 0;
        dy += bottomEmptyCells == 0 ? cellSize/2f : 0;

        if (dx != 0 || dy != 0) {
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    // Moves each cell's own rect, which is what onDraw and the player work from.
                    cells[i][j].getRect().offset(dx, dy);
                }
            }
        }

        List<Point> steps = level.getSteps();
        Point step = steps.get(0);
        player = new BrushPlayer(cells[step.x][step.y], cells, turnEndListener);
        player.setSteps(steps);

        canMove = true;

        invalidate();
    }

    public void restartLevel() {
        // Input stays off until checkCompletion finds no hint moves left after the five started
        // below.
        canMove = false;

        // Same budget as in startLevel, less player.getHintIndex().
        turns = (int) ((level.getSteps().size() - 1) * turnsPerStep) - player.getHintIndex();
        gameListener.onTurnsChanged();

        List<Point> points = level.getPoints();
        for (Point point : points) {
            // Returns every target, painted or not, to STATE_EMPTY; cells that are off are not
            // touched.
            cells[point.x][point.y].setState(BrushGameCell.STATE_EMPTY);
        }

        player.reset();
        player.startHintMoves(5);

        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the redraw loop; it keeps rescheduling itself until onDetachedFromWindow removes
        // it.
        handler.post(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        sunBitmap.recycle();
        yellowSquareBitmap.recycle();
        purpleSquareBitmap.recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a level has given the grid a size and cells.
        if (columns == 0 || rows == 0 || cells == null) {
            return;
        }

        BrushGameCell cell;
        RectF rect;

        // draw bottom
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cell = cells[i][j];

                rect = cell.getRect();
                switch (cell.getState()) {
                    case BrushGameCell.STATE_EMPTY:
                        // The cell's own rect is moved up by cellGap for this draw and moved back
                        // afterwards, so its stored position is unchanged. Both target states
                        // share the same purple base.
                        rect.offset(0, -cellGap);
                        canvas.drawRect(cell.getRect(), cellPaint);
                        rect.offset(0, cellGap);
                        break;
                    case BrushGameCell.STATE_PAINTED:
                        rect.offset(0, -cellGap);
                        canvas.drawRect(cell.getRect(), cellPaint);
                        rect.offset(0, cellGap);
                        break;
                }
            }
        }

        // draw top
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cell = cells[i][j];

                // The top layer is a tile image per state: purple for an unpainted target, yellow
                // once it is painted.
                switch (cell.getState()) {
                    case BrushGameCell.STATE_EMPTY:
                        canvas.drawBitmap(purpleSquareBitmap, null, cell.getRect(), bitmapPaint);
                        break;
                    case BrushGameCell.STATE_PAINTED:
                        canvas.drawBitmap(yellowSquareBitmap, null, cell.getRect(), bitmapPaint);
                        break;
                }
            }
        }

        if (player != null) {
            // The sun is drawn last so it sits above every tile.
            canvas.drawBitmap(sunBitmap, null, player.getRect(), sunPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        layoutBoard(w, h);
    }

    /**
     * Redraws every 16 ms while the player moves, then for 5 more frames after it stops so the
     * final position is shown. After that it keeps polling every 16 ms without redrawing.
     */
    private Runnable tickRunnable = new Runnable() {

        int ticks = 0;

        @Override
        public void run() {

            if (player != null && player.isMoving()) {
                ticks = 5;
                invalidate();
            } else {
                if (ticks > 0) {
                    ticks--;
                    invalidate();
                }
            }

            handler.postDelayed(tickRunnable, 16);
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go through the gesture detector, and its return value decides whether the
        // rest of the gesture reaches this view.
        return gestureDetector.onTouchEvent(event);
    }
}
