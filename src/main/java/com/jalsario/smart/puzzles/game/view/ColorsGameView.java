/*
 * Draws a square board of colored cells and runs a drag-to-swap color puzzle on it. setLevel fills
 * and fixes the level's cells, nudges repeated neighbor colors apart, and picks random pairs to
 * unfix. It then starts a chain of helper animations: every cell grows in, ShuffleClickListener
 * waits two seconds, the paired cells shrink, trade colors and grow back, and
 * CompletionClickListener enables input. Touch events let the player drag an unfixed, unhinted
 * cell onto another to trade colors, and hint() can place some cells for them. Once every level
 * cell shows its level color, clearBoard shrinks the board away and onFinished is called.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.ColorsGameActivity;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.colors.ColorsGameCell;
import com.jalsario.smart.puzzles.model.colors.JsonColorsCell;
import com.jalsario.smart.puzzles.model.colors.JsonColorsLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Cell state, colors and the animated rects all live in the cells array. The helper classes in
 * this package read and change that array and the package-private fields directly.
 */
public class ColorsGameView extends View {

    /**
     * An empty cell is never drawn, dragged, shuffled or accepted as a drop target.
     */
    final static int STATE_EMPTY = 0;
    final static int STATE_FILLED = 1;

    /**
     * Notified by CompletionClickListener when the opening shuffle has finished.
     */
    ColorsGameActivity.ColorsReadyListener readyListener;

    /**
     * Indexed [column][row]. initGrid rebuilds it with blank cells, so a later size change or
     * setGridSize call discards level state.
     */
    ColorsGameCell[][] cells;
    /**
     * Defaults to 4 by 4 until setLevel reads the level's dimensions.
     */
    int columnCount = 4;
    int rowCount = 4;

    private Paint cellPaint;
    private Paint dotPaint;
    private Paint selectPaint;
    private Paint movePaint;

    private RectF boardRect;

    /**
     * boardSize is set only in onSizeChanged; initGrid derives cellSize from it.
     */
    private int cellSize;
    private int boardSize;

    /**
     * Stays false until the opening shuffle completes, and is switched off while a drop animates
     * or the board clears.
     */
    boolean inputEnabled = false;

    /**
     * The dragged cell and its enlarged copy of the cell rect. onDraw skips the cell and paints
     * the copy on top instead.
     */
    private ColorsGameCell selectedCell;
    private RectF selectedRect;
    /**
     * The cell a swap animates toward; it is likewise skipped in the grid pass and drawn through
     * targetRect.
     */
    private ColorsGameCell targetCell;
    private RectF targetRect;

    /**
     * Holds the target colors that isSolved and hint compare against.
     */
    private JsonColorsLevel level;
    private int levelNumber;
    private GameViewListener gameCallback;
    /**
     * Decoded once and stretched over each hinted cell when drawing.
     */
    private Bitmap hintBitmap;

    public ColorsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setStyle(Paint.Style.FILL);

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setStyle(Paint.Style.FILL);

        movePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        movePaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);

        hintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colors_hint);
    }

    /**
     * Must run after the view has been sized. setGridSize builds the cells from boardSize, which
     * is only set in onSizeChanged, so an earlier call would give zero-sized cells.
     */
    public void setLevel(JsonColorsLevel level, int levelNumber, GameViewListener gameCallback) {
        this.level = level;
        columnCount = level.getColumnCount();
        rowCount = level.getRowCount();

        this.gameCallback = gameCallback;
        this.levelNumber = levelNumber;

        setGridSize(columnCount, rowCount);

        // Every level cell starts filled, fixed and showing its solved color; only the cells later
        // picked for pairs become movable.
        for (JsonColorsCell cell: level.getCells()) {
            cells[cell.getCell().x][cell.getCell().y].setState(STATE_FILLED);
            cells[cell.getCell().x][cell.getCell().y].setColor(cell.getColor());
            cells[cell.getCell().x][cell.getCell().y].setFixed(true);
        }

        // Brightens any cell whose color repeats the previous cell's color or the first color of
        // its line. Example: a column A, A, B turns its second cell into A with its HSV value
        // raised 1 percent, while B stays.
        boolean colorsChanged = false;
        int prevColor, color;
        // iterate over vertical lines
        for (int x = 0; x < columnCount; x++) {
            // prevColor keeps the line's first color for the whole inner loop, while color follows
            // the cell just visited, including any nudge it received.
            prevColor = color = cells[x][0].getColor();
            for (int y = 1; y < rowCount; y++) {
                if (cells[x][y].getColor() == color ||
                        cells[x][y].getColor() == prevColor) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    // Example: a value component of 0.50 becomes 0.505, a change small enough to
                    // keep the hue while making the ints differ.
                    hsv[2] *= 1.01f; // value component
                    int newColor = Color.HSVToColor(hsv);
                    cells[x][y].setColor(newColor);
                    colorsChanged = true;
                }
                color = cells[x][y].getColor();
            }
        }

        // iterate over horizontal lines
        for (int y = 0; y < rowCount; y++) {
            prevColor = color = cells[0][y].getColor();
            for (int x = 1; x < columnCount; x++) {
                if (cells[x][y].getColor() == color ||
                        cells[x][y].getColor() == prevColor) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    hsv[2] *= 1.01f; // value component
                    int newColor = Color.HSVToColor(hsv);
                    cells[x][y].setColor(newColor);
                    colorsChanged = true;
                }
                color = cells[x][y].getColor();
            }
        }

        // Copies the nudged colors back into the level so the solved state and hints use the
        // colors actually shown.
        if (colorsChanged) {
            for (int x = 0; x < columnCount; x++) {
                for (int y = 0; y < rowCount; y++) {
                    for (JsonColorsCell cell : level.getCells()) {
                        if (cell.getCell().x == x && cell.getCell().y == y) {
                            cell.setColor(cells[x][y].getColor());
                        }
                    }
                }
            }
        }

        // Example: 16 level cells at ratio 0.2 give round(3.2) = 3 pairs, so 6 cells become
        // movable.
        float shuffleRatio = getShuffleRatio(levelNumber);

        // Seeded from the clock, so each load picks different pairs.
        Random random = new Random(System.currentTimeMillis());
        int swapCount = 0;
        // With a target of zero pairs, for example 2 level cells giving round(0.4) = 0, the loop
        // below is skipped and nothing is shuffled.
        boolean noDupes = Math.round(this.level.getCells().size() * shuffleRatio) == 0;
        // Read before growAllCells collapses the rects, so the later reveal can restore the full
        // width.
        int cellWidth = (int) cells[0][0].getRect().width();
        // Keys and values hold distinct cells, and each cell appears at most once, so swapping
        // each pair is independent of the others.
        Map<ColorsGameCell, ColorsGameCell> pairs = new HashMap<>();
        // pick random pairs of distinct filled cells, each cell used at most once
        while (!noDupes) {
            int x1 = random.nextInt(columnCount);
            int x2 = random.nextInt(columnCount);
            int y1 = random.nextInt(rowCount);
            int y2 = random.nextInt(rowCount);

            // A pair is kept only if both cells are distinct, filled and unused. The loop exits
            // only when swapCount reaches the rounded target, so it needs at least twice that many
            // filled cells.
            if (!(x1 == x2 && y1 == y2) &&
                    cells[x1][y1].getState() != STATE_EMPTY &&
                    cells[x2][y2].getState() != STATE_EMPTY &&
                    !pairs.containsKey(cells[x1][y1]) &&
                    !pairs.containsValue(cells[x1][y1]) &&
                    !pairs.containsKey(cells[x2][y2]) &&
                    !pairs.containsValue(cells[x2][y2])) {
                pairs.put(cells[x1][y1], cells[x2][y2]);

                cells[x1][y1].setFixed(false);
                cells[x2][y2].setFixed(false);

                swapCount++;
                if (swapCount >= Math.round(this.level.getCells().size() * shuffleRatio)) {
                    noDupes = true;
                }
            }
        }
        // Runs after the grow pass ends and drives the delayed shrink, swap and reveal chain.
        OnClickListener fullGrowCompleteListener =
                new ShuffleClickListener(this, pairs, cellWidth);

        growAllCells(fullGrowCompleteListener);
    }

    /**
     * Applies hints to unfixed, unhinted cells. If called while input is disabled, one hint is
     * added back through GameManager and nothing is applied.
     */
    public void hint() {
        if (!inputEnabled) {
            GameManager.getInstance().addHints(1);
            return;
        }

        // Collects candidates in column-major order, so hints go to the leftmost columns first.
        List<ColorsGameCell> res = new ArrayList<>();
        for (int x = 0; x < columnCount; x++) {
            for (int y = 0; y < rowCount; y++) {
                ColorsGameCell cell = cells[x][y];
                if (cell.getState() != STATE_EMPTY && !cell.isFixed() && !cell.isHinted()) {
                    res.add(cell);
                }
            }
        }
        if (res.size() == 0) return;

        // Example: 3 candidates give 1 hint, 9 give 2, and 16 give 4.
        int numToSolve = res.size() < 4 ? 1 : res.size() / 4;
        // A view of the first candidates; it is only read below.
        List<ColorsGameCell> solved = res.subList(0, numToSolve);

        for (ColorsGameCell gridCell: solved) {
            for (JsonColorsCell levelCell : level.getCells()) {
                // Gives the chosen cell its level color and marks it hinted. The unfixed, unhinted
                // cell that held that level color then receives the color the chosen cell held.
                // Hinted cells can no longer be dragged or dropped on.
                if (gridCell.getGridX() == levelCell.getCell().x &&
                        gridCell.getGridY() == levelCell.getCell().y &&
                        !cells[levelCell.getCell().x][levelCell.getCell().y].isFixed() &&
                        !cells[levelCell.getCell().x][levelCell.getCell().y].isHinted()) {
                    // Saved so the unfixed, unhinted cell that held this level color can take it,
                    // which keeps the set of colors on the board unchanged.
                    int startColor = gridCell.getColor();
                    cells[gridCell.getGridX()][gridCell.getGridY()].setColor(levelCell.getColor());
                    cells[gridCell.getGridX()][gridCell.getGridY()].setHinted(true);
                    for (JsonColorsCell reverseCell : level.getCells()) {
                        ColorsGameCell other = cells[reverseCell.getCell().x][reverseCell.getCell().y];
                        if (other != gridCell && !other.isFixed() && !other.isHinted() &&
                                other.getColor() == levelCell.getColor()) {
                            other.setColor(startColor);
                            break;
                        }
                    }
                }
            }
        }

        // A hint can complete the puzzle, in which case the same finish path as a final drop runs.
        if (isSolved()) {
            inputEnabled = false;
            clearBoard(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // call onFinished
                            if (gameCallback != null) {
                                gameCallback.onFinished();
                            }
                        }
                    }, 500);
                }
            });
        }
        invalidate();
    }

    /**
     * Shrinks every paired cell to nothing, keys first and then values. Each cell starts 30 ms
     * after the one before, beginning at 100 ms. Example: 3 pairs give 6 cells, the last starting
     * at 250 ms and ending near 600 ms, when CellShrinkEndListener calls the listener.
     */
    final void shrinkCells(final Map<ColorsGameCell, ColorsGameCell> pairs, final OnClickListener listener) {
        List<ColorsGameCell> allPairs = new ArrayList<>();
        allPairs.addAll(pairs.keySet());
        allPairs.addAll(pairs.values());

        int offset = 100;
        for (int i=0; i < allPairs.size(); i++) {
            ColorsGameCell gameCell = allPairs.get(i);
            ColorsGameCell cell = cells[gameCell.getGridX()][gameCell.getGridY()];
            // Width is read per cell at posting time, while the rect itself is changed in place by
            // the runnable.
            final int cellWidth = (int) cell.getRect().width();
            final RectF cellRect = cell.getRect();
            postDelayed(new CellShrinkRunnable(this, cellWidth, cellRect, i, allPairs, listener), offset);
            offset += 30;
        }
    }

    /**
     * Grows the paired cells back from zero to cellWidth in the same order and staggering as
     * shrinkCells, so the list index again identifies the final cell.
     */
    final void revealCells(final Map<ColorsGameCell, ColorsGameCell> pairs, final int cellWidth, final OnClickListener listener) {
        List<ColorsGameCell> allPairs = new ArrayList<>();
        allPairs.addAll(pairs.keySet());
        allPairs.addAll(pairs.values());


        int offset = 100;
        for (int i=0; i < allPairs.size(); i++) {
            ColorsGameCell gameCell = allPairs.get(i);
            RectF cellRect = cells[gameCell.getGridX()][gameCell.getGridY()].getRect();
            postDelayed(new RevealCellRunnable(this, cellWidth, cellRect, i, allPairs, listener), offset);
            offset += 30;
        }
    }

    /**
     * Shrinks every filled cell with the same 30 ms stagger, then calls the listener on a fixed
     * timer rather than on an animation end.
     */
    private void clearBoard(final OnClickListener listener) {
        int offset = 100;
        for (int x = 0; x < columnCount; x++) {
            for (int y = 0; y < rowCount; y++) {
                final ColorsGameCell cell = cells[x][y];
                // Empty cells are skipped and do not advance offset.
                if (cell.getState() == STATE_EMPTY) continue;

                final int cellWidth = (int) cell.getRect().width();

                final RectF cellRect = cell.getRect();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final ValueAnimator anim = ValueAnimator.ofInt(cellWidth, 0);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.setDuration(350);

                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int animatedValue = (int) anim.getAnimatedValue();
                                if (cellRect.width() < 0) return;
                                cellRect.set(cellRect.centerX() - animatedValue / 2,
                                        cellRect.centerY() - animatedValue / 2,
                                        cellRect.centerX() + animatedValue / 2,
                                        cellRect.centerY() + animatedValue / 2);

                                invalidate();
                            }
                        });

                        anim.start();
                    }
                }, offset);
                offset += 30;
            }
        }

        // Example: 10 filled cells leave offset at 400, so the listener runs at 900 ms. The last
        // shrink starts at 370 ms and ends at 720 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onClick(null);
            }
        }, offset + 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the view has a size.
        if (getWidth() == 0 || getHeight() == 0) return;

        for (int x = 0; x < columnCount; x++) {
            for (int y = 0; y < rowCount; y++) {
                ColorsGameCell cell = cells[x][y];
                if (cell.getState() != STATE_FILLED) continue;
                // The selected and target cells are painted afterwards from their own rects, so
                // they appear above the grid.
                if (cell == selectedCell || cell == targetCell) continue;

                cellPaint.setColor(cell.getColor());
                canvas.drawRect(cell.getRect(), cellPaint);
                if (cell.isFixed()) {
                    // Fixed cells get a small white dot with a radius of 3 percent of the cell
                    // width.
                    canvas.drawCircle(cell.getRect().centerX(), cell.getRect().centerY(), cell.getRect().width() * 0.03f, dotPaint);
                }
                if (cell.isHinted()) {
                    canvas.drawBitmap(hintBitmap, null, cell.getRect(), dotPaint);
                }
            }
        }

        // selectedRect and targetRect are painted last, so the dragged square sits on top of every
        // cell.
        if (selectedRect != null) {
            canvas.drawRect(selectedRect, selectPaint);
        }

        if (targetRect != null) {
            canvas.drawRect(targetRect, movePaint);
        }
    }

    /**
     * Here src is the drop cell and dest is the dragged cell. The dragged square slides onto the
     * drop cell, while the drop cell's old color grows in at the dragged cell's position.
     */
    private void swapColors(final ColorsGameCell src, ColorsGameCell dest) {
        highlightTarget(dest);
        animateSelectionTo(src);

        // The model colors are swapped at once; the rects only animate the change.
        int color = src.getColor();
        src.setColor(dest.getColor());
        dest.setColor(color);

        // movePaint takes the drop cell's old color, which now belongs to dest, so targetRect
        // shows the color arriving there.
        movePaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 by 1920 view gives a 972 px board.
        boardSize = (int)(0.9f * Math.min(w, h));
        initGrid(w, h);
    }

    private void initGrid(int viewW, int viewH) {
        // The larger dimension sets the cell size, so the grid fits in the square board. Example:
        // a 972 px board with 3 columns and 4 rows gives 243 px cells, filling 729 px of the width
        // from the board's left edge.
        cellSize = boardSize / (columnCount < rowCount? rowCount : columnCount);
        // Centers the square board in the view.
        boardRect = new RectF((viewW - boardSize) / 2f, (viewH - boardSize) / 2f,
                (viewW - boardSize) / 2f + boardSize,
                (viewH - boardSize) / 2f + boardSize);

        cells = new ColorsGameCell[columnCount][rowCount];
        for (int i=0; i<columnCount; i++) {
            for (int j=0; j<rowCount; j++) {
                RectF rect = new RectF(cellSize * i + boardRect.left, cellSize * j + boardRect.top,
                        boardRect.left + cellSize * i + cellSize,
                        boardRect.top + cellSize * j + cellSize);
                cells[i][j] = new ColorsGameCell(i, j, rect);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing uses the current, possibly animated, cell rects.
        ColorsGameCell cell = findCellAt(event.getX(), event.getY());
        // Touches are swallowed while animations run, but the view still redraws.
        if (!inputEnabled) {
            invalidate();
            return true;
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Only a filled cell that is neither fixed nor hinted can be picked up.
                if (cell == null || cell.getState() == STATE_EMPTY) {
                    return true;
                }
                if (cell.isFixed()) {
                    return true;
                }
                if (cell.isHinted()) {
                    return true;
                }

                selectedCell = cell;

                // A copy, so enlarging and dragging it leaves the cell's own rect in place.
                selectedRect = new RectF(selectedCell.getRect());
                selectPaint.setColor(selectedCell.getColor());

                // The listener ignores the animated value and inflates the rect by 1 px per side
                // on every frame, so the growth follows the frame count within the 200 ms run.
                final ValueAnimator anim = ValueAnimator.ofInt(0, (int)((selectedRect.width()*1.1f - selectedRect.width())/2));
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(200);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        if (selectedRect != null) {
                            selectedRect.inset(-1, -1);
                        }
                        invalidate();
                    }
                });
                anim.start();

                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedRect != null) {
                    // Keeps the dragged square centered under the finger.
                    selectedRect.offsetTo(event.getX() - selectedRect.width() / 2, event.getY() - selectedRect.height() / 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Nothing is swapped: a cancelled drag is handled like a drop outside the board.
                cell = null;
            case MotionEvent.ACTION_UP:
                // A drop outside the board or on a cell that cannot take a color sends the square
                // back. Input is blocked for 500 ms, which covers the 200 ms return animation.
                if (cell == null || cell.getState() == STATE_EMPTY || cell.isFixed() || cell.isHinted()) {
                    // force swap selected to itself
                    inputEnabled = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputEnabled = true;
                        }
                    }, 500);
                    animateSelectionTo(selectedCell);
                    return true;
                }

                // Dropping on its own cell only animates the square back.
                if (cell.equals(selectedCell)) {
                    inputEnabled = false;
                    animateSelectionTo(selectedCell);
                } else if (selectedCell != null) {
                    inputEnabled = false;
                    swapColors(cell, selectedCell);

                    // Solving here leaves input disabled. The end listeners of animateSelectionTo
                    // and highlightTarget also keep it off, because they re-check isSolved.
                    if (isSolved()) {
                        inputEnabled = false;
                        clearBoard(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // call onFinished
                                        if (gameCallback != null) {
                                            gameCallback.onFinished();
                                        }
                                    }
                                }, 500);
                            }
                        });

                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Rebuilds blank cells at the current view size.
     */
    public void setGridSize(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        initGrid(getWidth(), getHeight());
    }

    /**
     * Returns null for points outside every cell, which onTouchEvent treats as an invalid drop.
     */
    private ColorsGameCell findCellAt(float x, float y) {
        for (int i=0; i<columnCount; i++) {
            for (int j=0; j<rowCount; j++) {
                if (cells[i][j].getRect().contains(x, y)) {
                    return cells[i][j];
                }
            }
        }
        return null;
    }

    /**
     * False before a level is set. With a level, it is true only when every level cell shows its
     * level color, so an empty cell list counts as solved.
     */
    private boolean isSolved() {
        if (level != null) {
            for (JsonColorsCell levelCell: level.getCells()) {
                if (levelCell.getColor() != cells[levelCell.getCell().x][levelCell.getCell().y].getColor()) return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collapses every cell, empty ones included, to its center point and grows it back, each
     * starting 30 ms after the previous. The bottom-right cell is posted last, and
     * CellGrowEndListener calls the listener when it finishes.
     */
    private void growAllCells(OnClickListener onClickListener) {
        int offset = 100;
        for (int x = 0; x < columnCount; x++) {
            for (int y = 0; y < rowCount; y++) {
                final ColorsGameCell cell = cells[x][y];
                final int cellWidth = (int) cell.getRect().width();
                final RectF cellRect = cell.getRect();
                // Insetting by half the width and height leaves a zero-size rect at the cell's
                // center, which CellGrowRunnable uses as its start width.
                cellRect.inset(cellRect.width()/2, cellRect.height()/2);
                postDelayed(new CellGrowRunnable(this, cellRect, cellWidth, x, y, onClickListener), offset);
                offset += 30;
            }
        }
    }

    /**
     * Snaps the enlarged rect onto target, offset by delta so it stays centered, then shrinks it 1
     * px per side per update. The selection is cleared and input enabled, unless the puzzle is
     * solved, when it ends.
     */
    private void animateSelectionTo(final ColorsGameCell target) {
        // Without an active drag there is nothing to move, so the call returns.
        if (selectedRect == null) return;

        // Example: a 267 px square over a 243 px cell gives delta 12.
        int delta = (int) ((selectedRect.width() - selectedCell.getRect().width()) / 2);

        // Subtracting delta keeps the enlarged square centered on the target cell, not aligned to
        // its corner.
        selectedRect.offsetTo(target.getRect().left - delta, target.getRect().top - delta);

        final ValueAnimator anim = ValueAnimator.ofInt(0, delta);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (selectedRect != null) {
                    selectedRect.inset(1, 1);
                    invalidate();
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                selectedCell = null;
                selectedRect = null;
                // Input comes back only if the swap did not finish the puzzle.
                inputEnabled = !isSolved();
            }
        });
        anim.start();
    }

    /**
     * Grows a rect from the target's center to its full size. It is cleared and input enabled,
     * unless the puzzle is solved, when it ends.
     */
    private void highlightTarget(final ColorsGameCell target) {
        if (target == null) {
            return;
        }

        targetCell = target;
        targetRect = new RectF(targetCell.getRect());
        // Starts as a zero-size point at the cell's center.
        targetRect.inset(targetRect.width()/2, targetRect.height()/2);

        // A fixed copy of that center point, so each frame sets the rect from the same origin
        // instead of compounding growth.
        final RectF localTargetRect = new RectF(targetRect);
        // Example: a 243 px cell animates 0 to 121, giving a final rect of 242 px.
        final ValueAnimator anim = ValueAnimator.ofInt(0, (int) (targetCell.getRect().width() / 2));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (targetRect != null) {
                    int animatedValue = (int) anim.getAnimatedValue();
                    targetRect.set(localTargetRect.left - animatedValue, localTargetRect.top - animatedValue,
                            localTargetRect.right + animatedValue, localTargetRect.bottom + animatedValue);
                    invalidate();
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                targetCell = null;
                targetRect = null;
                // As in animateSelectionTo, input stays off once the board is solved.
                inputEnabled = !isSolved();
            }
        });
        anim.start();
    }

    public void setColorsReadyListener(ColorsGameActivity.ColorsReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    /**
     * Returns 0.2 for every level number.
     */
    private float getShuffleRatio(int levelNumber) {
        return 0.2f;
    }

}
