/*
 * Shows a grid of tiles that the player swipes into empty neighbouring cells, and reports when the
 * tiles form a path the solver accepts. onSizeChanged sizes the board and builds the cell grid
 * with createCells, and setLevel then fills those cells from the level. Touches pass through
 * onTouchEvent to the gesture detector, which picks a slide method. Each slide animates the moving
 * cell's rect, then hands its type and angle to the target cell and calls checkSolution.
 * checkSolution runs RollTheBallSolver and either builds a drawable path for pathListener or ends
 * the game when the move limit is reached, while redrawTask keeps invalidating the view during a
 * slide.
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
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.GestureDetectorCompat;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.RollTheBallGameActivity;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.rollTheBall.RollTheBallSolver;
import com.jalsario.smart.puzzles.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.smart.puzzles.model.roll_the_ball.RollTheBallGameCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RollTheBallGameView extends View {

    /**
     * Side of the square board in pixels, set in onSizeChanged to 90% of the smaller view
     * dimension.
     */
    private int boardSize;
    /**
     * Pixel side of one cell, found by integer division in createCells, so 900 / 4 gives 225 and
     * any remainder is left unused.
     */
    private int cellSize;

    /**
     * A 4x4 grid is used until resetBoard or setLevel gives the level's own size.
     */
    private int columns = 4;
    private int rows = 4;

    /**
     * Indexed [column][row]. Each cell's rect stays tied to its grid slot, while its type and
     * angle change as tiles slide through it.
     */
    private RollTheBallGameCell[][] cells;
    /**
     * The level grid that setLevel copies into cells: the correct state in read-only mode, the
     * start state otherwise.
     */
    private RollTheBallGameCell[][] referenceState;
    /**
     * Indexed directly by cell type, so every type stored in a cell must be 0 to 7.
     */
    private Bitmap[] tileBitmaps;

    private Paint backgroundPaint;
    private Paint tilePaint;

    private JsonRollTheBallLevel level;
    /**
     * The square board grown by a twentieth of a cell on every side; only the background is drawn
     * with it.
     */
    private RectF boardRect;
    private GestureDetectorCompat gestureDetector;

    /**
     * Multiplied by the level's move count to get the limit that checkSolution enforces.
     */
    private float movesFactor;
    private boolean isReadOnly;
    private GameViewListener gameListener;
    /**
     * Cleared when a slide starts and set again only by checkSolution when the puzzle is still
     * unsolved and moves remain, so touches are dropped while a tile is moving.
     */
    private boolean canMove = true;
    private int movesCount;
    private boolean canPlay;

    private boolean hintMode;
    private RollTheBallGameActivity.RollTheBallListener hintListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 17 ms (about 60 frames a second) while the view is attached, but
     * invalidates only while a slide is running, so an idle board is not redrawn.
     */
    private Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            if (isAnimating) {
                invalidate();
            }
            handler.postDelayed(this, 17);
        }
    };

    private OnMovesChangedListener movesListener;
    private OnPathBuiltListener pathListener;
    private boolean isAnimating;

    /**
     * Scripted swipes as (source rect, target rect) pairs. The last element is the current hint,
     * so pairs are stored in reverse order of play.
     */
    private LinkedList<Pair<RectF, RectF>> hintPairs;

    public RollTheBallGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    /**
     * Replaces the cell grid with fresh cells for the given size and clears the move count and the
     * blocking flags. The cell rects come from the current boardSize, so the view must already
     * have been measured for them to have real sizes.
     */
    public void resetBoard(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        referenceState = null;

        canMove = true;
        movesCount = 0;

        createCells(getWidth(), getHeight());
        canPlay = true;
        invalidate();
    }

    /**
     * Loads a level and all its listeners, then copies the level grid into the view's own cells.
     */
    public void setLevel(JsonRollTheBallLevel level, OnMovesChangedListener movesListener, OnPathBuiltListener pathListener,
                         float movesFactor, GameViewListener listener, boolean readOnly, boolean hintMode, RollTheBallGameActivity.RollTheBallListener hintListener) {
        this.level = level;
        this.columns = level.getColumnCount();
        this.rows = level.getRowCount();
        this.movesListener = movesListener;
        this.pathListener = pathListener;
        this.gameListener = listener;
        this.movesFactor = movesFactor;
        this.isReadOnly = readOnly;

        this.hintMode = hintMode;
        this.hintListener = hintListener;

        // Must run before the copy below, so that cells already matches the new column and row
        // counts.
        resetBoard(columns, rows);
        referenceState = readOnly ? level.getCorrectState() : level.getStartState();

        // Only type, angle and grid position are copied; each cell keeps the rect that createCells
        // computed for its slot.
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                cells[x][y].setType(referenceState[x][y].getType());
                cells[x][y].setAngle(referenceState[x][y].getAngle());
                cells[x][y].setGridX(referenceState[x][y].getGridX());
                cells[x][y].setGridY(referenceState[x][y].getGridY());
            }
        }

        // A read-only board shows only the solved route. Any cell the solver does not place on its
        // path becomes type 0 and is drawn blank.
        if (readOnly) {
            List<RollTheBallGameCell> list = new ArrayList<>();
            for (int column = 0; column < columns; column++) {
                // Flattens the grid column by column: column 0 rows 0 to rows-1, then column 1,
                // and so on. subList(0, rows) takes the whole column, because each column array
                // has exactly rows entries.
                list.addAll(Arrays.asList(cells[column]).subList(0, rows));
            }
            RollTheBallSolver.SolveResult result = RollTheBallSolver.solve(list);
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    RollTheBallGameCell cell = cells[column][row];
                    if (!result.path.contains(cell)) {
                        cell.setType(0);
                    }
                }
            }
        }
        invalidate();

        // Only level 1 has scripted hints. Read from the end, they are (2,1) to (2,0), then (3,1)
        // to (2,1), then (1,2) to (2,2). For any other level the list stays empty and showHint
        // does nothing.
        if (hintMode) {
            hintPairs = new LinkedList<>();
            if (level.getLevelNumber() == 1) {
                hintPairs.add(new Pair<>(cells[1][2].getRect(), cells[2][2].getRect()));
                hintPairs.add(new Pair<>(cells[3][1].getRect(), cells[2][1].getRect()));
                hintPairs.add(new Pair<>(cells[2][1].getRect(), cells[2][0].getRect()));
            }
        }
        showHint();
    }

    /**
     * Sends the centre points of the current hint's source and target cells to the hint listener.
     * hintMode is tested first, so hintPairs is not touched when hints are off and the list was
     * never created.
     */
    private void showHint() {
        if (hintMode && hintListener != null && !hintPairs.isEmpty()) {
            Pair<RectF, RectF> pair = hintPairs.getLast();
            hintListener.onHintShown(pair.first.centerX(), pair.first.centerY(), pair.second.centerX(), pair.second.centerY());
        }
    }

    /**
     * Builds one Path through the solver's path cells in order. It runs straight between cell
     * centres and bends through corner tiles, then hands the path and cellSize to pathListener.
     */
    private void buildPipePath(List<RollTheBallGameCell> pathCells) {
        Path path = new Path();
        // Tracks the cell the path came from, which decides which edge of a corner tile the path
        // enters.
        RollTheBallGameCell previousCell = pathCells.get(0);
        for (RollTheBallGameCell cell: pathCells) {
            // The first cell in the list starts the path at its centre.
            if (pathCells.indexOf(cell) == 0) {
                path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
            } else {
                // types 3 and 4 are the wooden and metal corner pieces
                if (cell.getType() == 3
                        || cell.getType() == 4) {
                    // The angle fixes which two edges a corner joins: 0 joins left and bottom, 90
                    // left and top, 180 right and top, 270 right and bottom. The path enters on
                    // the side the previous cell lies on, and any other neighbour is treated as
                    // the second edge. For example, a 0-degree corner with rect 0..100 entered
                    // from the left draws a line to (0,50), then a curve with control points
                    // (10,50) and (50,50) ending at (50,90).
                    switch (cell.getAngle()) {
                        case 0:
                            if (previousCell.getGridX() == cell.getGridX() - 1) {
                                path.lineTo(cell.getRect().left, cell.getRect().centerY());
                                path.cubicTo(cell.getRect().left + cell.getRect().width() / 10, cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().bottom - cell.getRect().height() / 10);
                            } else {
                                path.lineTo(cell.getRect().centerX(), cell.getRect().bottom);
                                path.cubicTo(cell.getRect().centerX(), cell.getRect().bottom - cell.getRect().height() / 10,
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().left + cell.getRect().width() / 10, cell.getRect().centerY());
                            }
                            break;
                        case 90:
                            if (previousCell.getGridX() == cell.getGridX() - 1) {
                                path.lineTo(cell.getRect().left, cell.getRect().centerY());
                                path.cubicTo(cell.getRect().left + cell.getRect().width() / 10, cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().top + cell.getRect().height() / 10);
                            } else {
                                path.lineTo(cell.getRect().centerX(), cell.getRect().top);
                                path.cubicTo(cell.getRect().centerX(), cell.getRect().top + cell.getRect().height() / 10,
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().left + cell.getRect().width() / 10, cell.getRect().centerY());
                            }
                            break;
                        case 180:
                            if (previousCell.getGridX() == cell.getGridX() + 1) {
                                path.lineTo(cell.getRect().right, cell.getRect().centerY());
                                path.cubicTo(cell.getRect().right - cell.getRect().width() / 10, cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().top + cell.getRect().height() / 10);
                            } else  {
                                path.lineTo(cell.getRect().centerX(), cell.getRect().top);
                                path.cubicTo(cell.getRect().centerX(), cell.getRect().top + cell.getRect().height() / 10,
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().right - cell.getRect().width() / 10, cell.getRect().centerY());
                            }
                            break;
                        case 270:
                            if (previousCell.getGridX() == cell.getGridX() + 1) {
                                path.lineTo(cell.getRect().right, cell.getRect().centerY());
                                path.cubicTo(cell.getRect().right - cell.getRect().width() / 10, cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().centerX(), cell.getRect().bottom - cell.getRect().height() / 10);
                            } else  {
                                path.lineTo(cell.getRect().centerX(), cell.getRect().bottom);
                                path.cubicTo(cell.getRect().centerX(), cell.getRect().bottom - cell.getRect().height() / 10,
                                        cell.getRect().centerX(), cell.getRect().centerY(),
                                        cell.getRect().right - cell.getRect().width() / 10, cell.getRect().centerY());
                            }
                            break;
                    }
                } else {
                    // Straight tiles and any other non-corner type just add a line to the cell
                    // centre.
                    path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
                }

            }
            previousCell = cell;
        }

        if (pathListener != null) {
            pathListener.onPathBuilt(cellSize, path);
        }
    }

    /**
     * Runs after every finished slide. It gives no result for read-only boards or when no game
     * listener is set.
     */
    private void checkSolution() {
        if (gameListener == null || isReadOnly) {
            return;
        }

        // Shows the next hint; onScroll has already removed the pair just played.
        showHint();

        List<RollTheBallGameCell> list = new ArrayList<>();
        for (int column = 0; column < columns; column++) {
            list.addAll(Arrays.asList(cells[column]).subList(0, rows));
        }
        RollTheBallSolver.SolveResult result = RollTheBallSolver.solve(list);
        // On success canMove stays false, so the board stays locked while the path listener takes
        // over.
        if (result.solved) {
            buildPipePath(result.path);
        } else {
            // The limit is truncated to an int. With 10 level moves and a factor of 1.5, the game
            // ends when movesCount reaches 15, and the moves listener is then told 0.
            if (movesCount >= (int) (level.getMovesCount() * movesFactor)) {
                movesListener.onMovesChanged(0);
                gameListener.onFinished();
            } else {
                canMove = true;
            }
        }
    }

    /**
     * Centres a square board of boardSize in the view and lays out the cell rects from its
     * top-left corner.
     */
    private void createCells(int width, int height) {
        // Dividing by the larger dimension makes every grid fit. A 5x3 grid on a 900 px board gets
        // 180 px cells, filling the full width but only the top 540 px of the height.
        cellSize = boardSize / Math.max(columns, rows);
        float offsetX = (width - boardSize) / 2f;
        float offsetY = (height - boardSize) / 2f;

        // The local square places the cells, while the field copy is grown by cellSize / 20 on
        // each side for the background border, for example 11.25 px when cells are 225 px.
        RectF boardRect = new RectF(offsetX, offsetY, offsetX + boardSize, offsetY + boardSize);
        this.boardRect = new RectF(boardRect);
        this.boardRect.inset(-cellSize / 20f, -cellSize / 20f);

        cells = new RollTheBallGameCell[columns][rows];

        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                // Each rect is pulled in by a thousandth of a cell on every side, which leaves a
                // tiny gap between neighbouring rects.
                RectF cellRect = new RectF(
                        boardRect.left + column * cellSize + cellSize * 0.001f,
                        boardRect.top + row * cellSize + cellSize * 0.001f,
                        boardRect.left + column * cellSize + cellSize - cellSize * 0.001f,
                        boardRect.top + row * cellSize + cellSize - cellSize * 0.001f
                );
                cells[column][row] = new RollTheBallGameCell(column, row, cellRect);
            }
        }
    }

    /**
     * Scans every cell and returns the first whose rect contains the point, or null for points in
     * the border, in the gaps or off the board.
     */
    private RollTheBallGameCell findCellAt(float x, float y) {
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                if (cells[column][row].getRect().contains(x, y)) {
                    return cells[column][row];
                }
            }
        }
        return null;
    }

    private void initView() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#3C000D"));

        tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // indexed by cell type
        tileBitmaps = new Bitmap[8];
        // Type 0 uses a blank, fully transparent bitmap, so empty cells go through the same
        // drawBitmap call as tiles.
        tileBitmaps[0] = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        tileBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.wooden_direct_way);
        tileBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.metal_direct_way);
        tileBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.wooden_corner);
        tileBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.metal_corner);
        tileBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.start_square);
        tileBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.finish_square);
        tileBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.metal_square_stop);

        // onScroll is called repeatedly during a drag. Once a slide starts, canMove turns false
        // and onTouchEvent stops feeding the detector, so one drag moves at most one tile.
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean goodGesture = true;
                // Movement under 50 px on both axes is not yet a swipe; the event is still
                // consumed so the drag keeps being tracked.
                if (Math.abs(e1.getX() - e2.getX()) < 50 && Math.abs(e1.getY() - e2.getY()) < 50) {
                    return true;
                }
                // The tile is taken from the point where the finger went down (e1), not where it
                // is now.
                RollTheBallGameCell cell = findCellAt(e1.getX(), e1.getY());
                // In hint mode only the current hint's source cell accepts a swipe; the swipe
                // direction is not checked against the hint's target.
                if (cell == null || isReadOnly || hintMode && !hintPairs.isEmpty() && !hintPairs.getLast().first.equals(cell.getRect())) {
                    return false;
                }

                // A swipe on the hinted cell uses up that hint, and the listener is told once the
                // last one is gone.
                if (hintMode && hintPairs.size() > 0) {
                    hintPairs.removeLast();
                    if (hintPairs.isEmpty()) {
                        hintListener.onHintsCompleted();
                    }
                    goodGesture = false;
                }
                // The horizontal direction wins when both axes pass 50 px. Exactly 50 px does not
                // count: with dx = 50 and dy = 50 no slide happens, while dx = 50 and dy = 60
                // slides vertically.
                if (Math.abs(e1.getX() - e2.getX()) > 50) {
                    if (e1.getX() > e2.getX()) {
                        slideLeft(cell);
                    } else {
                        slideRight(cell);
                    }
                } else if (Math.abs(e1.getY() - e2.getY()) > 50) {
                    if (e1.getY() > e2.getY()) {
                        slideUp(cell);
                    } else {
                        slideDown(cell);
                    }
                }
                return goodGesture;
            }
        });
    }

    /**
     * Moves a tile one row down into an empty cell. The source cell's own rect is animated, so the
     * tile is drawn in motion while the target still draws blank. At the end, type and angle move
     * to the target and the source rect returns to its slot.
     */
    private void slideDown(final RollTheBallGameCell cell) {
        if (isImmovableType(cell.getType())) {
            return;
        }
        // The tile slides only when it is not in the bottom row and the cell below has type 0.
        if (cell.getGridY() < rows - 1 && cells[cell.getGridX()][cell.getGridY() + 1].getType() == 0) {
            if (movesListener != null) {
                // The move is counted before the animation starts, so the listener sees the new
                // total at once.
                movesListener.onMovesChanged(++movesCount);
            }
            // Blocks further touches until checkSolution decides whether play can continue.
            canMove = false;

            // Makes redrawTask invalidate the view on each tick for the length of the animation.
            isAnimating = true;
            final float startY = cell.getRect().top;
            final float endY = cells[cell.getGridX()][cell.getGridY() + 1].getRect().top;
            ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // offsetTo keeps the rect's size and changes only its position.
                    cell.getRect().offsetTo(cell.getRect().left, (Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cell.getRect().top = endY;
                    // Only type and angle move; the target cell keeps its own grid position and
                    // rect.
                    cells[cell.getGridX()][cell.getGridY() + 1].setType(cell.getType());
                    cells[cell.getGridX()][cell.getGridY() + 1].setAngle(cell.getAngle());
                    cell.setType(0);
                    cell.setAngle(0);
                    // Puts the rect back at its own slot, because rects belong to grid positions,
                    // not to tiles.
                    cell.getRect().offsetTo(cell.getRect().left, startY);
                    isAnimating = false;
                    // Checked only after the grid holds the new arrangement, so the solver sees
                    // the finished move.
                    checkSolution();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SoundManager.playSound(SoundManager.SoundType.BLOCK_SLIDE);
                }
            });
            animator.start();
        }
    }

    /**
     * Same steps as slideDown, moving one column left into an empty cell by animating the rect's
     * left edge.
     */
    private void slideLeft(final RollTheBallGameCell cell) {
        if (isImmovableType(cell.getType())) {
            return;
        }
        if (cell.getGridX() > 0 && cells[cell.getGridX() - 1][cell.getGridY()].getType() == 0) {
            if (movesListener != null) {
                movesListener.onMovesChanged(++movesCount);
            }
            canMove = false;

            isAnimating = true;
            final float startX = cell.getRect().left;
            final float endX = cells[cell.getGridX() - 1][cell.getGridY()].getRect().left;
            ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cell.getRect().offsetTo((Float) animation.getAnimatedValue(), cell.getRect().top);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cell.getRect().left = endX;
                    cells[cell.getGridX() - 1][cell.getGridY()].setType(cell.getType());
                    cells[cell.getGridX() - 1][cell.getGridY()].setAngle(cell.getAngle());
                    cell.setType(0);
                    cell.setAngle(0);
                    cell.getRect().offsetTo(startX, cell.getRect().top);
                    isAnimating = false;
                    checkSolution();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SoundManager.playSound(SoundManager.SoundType.BLOCK_SLIDE);
                }
            });
            animator.start();
        }
    }

    /**
     * Same steps as slideLeft toward the right; the last column cannot move right.
     */
    private void slideRight(final RollTheBallGameCell cell) {
        if (isImmovableType(cell.getType())) {
            return;
        }
        if (cell.getGridX() < columns - 1 && cells[cell.getGridX() + 1][cell.getGridY()].getType() == 0) {
            if (movesListener != null) {
                movesListener.onMovesChanged(++movesCount);
            }
            canMove = false;

            isAnimating = true;
            final float startX = cell.getRect().left;
            final float endX = cells[cell.getGridX() + 1][cell.getGridY()].getRect().left;
            ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cell.getRect().offsetTo((Float) animation.getAnimatedValue(), cell.getRect().top);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cell.getRect().left = endX;
                    cells[cell.getGridX() + 1][cell.getGridY()].setType(cell.getType());
                    cells[cell.getGridX() + 1][cell.getGridY()].setAngle(cell.getAngle());
                    cell.setType(0);
                    cell.setAngle(0);
                    cell.getRect().offsetTo(startX, cell.getRect().top);
                    isAnimating = false;
                    checkSolution();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SoundManager.playSound(SoundManager.SoundType.BLOCK_SLIDE);
                }
            });
            animator.start();
        }
    }

    /**
     * Same steps as slideDown toward the top; the top row cannot move up.
     */
    private void slideUp(final RollTheBallGameCell cell) {
        if (isImmovableType(cell.getType())) {
            return;
        }
        if (cell.getGridY() > 0 && cells[cell.getGridX()][cell.getGridY() - 1].getType() == 0) {
            if (movesListener != null) {
                movesListener.onMovesChanged(++movesCount);
            }
            canMove = false;

            isAnimating = true;
            final float startY = cell.getRect().top;
            final float endY = cells[cell.getGridX()][cell.getGridY() - 1].getRect().top;
            ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cell.getRect().offsetTo(cell.getRect().left, (Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cell.getRect().top = endY;
                    cells[cell.getGridX()][cell.getGridY() - 1].setType(cell.getType());
                    cells[cell.getGridX()][cell.getGridY() - 1].setAngle(cell.getAngle());
                    cell.setType(0);
                    cell.setAngle(0);
                    cell.getRect().offsetTo(cell.getRect().left, startY);
                    isAnimating = false;
                    checkSolution();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    SoundManager.playSound(SoundManager.SoundType.BLOCK_SLIDE);
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the redraw loop, which is removed again on detach so the handler stops reposting
        // for a view that is off screen.
        handler.post(redrawTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(redrawTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until layout has given the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.drawRect(boardRect, backgroundPaint);

        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                RollTheBallGameCell cell = cells[column][row];
                canvas.save();
                // Each tile is rotated by its angle in degrees around its cell centre, and the
                // whole bitmap is scaled into the cell rect.
                canvas.rotate(cell.getAngle(), cell.getRect().centerX(), cell.getRect().centerY());
                canvas.drawBitmap(tileBitmaps[cell.getType()], null, cell.getRect(), tilePaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 1080x1920 view gets a 972 px board. The grid is rebuilt at once, so cell
        // rects always match the current size.
        boardSize = (int) (Math.min(w, h) * 0.9f);
        createCells(w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are dropped before play starts, on read-only boards and while a slide is pending.
        // Otherwise returning true keeps the rest of the gesture coming to the detector, which
        // onScroll needs.
        if (!canPlay) {
            return false;
        }
        if (isReadOnly) {
            return false;
        }
        if (!canMove) {
            return false;
        }

        gestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * Receives the running move count after each counted slide, and 0 when the move limit ends the
     * game.
     */
    public interface OnMovesChangedListener {
        void onMovesChanged(int movesCount);
    }

    /**
     * Receives the route as a Path in view coordinates, together with the cell size used to draw
     * along it.
     */
    public interface OnPathBuiltListener {
        void onPathBuilt(int cellSize, Path path);
    }

    // empty cells, metal pieces, start and finish cannot be slid
    private boolean isImmovableType(int type) {
        // Type 7, the stop square, is immovable too, so only types 1 and 3, the wooden straight
        // and corner pieces, can be slid.
        return  type == 7 ||
                type == 5 ||
                type == 6 ||
                type == 4 ||
                type == 2 ||
                type == 0;
    }
}
