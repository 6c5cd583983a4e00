/*
 * Draws a grid path puzzle as an Android view and lets the player trace a route by dragging from
 * the start cell through neighbouring cells. setLevel builds a square grid of cell rectangles for
 * the current view size and marks path, start, optional finish and block cells; onSizeChanged must
 * have set gridSize first, so it reloads the level once the view is sized. Touches go through
 * getCellAt into selectCell, which grows or rewinds a stack of selected cells and rebuilds the
 * stroke, arrowhead and tail shapes that onDraw paints over a cached bitmap of the cell
 * backgrounds. Lifting the finger runs isLevelSolved, and autoSolve replays part of the level's
 * path through delayed posts.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.model.lines.GameCell;
import com.jalsario.smart.puzzles.model.path.JsonPathLevel;

import java.util.List;
import java.util.Stack;

/**
 * Cell states: -1 outside the path, 0 free path cell, 1 cell on the drawn path,
 * 2 start cell, 3 finish cell, 4 block.
 */
public class PathGameView extends View {
    /**
     * Drives a redraw loop set up in initPaints that runs from construction until
     * onDetachedFromWindow removes it.
     */
    private Handler handler;
    private Runnable invalidateRunnable;

    /**
     * Defaults only; setLevel replaces both with the level's column and row counts.
     */
    private int columns = 4;
    private int rows = 4;
    /**
     * Side of the square board in pixels, 90% of the view's shorter side, set in onSizeChanged.
     */
    private int gridSize;
    private float cellPadding;
    /**
     * Integer pixel size of one grid slot, gridSize divided by the larger of columns and rows.
     */
    private int cellSize;
    private RectF gridRect;
    /**
     * Indexed as cells[column][row], matching the x and y of the level's points.
     */
    private GameCell[][] cells;
    /**
     * Shared by every pass in onDraw, which resets its style, shader, colour and width before each
     * use.
     */
    private Paint strokePaint;
    private Paint emptyPaint;
    private Paint activePaint;
    private Paint finishPaint;
    private Paint borderPaint;
    private Paint blockPaint;
    /**
     * Set true by setLevel and false by isLevelSolved once the puzzle counts as solved; touches
     * are ignored while false.
     */
    private boolean inputEnabled;
    /**
     * True while the delayed steps posted by autoSolve are still pending.
     */
    private boolean animating;
    private GameCell startCell;
    /**
     * Assigned only when the level counts the finish cell.
     */
    private GameCell endCell;

    private JsonPathLevel level;

    private GameViewListener gameListener;

    /**
     * Bottom holds the start cell and the top holds the current head of the drawn path; entries
     * are unique because isSelectable rejects cells already present.
     */
    private Stack<GameCell> selectedCells;
    /**
     * Stays null while fewer than two cells are selected, and onDraw then draws nothing over the
     * background bitmap.
     */
    private Path pathShape;

    private int pathColor;
    private int gradientColor;

    private int cornerRadius1;

    private int whiteColor;
    private int glowColor;
    private int transparentColor;

    /**
     * Background of all cells rendered once after each setLevel; onDraw recreates it when it is
     * null.
     */
    private Bitmap cachedBitmap;

    private Path arrowPath;
    /**
     * Union of the head cell and the cell before it, covering the last segment of the path.
     */
    private RectF tailBounds;
    /**
     * Thin bar inside tailBounds that onDraw fills with a fading highlight.
     */
    private RectF tailHighlightRect;
    /**
     * True between a down or move event and the following up or cancel; the redraw loop only
     * invalidates while it is set.
     */
    private boolean touching;

    public PathGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Any cell is accepted for an empty stack; otherwise the cell must not be a block, outside the
     * path or already selected, and must sit one step left, right, up or down from the head, so
     * from a head at (2,3) only (1,3), (3,3), (2,2) and (2,4) qualify and the diagonal (3,4) does
     * not.
     */
    private boolean isSelectable(GameCell cell) {
        if (selectedCells.isEmpty()) {
            return true;
        }

        if (cell.getState() == 4 || selectedCells.contains(cell) || cell.getState() == -1) {
            return false;
        }

        GameCell lastCell = selectedCells.peek();
        if ((lastCell.getGridX() + 1 == cell.getGridX() && lastCell.getGridY() == cell.getGridY()) ||
                (lastCell.getGridX() - 1 == cell.getGridX() && lastCell.getGridY() == cell.getGridY()) ||
                (lastCell.getGridY() + 1 == cell.getGridY() && lastCell.getGridX() == cell.getGridX()) ||
                (lastCell.getGridY() - 1 == cell.getGridY() && lastCell.getGridX() == cell.getGridX())) {
            return true;
        }
        return false;
    }

    /**
     * Builds fresh cells for the current gridSize, centred in the view; with gridSize 900 and a 6
     * by 4 level, cellSize is 150 and padding 7.5, so the square board leaves its lower 300 pixels
     * unused.
     */
    private void layoutCells(int viewWidth, int viewHeight) {
        int maxDim = Math.max(columns, rows);
        cellSize = gridSize / maxDim;

        cellPadding = cellSize * 0.05f;
        // Integer division centres the board, so an odd leftover width shifts it by up to one
        // pixel.
        gridRect = new RectF((viewWidth - gridSize) / 2, (viewHeight - gridSize) / 2, ((viewWidth - gridSize) / 2) + gridSize, ((viewHeight - gridSize) / 2) + gridSize);

        cells = new GameCell[columns][rows];

        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                // Each rectangle is inset by the padding on every side, so column 0 spans from
                // gridRect.left + 7.5 to gridRect.left + 142.5 in the example above, leaving
                // 15-pixel gaps between neighbours.
                float left = gridRect.left + cellPadding + col * cellSize;
                float top = gridRect.top + cellPadding + row * cellSize;
                float right = gridRect.left - cellPadding + col * cellSize + cellSize;
                float bottom = gridRect.top - cellPadding + row * cellSize + cellSize;

                cells[col][row] = new GameCell(col, row, new RectF(left, top, right, bottom));
                // All cells start outside the path; setLevel then marks the ones the level uses.
                cells[col][row].setState(-1);
            }
        }

        // The stroke is as wide as a cell's inner rectangle, 150 - 15 = 135 in the example, so the
        // drawn path fills each cell across.
        strokePaint.setStrokeWidth(cellSize - cellPadding * 2);
    }

    /**
     * Paints each cell's rounded rectangle by state into a bitmap the size of the view; outside
     * cells are left blank, and drawn-path cells look like free cells, so the bitmap stays correct
     * as cells switch between those two states and the path itself comes from pathShape in onDraw.
     */
    private void drawCellsToBitmap() {
        cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(cachedBitmap);

        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                switch (cells[col][row].getState()) {
                    case 0:
                        bitmapCanvas.drawRoundRect(cells[col][row].getRect(), cornerRadius1, cornerRadius1, emptyPaint);
                        break;
                    case 2:
                        bitmapCanvas.drawRoundRect(cells[col][row].getRect(), cornerRadius1, cornerRadius1, activePaint);
                        break;
                    case 3:
                        // The finish colour appears only when the level counts the finish cell.
                        if (level.isCountFinish()) {
                            bitmapCanvas.drawRoundRect(cells[col][row].getRect(), cornerRadius1, cornerRadius1, finishPaint);
                        } else {
                            bitmapCanvas.drawRoundRect(cells[col][row].getRect(), cornerRadius1, cornerRadius1, emptyPaint);
                        }
                        break;
                    case 1:
                        bitmapCanvas.drawRoundRect(cells[col][row].getRect(), cornerRadius1, cornerRadius1, emptyPaint);
                        break;
                    case 4:
                        bitmapCanvas.drawRoundRect(cells[col][row].getRect(), cornerRadius1, cornerRadius1, blockPaint);
                        break;
                }

            }
        }
    }

    /**
     * Linear scan over all cells; returns null for points in the padding gaps or outside the
     * board, so touches there change nothing.
     */
    private GameCell getCellAt(float x, float y) {
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                if (cells[col][row].getRect().contains(x, y)) {
                    return cells[col][row];
                }
            }
        }
        return null;
    }

    /**
     * Ignores every touch until the first one lands on the start cell, pushes a selectable new
     * neighbour, and rewinds when the touched cell is already on the path, then rebuilds all path
     * geometry from the whole stack.
     */
    private void selectCell(GameCell cell) {
        GameCell lastCell;
        if (selectedCells.isEmpty() && !cell.equals(startCell)) {
            return;
        } else if (!selectedCells.contains(cell) && isSelectable(cell)) {
            if (selectedCells.isEmpty() && cell.getState() != 2 && cell.getState() != 3) {
                cell.setState(1);
            }
            selectedCells.push(cell);
            SoundManager.playSound(SoundManager.SoundType.TAP);
        }

        // Dragging back onto an earlier cell pops everything above it, so for a stack S, A, B, C
        // touching A pops C and B and resets those drawn-path cells to free; right after a push
        // the cell is the top and nothing is popped.
        if (selectedCells.contains(cell)) {
            while (!selectedCells.peek().equals(cell)) {
                lastCell = selectedCells.pop();
                if (lastCell.getState() == 1) {
                    lastCell.setState(0);
                    SoundManager.playSound(SoundManager.SoundType.TAP);
                }
            }
            // Back to only the start cell, so the overlay is cleared and onDraw shows the bare
            // background.
            if (selectedCells.size() == 1) {
                pathShape = null;
                arrowPath = null;
                tailBounds = null;
                tailHighlightRect = null;
            }
        }

        // Geometry is rebuilt from scratch on every call; indexOf gives each cell's position
        // because the stack holds no duplicates.
        if (selectedCells.size() > 1) {
            pathShape = new Path();
            arrowPath = new Path();
            tailBounds = new RectF();
            tailHighlightRect = new RectF();
            for (GameCell newLastCell : selectedCells) {
                RectF rect = newLastCell.getRect();
                // The path begins at the edge of the start cell facing away from the second cell,
                // so the thick stroke covers the whole start cell.
                if (selectedCells.indexOf(newLastCell) == 0) {
                    lastCell = selectedCells.get(1);
                    if (newLastCell.getGridX() == lastCell.getGridX()) {
                        if (newLastCell.getGridY() > lastCell.getGridY()) {
                            pathShape.moveTo(rect.left + rect.width() / 2, rect.bottom);
                        } else {
                            pathShape.moveTo(rect.left + rect.width() / 2, rect.top);
                        }
                    } else {
                        if (newLastCell.getGridX() > lastCell.getGridX()) {
                            pathShape.moveTo(rect.right, rect.top + rect.height() / 2);
                        } else {
                            pathShape.moveTo(rect.left, rect.top + rect.height() / 2);
                        }
                    }
                } else if (selectedCells.indexOf(newLastCell) == selectedCells.size() - 1) {
                    GameCell prevCell = selectedCells.get(selectedCells.indexOf(newLastCell) - 1);
                    {
                        if (newLastCell.getGridX() == prevCell.getGridX()) {
                            if (newLastCell.getGridY() > prevCell.getGridY()) {
                                pathShape.lineTo(rect.left + rect.width() / 2, rect.bottom - rect.height() / 5);
                            } else {
                                pathShape.lineTo(rect.left + rect.width() / 2, rect.top + rect.height() / 5);
                            }
                        } else {
                            if (newLastCell.getGridX() > prevCell.getGridX()) {
                                pathShape.lineTo(rect.right - rect.width() / 5, rect.top + rect.height() / 2);
                            } else {
                                pathShape.lineTo(rect.left + rect.width() / 5, rect.top + rect.height() / 2);
                            }
                        }
                    }
                } else {
                    // Cells between start and head are joined through their centres.
                    pathShape.lineTo(rect.left + rect.width() / 2, rect.top + rect.height() / 2);
                }

                // Runs when the loop reaches the head and marks every selected cell except start
                // and finish as on the path.
                if (selectedCells.indexOf(newLastCell) != 0 && selectedCells.indexOf(newLastCell) == selectedCells.size() - 1) {
                    for (GameCell cellToDelete : selectedCells) {
                        if (!cellToDelete.equals(startCell) && !cellToDelete.equals(endCell)) {
                            cellToDelete.setState(1);
                        }
                    }
                }
            }

            // pathShape is non-null here only with at least two cells, so the cell before the head
            // always exists.
            lastCell = selectedCells.peek();
            GameCell prevCell = selectedCells.get(selectedCells.size() - 2);

            tailBounds.set(lastCell.getRect());
            tailBounds.union(prevCell.getRect());

            // The arrowhead is a notched chevron pointing in the direction of the last move; for a
            // downward move in a cell 100 wide measured from its left edge, the tip is at (50,
            // bottom), the wings at (30, bottom - 33.3) and (70, bottom - 33.3) and the notch at
            // (50, bottom - 28.6).
            if (lastCell.getGridX() == prevCell.getGridX()) {
                if (lastCell.getGridY() > prevCell.getGridY()) {
                    arrowPath.moveTo(lastCell.getRect().left + lastCell.getRect().width() / 2, lastCell.getRect().bottom);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() * 0.3f, lastCell.getRect().bottom - lastCell.getRect().height() / 3);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() / 2, lastCell.getRect().bottom - lastCell.getRect().height() / 3.5f);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() * 0.7f, lastCell.getRect().bottom - lastCell.getRect().height() / 3);
                    arrowPath.close();
                } else {
                    arrowPath.moveTo(lastCell.getRect().left + lastCell.getRect().width() / 2, lastCell.getRect().top);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() * 0.3f, lastCell.getRect().top + lastCell.getRect().height() / 3);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() / 2, lastCell.getRect().top + lastCell.getRect().height() / 3.5f);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() * 0.7f, lastCell.getRect().top + lastCell.getRect().height() / 3);
                    arrowPath.close();
                }
            } else {
                if (lastCell.getGridX() > prevCell.getGridX()) {
                    arrowPath.moveTo(lastCell.getRect().right, lastCell.getRect().top + lastCell.getRect().height() / 2);
                    arrowPath.lineTo(lastCell.getRect().right - lastCell.getRect().width() / 3, lastCell.getRect().top + lastCell.getRect().height() * 0.3f);
                    arrowPath.lineTo(lastCell.getRect().right - lastCell.getRect().width() / 3.5f, lastCell.getRect().top + lastCell.getRect().height() / 2);
                    arrowPath.lineTo(lastCell.getRect().right - lastCell.getRect().width() / 3, lastCell.getRect().top + lastCell.getRect().height() * 0.7f);
                    arrowPath.close();
                } else {
                    arrowPath.moveTo(lastCell.getRect().left, lastCell.getRect().top + lastCell.getRect().height() / 2);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() / 3, lastCell.getRect().top + lastCell.getRect().height() * 0.3f);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() / 3.5f, lastCell.getRect().top + lastCell.getRect().height() / 2);
                    arrowPath.lineTo(lastCell.getRect().left + lastCell.getRect().width() / 3, lastCell.getRect().top + lastCell.getRect().height() * 0.7f);
                    arrowPath.close();
                }
            }
        }

        invalidate();
    }

    /**
     * Called from the constructor, so the stack and the redraw loop exist before any level is set.
     */
    private void initPaints() {
        pathColor = Color.parseColor("#ffc62a");
        gradientColor = Color.parseColor("#ff5c29");
        glowColor = Color.parseColor("#1EFFFFFF");
        transparentColor = Color.parseColor("#00FFFFFF");
        whiteColor = Color.parseColor("#FFFFFF");

        selectedCells = new Stack<>();

        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setColor(ContextCompat.getColor(getContext(), R.color.path_empty_cell_color));
        emptyPaint.setStyle(Paint.Style.FILL);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(Color.parseColor("#ffc62a"));
        activePaint.setStyle(Paint.Style.FILL);

        finishPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishPaint.setColor(Color.parseColor("#00D4C1"));
        finishPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blockPaint.setColor(Color.parseColor("#B53336"));
        blockPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        blockPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        cornerRadius1 = getResources().getDimensionPixelSize(R.dimen.rect_corner_radius);

        // The no-argument Handler binds to the constructing thread's looper, which is the UI
        // thread for an inflated view.
        handler = new Handler();
        // Reposts itself every 17 ms, roughly 60 frames per second, for the life of the view and
        // only redraws while a finger is down.
        invalidateRunnable = new Runnable() {
            @Override
            public void run() {
                if (touching) {
                    invalidate();
                }
                handler.postDelayed(this, 17);
            }
        };
        handler.post(invalidateRunnable);
    }

    /**
     * Solved means no free cell is left and, when the level counts the finish, the head of the
     * path is the finish cell; input is turned off exactly when this returns true.
     */
    private boolean isLevelSolved() {
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                if (cells[col][row].getState() == 0) {
                    return false;
                }
            }
        }

        if (!level.isCountFinish() || selectedCells.peek().equals(endCell)) {
            inputEnabled = false;
        }

        if (level.isCountFinish() && !selectedCells.peek().equals(endCell)) {
            return false;
        }

        return true;
    }

    /**
     * Stops the self-reposting redraw loop; without this the handler would keep running and
     * holding the view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacks(invalidateRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Layers, in order: cached cell backgrounds, the thick path stroke, a gradient fill over the
     * last segment, a thin glow stroke, a fading white highlight bar and a translucent arrowhead.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skipped before layout because Bitmap.createBitmap throws for a zero width or height.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (cachedBitmap == null) {
            drawCellsToBitmap();
        }

        canvas.drawBitmap(cachedBitmap, 0, 0, emptyPaint);

        if (pathShape != null) {
            strokePaint.setShader(null);
            strokePaint.setColor(pathColor);
            // Width is restored each frame because later passes shrink it to a tenth of a cell.
            strokePaint.setStrokeWidth(cellSize - cellPadding * 2);
            strokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathShape, strokePaint);
            strokePaint.setStyle(Paint.Style.FILL);

            // selectCell keeps pathShape null whenever fewer than two cells are selected, so
            // get(size - 2) is valid here.
            GameCell lastCell = selectedCells.peek();
            GameCell prevCell = selectedCells.get(selectedCells.size() - 2);

            // The gradient runs from the head's outer corner to the opposite corner of the
            // previous cell; with null positions the three colours are spread evenly, so it blends
            // from gradientColor to pathColor over the first half and stays pathColor after.
            if (lastCell.getGridX() == prevCell.getGridX()) {
                if (lastCell.getGridY() > prevCell.getGridY()) {
                    strokePaint.setShader(new LinearGradient(lastCell.getRect().left, lastCell.getRect().bottom, prevCell.getRect().right, prevCell.getRect().top,
                            new int[]{gradientColor, pathColor, pathColor}, null, Shader.TileMode.CLAMP));
                } else {
                    strokePaint.setShader(new LinearGradient(lastCell.getRect().left, lastCell.getRect().top, prevCell.getRect().right, prevCell.getRect().bottom,
                            new int[]{gradientColor, pathColor, pathColor}, null, Shader.TileMode.CLAMP));
                }
            } else {
                if (lastCell.getGridX() > prevCell.getGridX()) {
                    strokePaint.setShader(new LinearGradient(lastCell.getRect().right, lastCell.getRect().bottom, prevCell.getRect().left, prevCell.getRect().top,
                            new int[]{gradientColor, pathColor, pathColor}, null, Shader.TileMode.CLAMP));
                } else {
                    strokePaint.setShader(new LinearGradient(lastCell.getRect().left, lastCell.getRect().top, prevCell.getRect().right, prevCell.getRect().bottom,
                            new int[]{gradientColor, pathColor, pathColor}, null, Shader.TileMode.CLAMP));
                }
            }

            // Filling the whole two-cell rectangle also covers the padding gap between the last
            // two cells, drawn over the stroke.
            canvas.drawRect(tailBounds, strokePaint);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setShader(null);
            // A tenth of a cell, 15 pixels for a 150-pixel cell; this width also sets the
            // highlight bar's thickness below.
            strokePaint.setStrokeWidth(cellSize * 0.1f);

            strokePaint.setColor(glowColor);
            canvas.drawPath(pathShape, strokePaint);

            // The bar runs down the middle of tailBounds and is trimmed by an eighth of its length
            // at the head end, so a 280-pixel tail loses 35 pixels near the arrowhead; the
            // gradient fades from white at the head to transparent at the previous cell.
            if (lastCell.getGridX() == prevCell.getGridX()) {
                if (lastCell.getGridY() > prevCell.getGridY()) {
                    tailHighlightRect.set(tailBounds.left + tailBounds.width() / 2 - strokePaint.getStrokeWidth() / 2, tailBounds.top,
                            tailBounds.left + tailBounds.width() / 2 + strokePaint.getStrokeWidth() / 2, tailBounds.bottom - tailBounds.height() / 8);
                    strokePaint.setShader(new LinearGradient(lastCell.getRect().left, lastCell.getRect().bottom, prevCell.getRect().right, prevCell.getRect().top,
                            new int[]{whiteColor, glowColor, transparentColor}, null, Shader.TileMode.CLAMP));
                } else {
                    tailHighlightRect.set(tailBounds.left + tailBounds.width() / 2 - strokePaint.getStrokeWidth() / 2, tailBounds.top + tailBounds.height() / 8,
                            tailBounds.left + tailBounds.width() / 2 + strokePaint.getStrokeWidth() / 2, tailBounds.bottom);
                    strokePaint.setShader(new LinearGradient(lastCell.getRect().left, lastCell.getRect().top, prevCell.getRect().right, prevCell.getRect().bottom,
                            new int[]{whiteColor, glowColor, transparentColor}, null, Shader.TileMode.CLAMP));
                }
            } else {
                if (lastCell.getGridX() > prevCell.getGridX()) {
                    tailHighlightRect.set(tailBounds.left, tailBounds.top + tailBounds.height() / 2 - strokePaint.getStrokeWidth() / 2,
                            tailBounds.right - tailBounds.width() / 8, tailBounds.top + tailBounds.height() / 2 + strokePaint.getStrokeWidth() / 2);

                    strokePaint.setShader(new LinearGradient(lastCell.getRect().right, lastCell.getRect().bottom, prevCell.getRect().left, prevCell.getRect().top,
                            new int[]{whiteColor, glowColor, transparentColor}, null, Shader.TileMode.CLAMP));
                } else {
                    tailHighlightRect.set(tailBounds.left + tailBounds.width() / 8, tailBounds.top + tailBounds.height() / 2 - strokePaint.getStrokeWidth() / 2,
                            tailBounds.right, tailBounds.top + tailBounds.height() / 2 + strokePaint.getStrokeWidth() / 2);

                    strokePaint.setShader(new LinearGradient(lastCell.getRect().left, lastCell.getRect().top, prevCell.getRect().right, prevCell.getRect().bottom,
                            new int[]{whiteColor, glowColor, transparentColor}, null, Shader.TileMode.CLAMP));
                }
            }

            strokePaint.setStyle(Paint.Style.FILL);
            // Resetting to white restores full paint alpha, since glowColor left it low and the
            // paint alpha scales the shader's output.
            strokePaint.setColor(whiteColor);
            canvas.drawRect(tailHighlightRect, strokePaint);

            strokePaint.setShader(null);

            // The arrowhead is drawn in white at 200 of 255 alpha, then alpha is restored.
            strokePaint.setAlpha(200);
            canvas.drawPath(arrowPath, strokePaint);
            strokePaint.setAlpha(255);
        }
    }

    /**
     * For a 1080 by 1600 view the board becomes 972 pixels square; the level is reloaded because
     * cell rectangles are in pixels, which also discards the current selection.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
        gridSize = (int) (Math.min(width, height) * 0.9f);

        if (level != null) {
            reloadLevel();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even while disabled keeps the view receiving the rest of the gesture.
        if (!inputEnabled) {
            return true;
        }

        GameCell cell = getCellAt(event.getX(), event.getY());

        // Extra-finger pointer actions carry an index in getAction and match no case here, so only
        // the primary finger's events act.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // Down and move share one path, so a press on the start cell begins the route and
            // dragging extends or rewinds it.
            case MotionEvent.ACTION_MOVE:
                if (cell != null) {
                    selectCell(cell);
                }
                touching = true;
                break;

            // The solved check runs on lift or cancel, and clearing touching stops the redraw
            // loop's invalidations.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isLevelSolved() && gameListener != null) {
                    gameListener.onFinished();
                }
                touching = false;
                break;
        }

        return true;
    }

    /**
     * Requires a level to have been set, since setLevel reads from it.
     */
    public void reloadLevel() {
        setLevel(level, gameListener);
    }

    /**
     * Resets the selection, shapes and cached bitmap, rebuilds cells for the current size, then
     * marks cells: a path [(0,0), (1,0), (1,1)] with a counted finish gives (0,0) start, (1,0)
     * free and (1,1) finish, with all other cells left outside.
     */
    public void setLevel(JsonPathLevel level, GameViewListener listener) {
        columns = level.getColumnCount();
        rows = level.getRowCount();

        this.level = level;
        this.gameListener = listener;

        selectedCells = new Stack<>();
        pathShape = null;
        arrowPath = null;
        tailBounds = null;
        tailHighlightRect = null;
        cachedBitmap = null;

        // Before the view is measured, gridSize is 0, so every cell gets an empty rectangle until
        // onSizeChanged calls reloadLevel.
        layoutCells(getWidth(), getHeight());

        for (Point point : level.getPath()) {
            cells[point.x][point.y].setState(0);
            // indexOf matches by coordinates, so a point repeated in the path takes the index of
            // its first occurrence.
            if (level.getPath().indexOf(point) == 0) {
                startCell = cells[point.x][point.y];
                startCell.setState(2);
            }
            if (level.getPath().indexOf(point) == level.getPath().size() - 1 && level.isCountFinish()) {
                endCell = cells[point.x][point.y];
                endCell.setState(3);
            }
        }

        // Blocks are applied after the path, so a point listed in both ends up a block.
        for (Point point : level.getBlocks()) {
            cells[point.x][point.y].setState(4);
        }

        inputEnabled = true;

        invalidate();
    }

    /**
     * While input is off or an animation runs, this adds one hint through GameManager and returns
     * without moving anything.
     */
    public void autoSolve() {
        if (!inputEnabled || animating) {
            GameManager.getInstance().addHints(1);
            return;
        }
        animating = true;

        // Сколько ячеек пути проходим автоматически
        float percent = 0.25f;
        // A quarter of the path length rounded half up, so a 10-cell path gives 3 steps and a
        // 6-cell path gives 2.
        int steps = (int) ((level.getPath().size() * percent) + 0.5f);

        int skip = 0;
        boolean stop = false;

        // Проверяем, совпадает ли существующий путь с правильным путём
        if (selectedCells.size() > 0) {
            // skip becomes the length of the longest prefix of the player's selection that matches
            // the level path, so a path S, A, B, C with selection S, A, X gives 2.
            for (GameCell cell : selectedCells) {
                Point p = level.getPath().get(skip);
                if (p.x == cell.getGridX() && p.y == cell.getGridY()) {
                    skip++;
                } else {
                    stop = true;
                }
                if (stop) {
                    break;
                }
            }
            // On a mismatch, cells past the prefix go back to free and the stack is cut to the
            // prefix; the sublist is copied into a new stack before the old one is dropped.
            if (stop) {
                for (int i = skip; i < selectedCells.size(); i++) {
                    if (selectedCells.get(i).getState() == 1) {
                        selectedCells.get(i).setState(0);
                    }
                }
                List<GameCell> cellList = selectedCells.subList(0, skip);
                selectedCells = new Stack<>();
                selectedCells.addAll(cellList);
            }
        }

        // Если первоначальный путь уже проложен, начинаем с этой точки
        if (selectedCells.size() > 0) {
            // Selecting the current head pops nothing but rebuilds the geometry for the shortened
            // stack; with an empty stack the level's start point begins the path.
            selectCell(cells[selectedCells.peek().getGridX()][selectedCells.peek().getGridY()]);
        } else {
            selectCell(cells[level.getPath().get(0).x][level.getPath().get(0).y]);
        }
        invalidate();

        // Завершающая точка автоматической пробежки
        int stopIndex = skip + steps;
        if (stopIndex > level.getPath().size()) {
            stopIndex = level.getPath().size();
        }

        // Steps fire at 250, 650 and 1050 ms for three steps, each selecting the next point of the
        // level path on the UI thread.
        long delay = 250;
        long step = 400;
        for (int i = skip; i < stopIndex; i++) {
            final int stepIndex = i;
            postDelayed(() -> {
                        selectCell(cells[level.getPath().get(stepIndex).x][level.getPath().get(stepIndex).y]);
                        invalidate();
                    },
                    delay
            );
            delay += step;
        }

        // Fires 250 ms after the last step slot, 1700 ms in the three-step example, clearing the
        // animation flag and running the same solved check as a lifted finger.
        postDelayed(() -> {
                    animating = false;
                    invalidate();
                    if (isLevelSolved() && gameListener != null) {
                        gameListener.onFinished();
                    }
                },
                delay + 250
        );
    }
}
