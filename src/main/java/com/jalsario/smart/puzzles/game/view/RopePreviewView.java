/*
 * Draws a read-only preview of a rope puzzle: a board image scaled into a centered square, a grid
 * of cell circles, and each rope as a rounded, stroked path through the centers of its cells. The
 * view's size drives layoutBoard, which builds the cell grid. setLevel rebuilds the grid for the
 * level's dimensions, marks start-state cells filled, then replaces the ropes with the level's
 * correct state through showSolution. ropes and ropePaths are parallel lists with one Path per
 * rope at the same index. Resizing recreates every cell, so onSizeChanged reapplies the stored
 * level to make the ropes point at the new cells.
 */
package com.jalsario.smart.puzzles.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.model.rope.JsonRopeLevel;
import com.jalsario.smart.puzzles.model.rope.RopeGameCell;

import java.util.LinkedList;
import java.util.List;

public class RopePreviewView extends View {

    private int columns = 5;
    private int rows = 5;

    /**
     * Indexed [column][row], so a level Point's x selects the column and y the row.
     */
    private RopeGameCell[][] cells;
    private LinkedList<LinkedList<RopeGameCell>> ropes;
    private LinkedList<Path> ropePaths;

    private RectF boardRect;
    private int boardSize;
    private int cellSize;

    private Paint boardPaint;
    private Paint ropePaint;
    private Paint cellPaint;

    private Bitmap boardBitmap;
    private Bitmap emptyCellBitmap;
    private Bitmap ropeCellBitmap;
    private Bitmap endCellBitmap;

    private JsonRopeLevel level;

    public RopePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Adds to both lists at once so that a rope and its Path share an index.
     */
    private void addRope() {
        ropes.add(new LinkedList<>());
        ropePaths.add(new Path());
    }

    /**
     * Example: w=1000, h=800 gives boardSize 720 and boardRect (140,40)-(860,760). A 3% inset of
     * 21.6 px per side leaves 676.8 px, so a 5x5 grid gets cellSize 135. The grid starts at the
     * inset rect's top-left corner, and the larger of columns and rows sets the cell size.
     */
    private void layoutBoard(int w, int h) {
        int finalSize = boardSize / (columns >= rows ? columns : rows);

        int left = (w - boardSize) / 2;
        int top = (h - boardSize) / 2;
        int right = (w - boardSize) / 2 + boardSize;
        int bottom = (h - boardSize) / 2 + boardSize;
        boardRect = new RectF(left, top, right, bottom);

        cells = new RopeGameCell[columns][rows];
        RectF rect = new RectF(boardRect);
        rect.inset(boardRect.width() * 0.03f, boardRect.height() * 0.03f);

        float minInsideSize = Math.min(rect.width(), rect.height());
        cellSize = (int) (minInsideSize / (columns >= rows ? columns : rows));

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                float cellLeft = rect.left + cellSize * i;
                float cellTop = rect.top + cellSize * j;
                float cellRight = cellLeft + cellSize;
                float cellBottom = cellTop + cellSize;
                RectF cellRect = new RectF(cellLeft, cellTop, cellRight, cellBottom);
                // Removes a fifth on each side, so a 135 px slot draws a 81 px circle centered in
                // the slot.
                cellRect.inset(cellRect.width() / 5f, cellRect.height() / 5f);
                cells[i][j] = new RopeGameCell(i, j, cellRect);
            }
        }

        // The stroke scales with the cell, for example 135 * 0.15 = 20.25 px.
        ropePaint.setStrokeWidth(cellSize * 0.15f);
    }

    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ropePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ropePaint.setColor(Color.parseColor("#c26843"));
        ropePaint.setStyle(Paint.Style.STROKE);
        ropePaint.setStrokeCap(Paint.Cap.ROUND);
        ropePaint.setStrokeJoin(Paint.Join.ROUND);
        ropePaint.setPathEffect(new CornerPathEffect(getResources()
                .getDimensionPixelSize(R.dimen.path_rope_corner_radius)));

        boardBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.preview_rope_board);

        emptyCellBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_rope_preview_background_rope);
        ropeCellBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_rope_preview);
        endCellBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_rope_preview);

        ropes = new LinkedList<>();
        ropePaths = new LinkedList<>();
        // The first setGridSize clears this initial empty rope.
        addRope();
    }

    /**
     * Clears the ropes because layoutBoard replaces every cell object that they refer to. Before
     * the first onSizeChanged, boardSize is 0, so every cell here has zero size.
     */
    public void setGridSize(int columnsCount, int rowsCount) {
        columns = columnsCount;
        rows = rowsCount;

        ropes.clear();
        ropePaths.clear();

        layoutBoard(getWidth(), getHeight());

        invalidate();
    }

    public void showSolution() {
        ropes.clear();
        ropePaths.clear();
        // Creates one empty rope and Path per start-state rope, so each slot's index lines up with
        // the start-state list.
        for (List<Point> rope : level.getStartState()) {
            LinkedList<RopeGameCell> fullRope = new LinkedList<>();
            ropes.add(fullRope);
            ropePaths.add(new Path());
        }

        for (List<Point> rope : level.getCorrectState()) {
            // Each correct-state rope fills the slot at its own index in the correct-state list,
            // so that list can't be longer than the start-state list. Cells already filled by the
            // start state keep STATE_FILLED.
            LinkedList<RopeGameCell> fullRope = ropes.get(level.getCorrectState().indexOf(rope));
            for (Point point : rope) {
                fullRope.add(cells[point.x][point.y]);
                cells[point.x][point.y].setState(RopeGameCell.STATE_FILLED);
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No size - no drawing
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        canvas.drawBitmap(boardBitmap, null, boardRect, boardPaint);

        for (LinkedList<RopeGameCell> rope : ropes) {
            // A path needs at least two centers, so ropes with fewer cells draw no line.
            if (rope.size() < 2) {
                continue;
            }

            Path path = ropePaths.get(ropes.indexOf(rope));
            path.reset();
            boolean isFirstAdded = false;
            for (RopeGameCell cell : rope) {
                // The flag makes moveTo run only once, even if the rope comes back to its first
                // cell.
                if (rope.getFirst().equals(cell) && !isFirstAdded) {
                    path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
                    isFirstAdded = true;
                } else {
                    path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
                }
            }
            canvas.drawPath(path, ropePaint);
        }

        for (RopeGameCell[] cellArray : cells) {
            for (RopeGameCell cell : cellArray) {
                LinkedList<RopeGameCell> currentRope = null;
                // If a cell is in more than one rope, the last rope in the list decides its tail
                // status.
                for (LinkedList<RopeGameCell> rope : ropes) {
                    if (rope.contains(cell)) {
                        currentRope = rope;
                    }
                }
                // This condition comes down to the cell being the rope's last cell.
                boolean isTail = currentRope != null && (currentRope.getFirst().equals(cell) &&
                        currentRope.getLast().equals(cell) || currentRope.getLast().equals(cell));

                // Cells are drawn after the ropes, so the circles cover the rope ends. Empty cells
                // get the background image whatever rope they are in.
                canvas.drawBitmap(cell.getState() == RopeGameCell.STATE_EMPTY ?
                                emptyCellBitmap
                                : isTail ?
                                endCellBitmap
                                : ropeCellBitmap,
                        null, cell.getRect(), cellPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The board takes 90% of the shorter side, which leaves a margin around it.
        boardSize = (int) (Math.min(w, h) * 0.9f);

        layoutBoard(w, h);
        // layoutBoard just replaced the cells, so the level is reapplied to rebuild the ropes on
        // the new cells.
        if (level != null) {
            setLevel(level);
        }
    }

    public void setLevel(JsonRopeLevel level) {
        this.level = level;
        setGridSize(level.getColumnCount(), level.getRowCount());
        // Marks the start-state cells filled. showSolution then discards these ropes and puts the
        // correct-state ropes in their place.
        for (List<Point> rope : level.getStartState()) {
            LinkedList<RopeGameCell> fullRope = new LinkedList<>();
            for (Point point : rope) {
                RopeGameCell cell = cells[point.x][point.y];
                cell.setState(RopeGameCell.STATE_FILLED);
                fullRope.add(cell);
            }
            ropes.add(fullRope);
            ropePaths.add(new Path());
        }
        showSolution();
        invalidate();
    }
}
