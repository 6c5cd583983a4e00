/*
 * Draws a sliding-block puzzle on a square grid and lets the player drag each block along its own
 * axis until the key block reaches the exit cell. setLevel copies the level's blocks onto this
 * view's cells, marks their cells occupied and builds the exit strip. A touch then flows through
 * three steps: selectBlockAt finds drag limits from occupied cells in the block's row or column,
 * dragSelectedBlock moves the block within them, and snapSelectedBlock animates it onto the
 * nearest cells. After each snap, updateBlockCells re-marks occupancy and counts the move, and
 * checkExitPath decides win, out-of-moves or the next hint. onDraw caches the static board in a
 * bitmap and paints the blocks over it each frame.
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
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.UnblockGameActivity;
import com.jalsario.smart.puzzles.model.unblock.JsonUnblockLevel;
import com.jalsario.smart.puzzles.model.unblock.UnblockBlock;
import com.jalsario.smart.puzzles.model.unblock.UnblockGameCell;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Cell occupancy (state 2 occupied, 0 free) and each block's rect are shared by touch handling,
 * snapping and drawing, so a block's rect and its start cells must be kept in step.
 */
public class UnblockGameView extends View {

    /**
     * Length of the snap animation after a drag is released, so a block settles onto its cells
     * almost at once.
     */
    private static final long ANIMATION_DURATION_MILLIS = 50;

    /**
     * Blocks in level order; findBlockAt returns the first whose rect holds the touch, and
     * removeBlockBooster takes the last non-key one.
     */
    private List<UnblockBlock> blocks;
    /**
     * Indexed [column][row]; rebuilt by every layoutBoard, so RectF references taken from it are
     * replaced on resize.
     */
    private UnblockGameCell[][] cells;
    private int columns = 4;
    private int rows = 4;
    private JsonUnblockLevel level;
    private Paint paint;
    /**
     * Square area holding the cells, centred in the view.
     */
    private RectF gridRect;
    /**
     * Strip that links the exit cell to an edge, drawn in the board bitmap; built by setLevel.
     */
    private RectF exitRect;
    /**
     * Background area around the grid; also the clip for drawing blocks, so a block sliding out is
     * cut at its edge.
     */
    private RectF boardRect;
    private float borderRadius;
    /**
     * Block under the current touch; cleared when its snap animation ends or on cancel.
     */
    private UnblockBlock selectedBlock;
    /**
     * minY to maxX are drag limits worked out at ACTION_DOWN and read by dragSelectedBlock until
     * the next touch.
     */
    private float minY;
    private float maxY;
    private float minX;
    private float maxX;
    /**
     * Grid cell the key block must cover to win, taken from the level in setLevel.
     */
    private UnblockGameCell exitCell;
    /**
     * Counted only when a snap leaves a block on different cells.
     */
    private int moveCount;
    private GameListener gameListener;
    /**
     * Size the grid was last laid out for; onDraw compares it with the current size to trigger a
     * new layout.
     */
    private int viewWidth;
    private int viewHeight;
    private Bitmap keyHorizontalBitmap;
    private Bitmap keyVerticalBitmap;
    private Bitmap horizontalBitmap2;
    private Bitmap horizontalBitmap3;
    private Bitmap horizontalBitmap4;
    private Bitmap verticalBitmap2;
    private Bitmap verticalBitmap3;
    private Bitmap verticalBitmap4;
    private Bitmap boardBitmap;
    /**
     * False until a level is set and again once the puzzle is solved or moves run out; while false
     * every touch is ignored.
     */
    private boolean interactive;
    /**
     * Forces the board bitmap to be rendered again on the next draw.
     */
    private boolean redrawBoard;
    /**
     * Hint moves as (from cell rect, to cell rect); the last entry is the one shown and is removed
     * once a block covers its target.
     */
    private LinkedList<Pair<RectF, RectF>> moveHistory;
    /**
     * Multiplies the level's turn count to give the move limit checked in checkExitPath.
     */
    private float turnFactor;
    /**
     * Enables the hint history; moveHistory is only created when this and a level are set.
     */
    private boolean undoEnabled;

    /**
     * Receives hint drags through onDrag and onAbort once the last hint has been taken.
     */
    private UnblockGameActivity.UnblockActionListener moveCallback;

    /**
     * Bitmaps are decoded once here and shared by every level later loaded into this view.
     */
    public UnblockGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderRadius = getResources().getDimensionPixelSize(R.dimen.border_primary_radius);
        loadResources();
    }

    /**
     * The paint starts as a thin black stroke; onDraw changes its style and colour and restores
     * the stroke width after rendering the board bitmap.
     */
    private void loadResources() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_1_dp));

        blocks = new ArrayList<>();

        keyHorizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_key_box2);
        keyVerticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_key_box2);
        horizontalBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_box2);
        horizontalBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_box3);
        horizontalBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_box4);
        verticalBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_box2);
        verticalBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_box3);
        verticalBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_box4);
    }

    /**
     * Blocks are cleared before the new layout, so layoutBoard has no blocks to move onto the
     * rebuilt cells; columns and rows keep their current values.
     */
    public void reset() {
        exitCell = null;
        moveCount = 0;
        blocks = new ArrayList<>();
        setGridSize(columns, rows);
    }

    /**
     * Before the view is measured getWidth() and getHeight() are 0, so the cells come out
     * zero-sized; onDraw lays the board out again once the real size differs from viewWidth and
     * viewHeight.
     */
    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        layoutBoard(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Builds square cells sized to fit the larger of columns and rows into 90% of the shorter view
     * side, then rebuilds cells and block positions.
     */
    private void layoutBoard(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        float factor = 0.9f;
        // Example: a 1080 by 1920 view with 6 columns and 6 rows gives smallerSize 972, cellSize
        // 162 and totalWidth 972, so gridRect spans 54 to 1026 horizontally and 474 to 1446
        // vertically.
        int smallerSize = (int) (Math.min(width, height) * factor);
        int maxRows = columns >= rows ? columns : rows;
        // Integer division drops the remainder, so the grid can be a few pixels smaller than
        // smallerSize.
        int cellSize = smallerSize / maxRows;
        int totalWidth = cellSize * (columns < rows ? rows : columns);
        gridRect = new RectF((width - totalWidth) / 2f, (height - totalWidth) / 2f, (width - totalWidth) / 2f + totalWidth, (height - totalWidth) / 2f + totalWidth);
        boardRect = new RectF(gridRect);
        // Insetting by a negative amount grows the rect; both sides grow by half the horizontal
        // gap, so in the 1080-wide example boardRect spans 0 to 1080 and 420 to 1500.
        boardRect.inset(-(width - gridRect.width()) / 2f, -(width - gridRect.width()) / 2f);
        cells = new UnblockGameCell[columns][rows];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                RectF rect = new RectF(gridRect.left + (i * cellSize), gridRect.top + (j * cellSize), gridRect.left + (i * cellSize) + cellSize, gridRect.top + (j * cellSize) + cellSize);
                cells[i][j] = new UnblockGameCell(i, j, rect);
            }
        }
        // After a resize, each block moves onto the new cells at its grid positions, which are
        // marked occupied again, and the board bitmap is drawn anew.
        for (UnblockBlock block : blocks) {
            List<UnblockGameCell> blockCells = new ArrayList<>();
            block.getRect().setEmpty();
            for (UnblockGameCell cell : block.getStartCells()) {
                blockCells.add(cells[cell.getGridX()][cell.getGridY()]);
                cells[cell.getGridX()][cell.getGridY()].setState(2);
                block.getRect().union(cells[cell.getGridX()][cell.getGridY()].getRect());
            }
            block.setStartCells(blockCells);
        }
        redrawBoard = true;

        // The hint history is rebuilt on every layout, so a resize restores both seeded hints and
        // shows the last one again.
        if (level != null && undoEnabled) {
            moveHistory = new LinkedList<>();
            // Seeds the hint history with the tutorial level's two moves. showLastMove reads the
            // last entry, so the pair added second is the first one hinted.
            moveHistory.add(new Pair<>(cells[1][2].getRect(), cells[4][2].getRect()));
            moveHistory.add(new Pair<>(cells[3][1].getRect(), cells[3][0].getRect()));
            showLastMove();
        }
    }

    /**
     * level, undoEnabled and moveCallback are stored before reset() because the layout it runs
     * reads them to seed and show the hints.
     */
    public void setLevel(JsonUnblockLevel level, float turnFactor, boolean undoEnabled, GameListener gameListener, UnblockGameActivity.UnblockActionListener moveCallback) {
        columns = level.getColumnCount();
        rows = level.getRowCount();
        this.level = level;
        this.turnFactor = turnFactor;
        this.undoEnabled = undoEnabled;
        this.gameListener = gameListener;
        this.moveCallback = moveCallback;
        reset();
        moveCount = 0;
        // Looked up in this view's cells, not the level's, so its rect is in screen coordinates.
        exitCell = cells[level.getExitCell().getGridX()][level.getExitCell().getGridY()];

        // Stays -1 when the level has no key block, which sends the exit strip down the vertical
        // branch below.
        int direction = -1;
        for (UnblockBlock block : level.getBlocks()) {
            List<UnblockGameCell> blockCells = new ArrayList<>();
            // Each level block is rebuilt on this view's cells so its rect and occupancy use the
            // current layout.
            for (UnblockGameCell gameCell : block.getStartCells()) {
                blockCells.add(cells[gameCell.getGridX()][gameCell.getGridY()]);
                cells[gameCell.getGridX()][gameCell.getGridY()].setState(2);
            }
            UnblockBlock newBlock = new UnblockBlock(blockCells, block.getType());
            if (newBlock.getType() == UnblockBlock.TYPE_KEY) {
                direction = block.getDirection();
                newBlock.setBitmap(newBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL ? keyHorizontalBitmap : keyVerticalBitmap);
            } else {
                // The bitmap is chosen by block length; blocks of other lengths get none set here.
                switch (newBlock.getStartCells().size()) {
                    case 2:
                        newBlock.setBitmap(newBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL ? horizontalBitmap2 : verticalBitmap2);
                        break;
                    case 3:
                        newBlock.setBitmap(newBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL ? horizontalBitmap3 : verticalBitmap3);
                        break;
                    case 4:
                        newBlock.setBitmap(newBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL ? horizontalBitmap4 : verticalBitmap4);
                        break;
                    default:
                        break;
                }
            }

            blocks.add(newBlock);
        }
        // With a direction of 0 the strip runs sideways from the exit cell to the near view edge;
        // otherwise it runs up or down from the exit cell to the board edge, one stroke width past
        // it.
        if (direction == 0) {
            if (exitCell.getGridX() == 0) {
                exitRect = new RectF(0, exitCell.getRect().top, exitCell.getRect().left, exitCell.getRect().bottom);
            } else {
                exitRect = new RectF(exitCell.getRect().right, exitCell.getRect().top, viewWidth, exitCell.getRect().bottom);
            }
        } else {
            if (exitCell.getGridY() == 0) {
                exitRect = new RectF(exitCell.getRect().left, boardRect.top - paint.getStrokeWidth(), exitCell.getRect().right, exitCell.getRect().bottom);
            } else {
                exitRect = new RectF(exitCell.getRect().left, exitCell.getRect().top, exitCell.getRect().right, boardRect.bottom + paint.getStrokeWidth());
            }
        }
        // Touch handling starts only now, after blocks, cells and exit strip exist.
        interactive = true;
        redrawBoard = true;

        invalidate();
    }

    /**
     * Frees the cells of one non-key block so the key block can pass; the loop keeps the last
     * non-key block in list order.
     */
    public void removeBlockBooster(){
        UnblockBlock blockToRemove = null;
        for (UnblockBlock block : blocks) {
            if (block.getType() != UnblockBlock.TYPE_KEY) {
                blockToRemove = block;
            }
        }
        // The removed block's cells are set to 0, so later drag limits no longer stop at them.
        if (blockToRemove != null) {
            blocks.remove(blockToRemove);
            for (UnblockGameCell units : blockToRemove.getStartCells()) {
                units.setState(0);
            }
        } else {
            // With only the key block left, one hint is credited through GameManager and a short
            // message is shown.
            GameManager.getInstance().addHints(1);
            Toast.makeText(getContext(), "No blocks to remove", Toast.LENGTH_SHORT).show();
        }
        invalidate();
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lays the board out again whenever the view's size no longer matches the last layout,
        // such as on first draw after measuring.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            layoutBoard(getWidth(), getHeight());
        }

        // The grid, background and exit strip are cached in one bitmap; only the blocks are drawn
        // on every frame.
        if (boardBitmap == null || redrawBoard) {
            boardBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas boardCanvas = new Canvas(boardBitmap);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#9E7FEB"));

            boardCanvas.drawRect(boardRect, paint);

            float strokeWidth = paint.getStrokeWidth();

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // The border is drawn at twice the configured stroke width; the width is restored
            // further down.
            paint.setStrokeWidth(2 * strokeWidth);

            boardCanvas.drawRect(boardRect, paint);

            // redrawBoard is cleared only in this branch, so until a level sets exitRect the
            // bitmap is rebuilt on every draw.
            if (blocks != null && exitRect != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#281e5d"));
                boardCanvas.drawRect(exitRect, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);

                for (UnblockBlock block : blocks) {
                    // Lines are drawn along the two long sides of the exit strip in the key
                    // block's direction of travel.
                    if (block.getType() == UnblockBlock.TYPE_KEY) {

                        if (block.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL) {
                            boardCanvas.drawLine(exitRect.left, exitRect.top, exitRect.right, exitRect.top, paint);
                            boardCanvas.drawLine(exitRect.left, exitRect.bottom, exitRect.right, exitRect.bottom, paint);
                        } else {
                            boardCanvas.drawLine(exitRect.left, exitRect.top, exitRect.left, exitRect.bottom, paint);
                            boardCanvas.drawLine(exitRect.right, exitRect.top, exitRect.right, exitRect.bottom, paint);
                        }
                    }
                }

                redrawBoard = false;
            }

            // Restoring the width here keeps the grid lines and later stroke drawing at the thin
            // width set in loadResources.
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#281e5d"));

            // Cells are filled over the background so corner cells can round their outer corner.
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    drawCell(boardCanvas, cells[i][j]);
                }
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);

            boardCanvas.drawRoundRect(gridRect, borderRadius, borderRadius, paint);

            // Only inner lines are drawn, rows - 1 horizontal and columns - 1 vertical, since the
            // rounded outline covers the outer edges.
            for (int i = 0; i < rows - 1; i++) {
                boardCanvas.drawLine(gridRect.left, cells[0][i].getRect().bottom, gridRect.right, cells[0][i].getRect().bottom, paint);
            }

            for (int i = 0; i < columns - 1; i++) {
                boardCanvas.drawLine(cells[i][0].getRect().right, gridRect.top, cells[i][0].getRect().right, gridRect.bottom, paint);
            }
        }

        // Blocks are drawn after the bitmap in list order, so a later block is painted over an
        // earlier one.
        canvas.drawBitmap(boardBitmap, 0, 0, paint);

        canvas.save();
        // Clipping to boardRect hides the part of a block that slides out through the exit strip.
        canvas.clipRect(boardRect);

        for (UnblockBlock block : blocks) {
            block.draw(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * Fills one cell; corner cells draw a rounded rect and then two plain rects that square off
     * three corners, so only the corner at the grid's outer corner stays round.
     */
    private void drawCell(Canvas canvas, UnblockGameCell cell) {
        if (cell.getGridX() == 0 && cell.getGridY() == 0) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, paint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top + borderRadius, cell.getRect().right, cell.getRect().bottom, paint);
            canvas.drawRect(cell.getRect().left + borderRadius, cell.getRect().top, cell.getRect().right, cell.getRect().bottom, paint);
        } else if (cell.getGridX() == columns - 1 && cell.getGridY() == 0) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, paint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top + borderRadius, cell.getRect().right, cell.getRect().bottom, paint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right - borderRadius, cell.getRect().bottom, paint);
        } else if (cell.getGridX() == 0 && cell.getGridY() == rows - 1) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, paint);
            canvas.drawRect(cell.getRect().left + borderRadius, cell.getRect().top, cell.getRect().right, cell.getRect().bottom, paint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom - borderRadius, paint);
        } else if (cell.getGridX() == columns - 1 && cell.getGridY() == rows - 1) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, paint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right - borderRadius, cell.getRect().bottom, paint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom - borderRadius, paint);
        } else {
            // Cells not on a grid corner are plain rectangles.
            canvas.drawRect(cell.getRect(), paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on while the puzzle is solved, out of moves or not
        // loaded.
        if (!interactive) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectBlockAt(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag that did not start on a block is not consumed.
                if (selectedBlock == null) {
                    return false;
                }
                dragSelectedBlock(event);
                break;

            case MotionEvent.ACTION_UP:
                // Snapping and move counting happen only on release; a block that was not moved
                // still snaps and reports onMovesChanged.
                snapSelectedBlock();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Nothing is moved or counted: the block goes back to its cells.
                if (selectedBlock != null) {
                    selectedBlock.getRect().offsetTo(selectedBlock.getLeftCell().getRect().left, selectedBlock.getTopCell().getRect().top);
                    selectedBlock = null;
                }
                break;

            default:
                break;
        }
        // Redraws after every handled event so the dragged block follows the finger.
        invalidate();

        return true;
    }

    /**
     * Snaps the released block onto whole cells, choosing the nearer cell by whether the block
     * covers more than half of its first cell, then finishes the move when the animation ends.
     */
    private void snapSelectedBlock() {
        if (selectedBlock == null) {
            return;
        }

        // The current hint is removed here and added back below unless the block now covers the
        // hint's target, so each hint lasts until it is carried out.
        Pair<RectF, RectF> lastMove = null;
        if (undoEnabled && moveHistory.size() > 0) {
            lastMove = moveHistory.removeLast();
            // onAbort is sent as soon as the last hint pair is taken from the history.
            if (moveHistory.isEmpty()) {
                moveCallback.onAbort();
            }
        }
        UnblockBlock lastMovedBlock = selectedBlock;

        // the hinted move stays until the block covers its target cell
        if (lastMove != null && lastMovedBlock != null &&
                !lastMovedBlock.getRect().contains(lastMove.second.centerX(), lastMove.second.centerY())) {
            moveHistory.add(lastMove);
        }

        // Example for a 200-tall vertical block with 100-tall cells from 500: dropped with its top
        // at 530, topCell is 500-600 and its centre 550 is not covered, so bottomCell (700-800) is
        // used and the top goes to 600; dropped at 540 the centre is covered and the top snaps to
        // 500.
        if (selectedBlock.getDirection() != UnblockBlock.MOVE_DIRECTION_HORIZONTAL) {
            // vertical block: search its column for the cells under its top and bottom edges
            UnblockGameCell topCell = null;
            UnblockGameCell bottomCell = null;
            // A vertical block stays in one column, so the column of its first cell is the one
            // searched.
            int gridX = selectedBlock.getStartCells().get(0).getGridX();
            for (int i = 0; i < rows; i++) {
                if (cells[gridX][i].getRect().contains(selectedBlock.getRect().centerX(), selectedBlock.getRect().top)) {
                    topCell = cells[gridX][i];
                }
                // bottom - 5 keeps the cell below the block from matching
                if (cells[gridX][i].getRect().contains(selectedBlock.getRect().centerX(), selectedBlock.getRect().bottom - 5)) {
                    bottomCell = cells[gridX][i];
                }
            }

            // With an edge outside every cell of the column, no snap runs and the block is left
            // where it was dropped.
            if (topCell == null || bottomCell == null) {
                return;
            }

            // Pinning x to the column's left edge keeps the block in its column throughout the
            // animation.
            float snapPointX = topCell.getRect().left;

            // the block covers the top cell: snap its top onto that cell
            if (lastMovedBlock != null && lastMovedBlock.getRect().contains(topCell.getRect().centerX(), topCell.getRect().centerY())) {
                ValueAnimator snapAnimation = ValueAnimator.ofFloat(lastMovedBlock.getRect().top, topCell.getRect().top);
                snapAnimation.setDuration(ANIMATION_DURATION_MILLIS);
                snapAnimation.setInterpolator(new AccelerateInterpolator());
                snapAnimation.addUpdateListener(animation -> animateBlockYAtX(lastMovedBlock, snapPointX, animation));
                snapAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The cells are updated only after the animation ends, so occupancy is
                        // read from the block's final grid-aligned rect.
                        if (updateBlockCells(lastMovedBlock)) {
                            moveCount++;
                        }
                        // Reported after every snap, whether or not a move was counted.
                        gameListener.onMovesChanged(moveCount);
                        selectedBlock = null;
                        checkExitPath();
                    }
                });
                snapAnimation.start();
                return;
            }
            if (lastMovedBlock != null) {
                // otherwise align the block's bottom with the bottom cell
                ValueAnimator snapAnimation = ValueAnimator.ofFloat(lastMovedBlock.getRect().top, bottomCell.getRect().bottom - lastMovedBlock.getRect().height());
                snapAnimation.setDuration(ANIMATION_DURATION_MILLIS);
                snapAnimation.setInterpolator(new AccelerateInterpolator());
                snapAnimation.addUpdateListener(animation -> animateBlockYAtLeft(lastMovedBlock, snapPointX, animation));
                snapAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (updateBlockCells(lastMovedBlock)) {
                            moveCount++;
                        }
                        gameListener.onMovesChanged(moveCount);
                        selectedBlock = null;
                        checkExitPath();
                    }
                });
                snapAnimation.start();
            }
            return;
        }

        // horizontal block: search its row for the cells under its left and right edges
        UnblockGameCell leftCell = null;
        UnblockGameCell rightCell = null;
        // A horizontal block stays in one row, so the row of its first cell is the one searched
        // across all columns.
        int gridY = selectedBlock.getStartCells().get(0).getGridY();
        for (UnblockGameCell[] column : cells) {
            if (column[gridY].getRect().contains(selectedBlock.getRect().left, selectedBlock.getRect().centerY())) {
                leftCell = column[gridY];
            }
            // right - 5 keeps the cell right of the block from matching
            if (column[gridY].getRect().contains(selectedBlock.getRect().right - 5, selectedBlock.getRect().centerY())) {
                rightCell = column[gridY];
            }
        }

        // With an edge outside every cell of the row, nothing is snapped and the block is left
        // where it was dropped.
        if (leftCell != null && rightCell != null) {
            // Pinning y to the row's top keeps the block in its row throughout the animation.
            float snapPointY = leftCell.getRect().top;

            // the block covers the left cell: snap its left edge onto that cell
            if (lastMovedBlock != null && lastMovedBlock.getRect().contains(leftCell.getRect().centerX(), leftCell.getRect().centerY())) {
                // Example with 100-wide cells from 0: a 200-wide block dropped with left at 140
                // covers the centre 150 of cell 100-200, so its left snaps to 100; dropped at 160
                // it does not, rightCell is 300-400 and the left goes to 200.
                ValueAnimator snapAnimation = ValueAnimator.ofFloat(lastMovedBlock.getRect().left, leftCell.getRect().left);
                snapAnimation.setDuration(ANIMATION_DURATION_MILLIS);
                snapAnimation.setInterpolator(new AccelerateInterpolator());
                snapAnimation.addUpdateListener(animation -> animateBlockXAtY(lastMovedBlock, snapPointY, animation));
                snapAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (updateBlockCells(lastMovedBlock)) {
                            moveCount++;
                        }
                        gameListener.onMovesChanged(moveCount);
                        selectedBlock = null;
                        checkExitPath();
                    }
                });
                snapAnimation.start();
            } else if (lastMovedBlock != null) {
                // otherwise align the block's right edge with the right cell
                ValueAnimator snapAnimation = ValueAnimator.ofFloat(lastMovedBlock.getRect().left, rightCell.getRect().right - lastMovedBlock.getRect().width());
                snapAnimation.setDuration(ANIMATION_DURATION_MILLIS);
                snapAnimation.setInterpolator(new AccelerateInterpolator());
                snapAnimation.addUpdateListener(animation -> animateBlockXAtTop(lastMovedBlock, snapPointY, animation));
                snapAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (updateBlockCells(lastMovedBlock)) {
                            moveCount++;
                        }
                        gameListener.onMovesChanged(moveCount);
                        selectedBlock = null;
                        checkExitPath();
                    }
                });
                snapAnimation.start();
            }
        }
    }

    /**
     * Sends the last hint pair's centre points to moveCallback, which draws the hint; nothing
     * happens when the history is empty or no callback is set.
     */
    private void showLastMove() {
        if(undoEnabled && !moveHistory.isEmpty() && moveCallback != null){
            Pair<RectF, RectF> lastMove = moveHistory.getLast();
            moveCallback.onDrag(lastMove.first.centerX(), lastMove.first.centerY(), lastMove.second.centerX(), lastMove.second.centerY());
        }
    }

    /**
     * This runs after the snap animation so the rect is grid-aligned. The old cells are freed
     * first, then every cell whose centre lies inside the block is marked occupied. It returns
     * whether the block now stands on other cells, which is what counts as a move.
     */
    private boolean updateBlockCells(UnblockBlock updatedBlock) {
        if (updatedBlock == null) {
            return false;
        }
        List<UnblockGameCell> newBlockCells = new ArrayList<>();
        for (UnblockGameCell cell : updatedBlock.getStartCells()) {
            cell.setState(0);
        }
        for (UnblockGameCell[] cellRow : cells) {
            for (UnblockGameCell cell : cellRow) {
                if (updatedBlock.getRect().contains(cell.getRect().centerX(), cell.getRect().centerY())) {
                    newBlockCells.add(cell);
                    cell.setState(2);
                }
            }

        }
        // Example: a block moving from columns 1-2 to columns 2-3 loses column 1, so containsAll
        // fails and the move counts; a block snapped back onto its own cells gives false.
        boolean moved = !newBlockCells.containsAll(updatedBlock.getStartCells());
        updatedBlock.setStartCells(newBlockCells);
        return moved;
    }

    /**
     * offsetTo keeps the block's size; the fixed y holds it on its row while x takes the animated
     * value.
     */
    private void animateBlockXAtTop(UnblockBlock lastMovedBlock, float snapPointY, ValueAnimator animation) {
        lastMovedBlock.getRect().offsetTo((float) animation.getAnimatedValue(), snapPointY);
        invalidate();
    }

    /**
     * Same update as animateBlockXAtTop, for the snap onto the left cell.
     */
    private void animateBlockXAtY(UnblockBlock lastMovedBlock, float snapPointY, ValueAnimator animation) {
        lastMovedBlock.getRect().offsetTo((float) animation.getAnimatedValue(), snapPointY);
        invalidate();
    }

    /**
     * offsetTo keeps the block's size; the fixed x holds it in its column while y takes the
     * animated value.
     */
    private void animateBlockYAtX(UnblockBlock lastMovedBlock, float snapPointX, ValueAnimator animation) {
        lastMovedBlock.getRect().offsetTo(snapPointX, (float) animation.getAnimatedValue());
        invalidate();
    }

    /**
     * Same update as animateBlockYAtX, for the snap onto the bottom cell.
     */
    private void animateBlockYAtLeft(UnblockBlock lastMovedBlock, float snapPointX, ValueAnimator animation) {
        lastMovedBlock.getRect().offsetTo(snapPointX, (float) animation.getAnimatedValue());
        invalidate();
    }

    /**
     * Centres the block on the finger along its axis and clamps it between the limits set at touch
     * down. Example with width 200, minX 100 and maxX 700: a finger at 150 puts the left edge at
     * 100, at 650 it puts it at 500, and at 400 it puts it at 300.
     */
    private void dragSelectedBlock(MotionEvent event) {
        if (selectedBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL) {
            // When the finger would carry the block past a limit, the block is set flush against
            // that limit instead of stopping at its last position.
            if (event.getX() - (selectedBlock.getRect().width() / 2) < minX || event.getX() + (selectedBlock.getRect().width() / 2) > maxX) {
                if (event.getX() - (selectedBlock.getRect().width() / 2) < minX) {
                    selectedBlock.getRect().offsetTo(minX, selectedBlock.getRect().top);
                } else if (event.getX() + (selectedBlock.getRect().width() / 2) > maxX) {
                    selectedBlock.getRect().offsetTo(maxX - selectedBlock.getRect().width(), selectedBlock.getRect().top);
                }
            } else {
                selectedBlock.getRect().offsetTo(event.getX() - (selectedBlock.getRect().width() / 2), selectedBlock.getRect().top);
            }
        }

        // Checked separately from the horizontal case, so only the axis matching the block's
        // direction is ever moved.
        if (selectedBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_VERTICAL) {
            if (event.getY() - (selectedBlock.getRect().height() / 2) < minY || event.getY() + (selectedBlock.getRect().height() / 2) > maxY) {
                if (event.getY() - (selectedBlock.getRect().height() / 2) < minY) {
                    selectedBlock.getRect().offsetTo(selectedBlock.getRect().left, minY);
                } else if (event.getY() + (selectedBlock.getRect().height() / 2) > maxY) {
                    selectedBlock.getRect().offsetTo(selectedBlock.getRect().left, maxY - selectedBlock.getRect().height());
                }
            } else {
                selectedBlock.getRect().offsetTo(selectedBlock.getRect().left, event.getY() - (selectedBlock.getRect().height() / 2));
            }
        }
    }

    /**
     * Selects the block under the finger and works out how far it may slide: from the grid edges
     * inward to the nearest occupied cell on each side.
     */
    private void selectBlockAt(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A touch on empty space leaves selectedBlock null, so the following drag is not consumed
        // and release does nothing.
        selectedBlock = findBlockAt(x, y);
        if (selectedBlock != null) {
            // horizontal block
            if (selectedBlock.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL) {

                // vertical movement is locked to the block's own bounds
                minY = selectedBlock.getRect().top;
                maxY = selectedBlock.getRect().bottom;

                // we set this as the very edge, in case the block is allowed to move to the very edge
                // of the grid; gridRect is square, so the right edge is that of the last column
                minX = gridRect.left;
                maxX = cells[columns - 1][0].getRect().right;

                // find the nearest used cell on the left
                for (int i = 0; i < columns; i++) {
                    // get a reference to each cell
                    UnblockGameCell cell = cells[i][selectedBlock.getLeftCell().getGridY()];

                    // if the selected block contains this cell, we are done
                    if (selectedBlock.getRect().contains(cell.getRect().centerX(), cell.getRect().centerY())) {
                        break;
                    }

                    // if not and this cell is used, then set the left edge
                    if (cell.getState() == 2) {
                        // Scanning from column 0 toward the block, each occupied cell passed moves
                        // the limit to its right edge, so the last one, nearest the block, wins;
                        // the scan stops at the block's own occupied cells.
                        minX = cell.getRect().right;
                    }
                }

                // find the nearest used cell on the right
                for (int i = (columns - 1); i >= 0; i--) {

                    UnblockGameCell c = cells[i][selectedBlock.getLeftCell().getGridY()];
                    if (selectedBlock.getRect().contains(c.getRect().centerX(), c.getRect().centerY())) {
                        break;
                    }

                    if (c.getState() == 2) {
                        // Scanning from the last column back toward the block, the nearest
                        // occupied cell on the right sets the limit to its left edge.
                        maxX = c.getRect().left;
                    }
                }
            } else {
                // horizontal movement is locked to the block's own bounds
                minX = selectedBlock.getRect().left;
                maxX = selectedBlock.getRect().right;
                // and we set the top and bottom bounds to the grid edges, in case there is no block in the
                // way below or above; the bottom edge is that of the last row
                minY = gridRect.top;
                maxY = cells[0][rows - 1].getRect().bottom;

                // nearest used cell above
                for (int i = 0; i < rows; i++) {
                    UnblockGameCell leftCellRow = cells[selectedBlock.getLeftCell().getGridX()][i];
                    if (selectedBlock.getRect().contains(leftCellRow.getRect().centerX(), leftCellRow.getRect().centerY())) {
                        break;
                    }

                    if (leftCellRow.getState() == 2) {
                        // Scanning from row 0 down to the block, the nearest occupied cell above
                        // sets the limit to its bottom edge.
                        minY = leftCellRow.getRect().bottom;
                    }
                }

                // nearest used cell below
                for (int j = (rows - 1); j >= 0; j--) {

                    UnblockGameCell c = cells[selectedBlock.getLeftCell().getGridX()][j];
                    if (selectedBlock.getRect().contains(c.getRect().centerX(), c.getRect().centerY())) {
                        break;
                    }

                    if (c.getState() == 2) {
                        // Scanning from the last row up to the block, the nearest occupied cell
                        // below sets the limit to its top edge.
                        maxY = c.getRect().top;
                    }
                }
            }
        }
    }

    /**
     * Returns the first block in list order whose rect holds the point, or null if none does.
     */
    private UnblockBlock findBlockAt(float x, float y) {
        for (UnblockBlock block : blocks) {
            if (block.getRect().contains(x, y)) {
                return block;
            }
        }

        return null;
    }

    /**
     * Runs after each snap: a key block covering the exit cell's centre wins, otherwise the move
     * limit is checked and the next hint is shown.
     */
    private void checkExitPath() {
        // Looked up again from the level, so it matches the current cells even after a new layout.
        UnblockGameCell exitCell = cells[level.getExitCell().getGridX()][level.getExitCell().getGridY()];
        for (UnblockBlock block : blocks) {
            if (block.getType() == UnblockBlock.TYPE_KEY) {
                if (!block.getRect().contains(exitCell.getRect().centerX(), exitCell.getRect().centerY())) {
                    continue;
                }
                // Clearing interactive also skips the move-limit check and hint below, so a win
                // never reports out of moves.
                interactive = false; // solved

                ValueAnimator slideAnimator;
                if (block.getDirection() == UnblockBlock.MOVE_DIRECTION_HORIZONTAL) {
                    if (exitCell.getGridX() == 0) {
                        // The key block slides until its right edge meets the exit cell's left
                        // edge, or its left edge reaches the exit cell's right edge on the other
                        // side.
                        slideAnimator = ValueAnimator.ofFloat(block.getRect().left, exitCell.getRect().left - block.getRect().width());
                    } else {
                        slideAnimator = ValueAnimator.ofFloat(block.getRect().left, exitCell.getRect().right);
                    }
                    slideAnimator.addUpdateListener(animation -> animateBlockX(block, animation));
                } else {
                    if (exitCell.getGridY() == 0) {
                        // Vertically it slides until its bottom meets the exit cell's top, or its
                        // top reaches the exit cell's bottom.
                        slideAnimator = ValueAnimator.ofFloat(block.getRect().top, exitCell.getRect().top - block.getRect().height());
                    } else {
                        slideAnimator = ValueAnimator.ofFloat(block.getRect().top, exitCell.getRect().bottom);
                    }
                    slideAnimator.addUpdateListener(animation -> animateBlockY(block, animation));
                }

                // A one-second slide, far slower than the 50 ms snap, and with the default
                // interpolator.
                slideAnimator.setDuration(1000);
                slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Reported only once the slide has finished.
                        gameListener.onBlockMoved();
                    }
                });
                slideAnimator.start();
            }
        }
        // The move limit is checked after the win, so a move that uses the last allowed turn and
        // puts the key block on the exit still wins. The product is truncated: 13 turns × 1.5 =
        // 19.5, so after 19 moves (int) 0.5 is 0 and play stops.
        if (interactive && (int) (level.getTurns() * turnFactor - moveCount) <= 0) {
            interactive = false;
            gameListener.onOutOfMoves();
            return;
        }
        // Reached only while play goes on, so the next hint appears after each unsolved move.
        showLastMove();
    }

    /**
     * offsetTo keeps the block's size and its y while the slide animates x.
     */
    private void animateBlockX(UnblockBlock block, ValueAnimator animation) {
        block.getRect().offsetTo((float) animation.getAnimatedValue(), block.getRect().top);
        invalidate();
    }

    /**
     * offsetTo keeps the block's size and its x while the slide animates y.
     */
    private void animateBlockY(UnblockBlock block, ValueAnimator animation) {
        block.getRect().offsetTo(block.getRect().left, (float) animation.getAnimatedValue());
        invalidate();
    }

    /**
     * Callbacks to the screen hosting the board; each is called from an animation end or from
     * checkExitPath.
     */
    public interface GameListener {
        /**
         * Called once when the move limit is reached without a win; touch is turned off before it.
         */
        void onOutOfMoves();

        /**
         * Called when the winning key block has finished sliding out.
         */
        void onBlockMoved();

        /**
         * Called after every snap with the current count, even when the snap did not count as a
         * move.
         */
        void onMovesChanged(int movesCount);
    }
}
