/*
 * Draws a flow-style puzzle board and turns touch drags into coloured paths between paired end
 * points. startLevel builds the cell grid, wraps each level line in a FlowLine with its own bitmap
 * and colours, and disables every cell that no line covers. onTouchEvent picks an active line on
 * press, grows or trims it on move through extendPath and canExtendTo, and tidies up on release.
 * The cells, the lines and activeLine are shared by all of these, and setGridSize clears the lines
 * before startLevel builds new ones on the fresh cells. A solved board is reported to the
 * GameViewListener one second later, and an optional guide path walks the level's solution lines
 * one at a time through the SolutionListener.
 */
package com.jalsario.smart.puzzles.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.FlowGameActivity;
import com.jalsario.smart.puzzles.game.GameViewListener;
import com.jalsario.smart.puzzles.model.flow.FlowLine;
import com.jalsario.smart.puzzles.model.flow.GameCell;
import com.jalsario.smart.puzzles.model.flow.JsonFlowLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class FlowGameView extends View {

    private Paint        fillPaint, strokePaint;
    private RectF        gridRect;
    private GameCell[][] cells;

    /**
     * Line being dragged. It is one of the entries in lines, not a separate object, and it is null
     * between gestures. showHint also borrows it briefly as a cursor.
     */
    private FlowLine activeLine;

    private Bitmap[] circleBitmaps;
    private int[]    lineColors;
    private int[]    shadowColors;
    private float    cornerRadius;
    private int      gridSize;
    private int      cellSize;


    private JsonFlowLevel level;
    private int           columns      = 4;
    private int           rows         = 4;
    /**
     * Number of level lines revealed by hints so far. Each hint adds about half the line count,
     * and the total is capped at the line count.
     */
    private int           hintCount    = 0;
    /**
     * Solution line the guide path currently follows. It stays null until updateSolutionPath picks
     * the first one.
     */
    private List<Point>   currentPoints;
    /**
     * Level lines already revealed, kept across hint calls so earlier hints stay drawn. It is set
     * back to null by reset.
     */
    private List<List<Point>> hintedLines;


    private List<FlowLine> lines;

    private GameViewListener               gameCallback;
    private FlowGameActivity.SolutionListener solutionListener;

    /**
     * Cleared when a win is scheduled, so touches are ignored until reset or startLevel turns
     * input back on.
     */
    private boolean                        inputEnabled;
    /**
     * When false, updateSolutionPath returns at once and no guide path is reported.
     */
    private boolean                        pathEnabled;

    public FlowGameView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        initResources();
    }

    /**
     * Decides whether newCell may be pushed onto the active line's stack. A cell already on the
     * stack, or a disabled cell, is refused. A filled cell is accepted only when it is one of the
     * active line's own end points. Otherwise the cell must be a horizontal or vertical neighbour
     * of the stack's top. For example, a top at (2,3) accepts (1,3), (3,3), (2,2) and (2,4) but
     * not (3,4).
     */
    private boolean canExtendTo(GameCell newCell) {
        if (activeLine.getStack().contains(newCell)
                || newCell.getState() == GameCell.STATE_DISABLED) {
            return false;
        }

        // занятая ячейка допустима только как конец активной линии
        if (newCell.getState() == GameCell.STATE_FILLED) {
            if (!activeLine.getStartCell().equals(newCell) && !activeLine.getEndCell().equals(newCell)) {
                return false;
            }
        }

        // линия только начинается
        if (activeLine.getStack().isEmpty()) {
            return true;
        }

        GameCell last = activeLine.getStack().peek();


        // двигаемся до завершающей точки
        if (activeLine.getStack().size() == 1 && last.equals(activeLine.getStartCell()) && newCell.equals(activeLine.getEndCell())
                || last.equals(activeLine.getEndCell()) && newCell.equals(activeLine.getStartCell())) {

            // Reached in two cases: the stack holds just the start cell and the touch is the end
            // cell, or the top is the end cell and the touch is the start cell (&& binds before ||
            // in the test above). End points that are neighbours accept the step; for example,
            // start (0,0) with end (0,1) returns true here.
            if (activeLine.getStartCell().getGridX() == activeLine.getEndCell().getGridX()) {
                if (activeLine.getStartCell().getGridY() == activeLine.getEndCell().getGridY() + 1
                        || activeLine.getStartCell().getGridY() == activeLine.getEndCell().getGridY() - 1) {
                    return true;
                }
            } else if (activeLine.getStartCell().getGridY() == activeLine.getEndCell().getGridY()
                    && (activeLine.getStartCell().getGridX() == activeLine.getEndCell().getGridX() + 1
                    || activeLine.getStartCell().getGridX() == activeLine.getEndCell().getGridX() - 1)) {
                return true;
            }
            // End points that are not neighbours: the stack is emptied and the cell is still
            // accepted.
            activeLine.getStack().clear();
            return true;
        }

        // Otherwise only the four orthogonal neighbours of the top qualify. Diagonal or more
        // distant cells return false.
        return last.getGridX() + 1 == newCell.getGridX() && last.getGridY() == newCell.getGridY()
                || last.getGridX() - 1 == newCell.getGridX() && last.getGridY() == newCell.getGridY()
                || last.getGridY() + 1 == newCell.getGridY() && last.getGridX() == newCell.getGridX()
                || last.getGridY() - 1 == newCell.getGridY() && last.getGridX() == newCell.getGridX();
    }

    /**
     * Runs after a cell is added or a hint is drawn. On a solved board it turns input off first,
     * so no touch can change the board during the one-second delay before onFinished. Without a
     * gameCallback nothing happens.
     */
    private void scheduleWinCheck() {
        if (isSolved() && gameCallback != null) {
            inputEnabled = false;
            postDelayed(this::notifyCompleted, 1000);
        }
    }

    /**
     * Lays out a square of gridSize pixels centred in a w by h view and cuts it into cells sized
     * by the larger of columns and rows. For example, 1080 by 1920 gives gridSize 972; with 5
     * columns and 7 rows, cellSize is 972 / 7 = 138, gridRect starts at (54, 474), and the cells
     * fill 690 by 966 pixels from its top-left corner. Every GameCell is created new, so earlier
     * cell states are lost.
     */
    private void buildGrid(int w, int h) {
        cellSize = gridSize / (columns < rows ? rows : columns);
        // Path strokes are half a cell wide.
        strokePaint.setStrokeWidth((float) cellSize * 0.5f);

        gridRect = new RectF((w - gridSize) / 2f, (h - gridSize) / 2f, (w - gridSize) / 2f + gridSize, (h - gridSize) / 2f + gridSize);

        cells = new GameCell[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                RectF cellRect = new RectF(
                        gridRect.left + cellSize * x,
                        gridRect.top + cellSize * y,
                        gridRect.left + cellSize * x + cellSize,
                        gridRect.top + cellSize * y + cellSize
                );
                cells[x][y] = new GameCell(x, y, cellRect);
            }
        }
    }

    /**
     * Returns to EMPTY every FILLED cell that no line contains any more, such as cells cut from
     * another line during a drag. It runs when a gesture ends.
     */
    private void clearOrphanCells() {
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                GameCell cell = cells[x][y];

                if (cell.getState() != GameCell.STATE_FILLED) {
                    continue;
                }
                boolean found = false;
                for (FlowLine line : lines) {
                    if (line.contains(cell)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    cell.setState(GameCell.STATE_EMPTY);
                }
            }
        }
    }

    /**
     * Linear search of the cell rectangles. It returns null for points outside every cell,
     * including the unused part of gridRect when columns and rows differ.
     */
    private GameCell cellAt(float x, float y) {
        for (int i = 0; i < columns; i++) {
            for (int k = 0; k < rows; k++) {
                if (cells[i][k].getRect().contains(x, y)) {
                    return cells[i][k];
                }
            }
        }
        return null;
    }

    /**
     * Returns the first line whose contains() accepts the cell, or null when none does.
     */
    private FlowLine lineContaining(GameCell cell) {
        for (FlowLine line : lines) {
            if (line.contains(cell)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Handles a move onto newCell for the active line. When newCell shares a row or column with
     * the stack's top, the cells between them are added one by one, stopping at the first cell
     * that is not EMPTY or that canExtendTo refuses. For example, a top at (1,0) and a touch at
     * (1,3) try (1,1), (1,2) and (1,3) in turn. After that, a cell already on the stack goes to
     * removePlayCell, and any other cell is pushed only if canExtendTo allows it.
     */
    private void extendPath(GameCell newCell) {

        if (activeLine == null) {
            return;
        }
        // прыжок по прямой через свободные ячейки в той же строке или столбце

        if (activeLine.getStack().size() > 0 && !activeLine.getStack().contains(newCell)) {
            GameCell lastCell = activeLine.getStack().peek();
            if (newCell.getGridX() == lastCell.getGridX()) {
                if (newCell.getGridY() > lastCell.getGridY()) {
                    int pos = lastCell.getGridY();
                    // pos stops one short of newCell's row, so the last cell tried is newCell
                    // itself. The same pattern holds in the three other directions.
                    while (pos < newCell.getGridY() && cells[lastCell.getGridX()][pos + 1].getState() == GameCell.STATE_EMPTY && canExtendTo(cells[lastCell.getGridX()][pos + 1])) {
                        activeLine.addPlayCell(cells[lastCell.getGridX()][pos + 1]);
                        pos++;
                    }
                } else {
                    int pos = lastCell.getGridY();
                    while (pos > newCell.getGridY() && cells[lastCell.getGridX()][pos - 1].getState() == GameCell.STATE_EMPTY && canExtendTo(cells[lastCell.getGridX()][pos - 1])) {
                        activeLine.addPlayCell(cells[lastCell.getGridX()][pos - 1]);
                        pos--;
                    }
                }
            } else if (newCell.getGridY() == lastCell.getGridY()) {
                if (newCell.getGridX() > lastCell.getGridX()) {
                    int pos = lastCell.getGridX();
                    while (pos < newCell.getGridX() && cells[pos + 1][lastCell.getGridY()].getState() == GameCell.STATE_EMPTY && canExtendTo(cells[pos + 1][lastCell.getGridY()])) {
                        activeLine.addPlayCell(cells[pos + 1][lastCell.getGridY()]);
                        pos++;
                    }
                } else {
                    int pos = lastCell.getGridX();
                    while (pos > newCell.getGridX() && cells[pos - 1][lastCell.getGridY()].getState() == GameCell.STATE_EMPTY && canExtendTo(cells[pos - 1][lastCell.getGridY()])) {
                        activeLine.addPlayCell(cells[pos - 1][lastCell.getGridY()]);
                        pos--;
                    }
                }
            }
        }

        if (activeLine == null || activeLine.getStack().contains(newCell)) {
            if (activeLine != null) {
                activeLine.removePlayCell(newCell);
            }
        } else if (canExtendTo(newCell)) {
            activeLine.addPlayCell(newCell);
            // Only a successful addition can complete the board, so the win check is made here.
            scheduleWinCheck();
        }
    }

    /**
     * Builds the paints and three parallel tables of nine entries each. The same index picks a
     * line's end-point bitmap, stroke colour and shadow colour, so the three arrays must stay in
     * the same order.
     */
    private void initResources() {
        lines = new ArrayList<>();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        // An alpha of 179 out of 255 gives the cell backgrounds about 70% opacity.
        fillPaint.setAlpha(179);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        circleBitmaps = new Bitmap[]{
                BitmapFactory.decodeResource(getResources(), R.drawable.yellow_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.red_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.purple_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.pink_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.green_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.green_blue_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.orange_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.dark_blue_circle_flow),
                BitmapFactory.decodeResource(getResources(), R.drawable.blue_circle_flow),
        };

        lineColors = new int[]{
                ContextCompat.getColor(getContext(), R.color.flow_yellow),
                ContextCompat.getColor(getContext(), R.color.flow_red),
                ContextCompat.getColor(getContext(), R.color.flow_purple),
                ContextCompat.getColor(getContext(), R.color.flow_pink),
                ContextCompat.getColor(getContext(), R.color.flow_green),
                ContextCompat.getColor(getContext(), R.color.flow_green_blue),
                ContextCompat.getColor(getContext(), R.color.flow_orange),
                ContextCompat.getColor(getContext(), R.color.flow_dark_blue),
                ContextCompat.getColor(getContext(), R.color.flow_blue),
        };

        shadowColors = new int[]{
                ContextCompat.getColor(getContext(), R.color.flow_yellow_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_red_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_purple_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_pink_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_green_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_green_blue_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_orange_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_dark_blue_shadow),
                ContextCompat.getColor(getContext(), R.color.flow_blue_shadow),
        };
    }

    /**
     * The board counts as solved when no cell is EMPTY and every line reports isConnected.
     * DISABLED cells are not checked.
     */
    private boolean isSolved() {
        for (int i = 0; i < columns; i++) {
            for (int k = 0; k < rows; k++) {
                if (cells[i][k].getState() == GameCell.STATE_EMPTY) {
                    return false;
                }
            }
        }

        for (FlowLine line : lines) {
            if (!line.isConnected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posted only from scheduleWinCheck, which posts it only when gameCallback is set.
     */
    private void notifyCompleted() {
        gameCallback.onFinished();
    }

    /**
     * Advances the guide through the level's solution lines in order and reports the path for the
     * first line not yet covered. A solution line counts as covered when none of its cells is
     * EMPTY, whichever line filled them. For example, with solution lines A, B and C: if A is
     * covered, currentPoints moves to B and the method calls itself; if B still has an empty cell,
     * a Path through the centres of B's cells goes to onPathReady. When the last line is covered,
     * onAllCompleted is reported instead.
     */
    private void updateSolutionPath() {
        if (!pathEnabled) return;
        List<List<Point>> solution = level.getLines();

        if (currentPoints == null) {
            currentPoints = solution.get(0);
        }

        boolean isCompleted = true;
        for (Point p : currentPoints) {
            if (cells[p.x][p.y].getState() == GameCell.STATE_EMPTY) {
                isCompleted = false;
                break;
            }
        }

        if (isCompleted) {
            Iterator<List<Point>> pathIterator = solution.iterator();
            while (pathIterator.hasNext()) {
                if (currentPoints.equals(pathIterator.next())) {
                    if (pathIterator.hasNext()) {
                        currentPoints = pathIterator.next();
                        // Recursing lets several covered lines be skipped in one call.
                        updateSolutionPath();
                        return;
                    } else {
                        if (solutionListener != null) {
                            solutionListener.onAllCompleted();
                            return;
                        }
                    }
                }
            }
        }

        // moveTo on the first point and lineTo on each later point join the cell centres in
        // solution order.
        Path path = new Path();
        for (Point point : currentPoints) {
            if (currentPoints.indexOf(point) == 0) {
                path.moveTo(cells[point.x][point.y].getRect().centerX(), cells[point.x][point.y].getRect().centerY());
            } else {
                path.lineTo(cells[point.x][point.y].getRect().centerX(), cells[point.x][point.y].getRect().centerY());
            }
        }

        if (solutionListener != null) {
            solutionListener.onPathReady(path);
        }
    }

    /**
     * Returns the view to a blank, playable state without rebuilding the grid. Hint progress and
     * the guide position start over.
     */
    public void reset() {
        hintCount = 0;
        activeLine = null;
        currentPoints = null;
        hintedLines = null;
        lines.clear();
        inputEnabled = true;
        if (cells != null) {
            for (int i = 0; i < columns; i++) {
                for (int k = 0; k < rows; k++) {
                    cells[i][k].setState(GameCell.STATE_EMPTY);
                }
            }
        }
        invalidate();
    }

    /**
     * buildGrid makes new GameCell objects, so lines and activeLine, which refer to the old cells,
     * are dropped first.
     */
    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        lines.clear();
        activeLine = null;

        buildGrid(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Loads a level. It clears state, sizes the grid, and turns each solution line into a FlowLine
     * whose first point is its start cell and whose points are all added as cells. A line's
     * position in level.getLines() selects its bitmap and colours, so a level can hold at most
     * nine lines.
     */
    public void startLevel(JsonFlowLevel level, GameViewListener listener, boolean pathEnabled, FlowGameActivity.SolutionListener solutionListener) {
        reset();
        setGridSize(level.getColumnCount(), level.getRowCount());
        gameCallback = listener;
        this.level = level;
        this.pathEnabled = pathEnabled;
        this.solutionListener = solutionListener;
        for (List<Point> line : level.getLines()) {
            FlowLine flowLine = new FlowLine();
            flowLine.setStack(new Stack<>());
            flowLine.setPoint(circleBitmaps[level.getLines().indexOf(line)]);
            flowLine.setColor(lineColors[level.getLines().indexOf(line)]);
            flowLine.setShadow(shadowColors[level.getLines().indexOf(line)]);

            for (Point point : line) {
                GameCell cell = cells[point.x][point.y];
                if (line.indexOf(point) == 0) {
                    flowLine.setStartCell(cell);
                }
                flowLine.addCell(cell);
            }
            lines.add(flowLine);
        }


        // ячейки, не входящие ни в одну линию, исключаются из поля
        for (int i = 0; i < columns; i++) {
            for (int k = 0; k < rows; k++) {
                if (cells[i][k].getState() == GameCell.STATE_EMPTY) {
                    cells[i][k].setState(GameCell.STATE_DISABLED);
                }
            }
        }

        for (FlowLine line : lines) {
            line.resetPath();
        }

        invalidate();
        // The guide is reported last, once the board is fully set up.
        updateSolutionPath();
    }

    /**
     * Paints in layers: cell backgrounds, then every line's path, then every line's points, so
     * end-point bitmaps sit over all strokes. The active line is also an entry of lines and is
     * drawn again after each pass so it stays above the others.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until layout has given the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        for (int i = 0; i < columns; i++) {
            for (int k = 0; k < rows; k++) {
                if (cells[i][k].getState() != GameCell.STATE_DISABLED) {
                    RectF innerRect = new RectF(cells[i][k].getRect());
                    // A 4% inset on each side leaves a gap between neighbouring cells; for
                    // example, a 138-pixel cell gets a margin of 5.52 pixels.
                    innerRect.inset(0.04f * cellSize, 0.04f * cellSize);
                    canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
                }
            }
        }

        for (FlowLine line : lines) {
            line.drawPath(canvas, strokePaint);
        }

        if (activeLine != null) {
            activeLine.drawPath(canvas, strokePaint);
        }

        for (FlowLine line : lines) {
            line.drawPoints(canvas, strokePaint);
        }

        if (activeLine != null) {
            activeLine.drawPoints(canvas, strokePaint);
        }
    }

    /**
     * The grid takes 90% of the shorter side, and corners are rounded by 2% of that. For example,
     * 1080 by 1920 gives gridSize 972 and cornerRadius 19.44.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        gridSize = (int) (Math.min(w, h) * 0.9f);
        cornerRadius = gridSize * 0.02f;
        buildGrid(w, h);
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GameCell cell = cellAt(event.getX(), event.getY());

        // A release outside the grid or on an off-board cell, or a cancelled gesture anywhere,
        // still ends the drag.
        if (inputEnabled && (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP && (cell == null || cell.getState() == GameCell.STATE_DISABLED))) {
            activeLine = null;
            updateSolutionPath();
            clearOrphanCells();
            invalidate();
        }

        // Other touches outside the grid, on off-board cells or while input is off are ignored.
        // The event is still consumed.
        if (cell != null && inputEnabled && cell.getState() != GameCell.STATE_DISABLED) {
            FlowLine line = lineContaining(cell);
            switch (event.getAction()) {

                // Pressing the end point of a line that has a drawn path first trims it with
                // removePlayCell on the start cell and then removePlayLastCell. Only a FILLED cell
                // that belongs to a line starts a drag; a press on an empty cell leaves activeLine
                // unchanged.
                case MotionEvent.ACTION_DOWN:
                    if (line != null && line.getEndCell().equals(cell) && line.getStack().size() > 0) {
                        line.removePlayCell(line.getStartCell());
                        line.removePlayLastCell();
                    }

                    if (cell.getState() == GameCell.STATE_FILLED && line != null) {
                        activeLine = line;
                    }

                    break;

                // Dragging across another line's drawn cells, other than its end points, cuts that
                // line at the touched cell before the active line tries to extend into it.
                case MotionEvent.ACTION_MOVE:
                    if (line != null && activeLine != null && !line.equals(activeLine) &&
                            line.getStack().size() > 0 && !line.getStartCell().equals(cell) && !line.getEndCell().equals(cell)) {

                        if (line.getStack().contains(cell)) {
                            line.removePlayCell(cell);
                            line.removePlayLastCell();
                        }
                    }

                    extendPath(cell);
                    break;

                // Ending the drag lets the guide move on and frees cells that were cut from other
                // lines.
                case MotionEvent.ACTION_UP:
                    activeLine = null;
                    updateSolutionPath();
                    clearOrphanCells();
                    break;
            }

            invalidate();
        }
        return true;
    }

    /**
     * Reveals about half the lines per call, rounding up, and keeps earlier reveals. For example,
     * with 5 lines the first call sets hintCount to 3 and the second to 6, capped at 5. All player
     * paths are reset, random distinct solution lines are added to hintedLines until it holds
     * hintCount of them, and each hinted line is replayed cell by cell onto the FlowLine that owns
     * its first point.
     */
    public void showHint() {
        // While a win is pending, the hint is given back through GameManager instead of being
        // used.
        if (!inputEnabled) {
            GameManager.getInstance().addHints(1);
            return;
        }

        int newCount = lines.size() % 2 == 0 ? lines.size() / 2 : (lines.size() / 2) + 1;
        hintCount += newCount;
        if (hintCount > lines.size()) {
            hintCount = lines.size();
        }

        for (FlowLine line : lines) {
            line.resetPath();
        }

        Random random = new Random(System.currentTimeMillis());
        if (hintedLines == null) {
            hintedLines = new ArrayList<>();
        }

        // contains() skips lines already picked, so a pass may add nothing until an unpicked line
        // comes up.
        while (hintedLines.size() < hintCount) {
            List<Point> randomLine = level.getLines().get(random.nextInt(level.getLines().size()));

            if (!hintedLines.contains(randomLine)) {
                hintedLines.add(randomLine);
            }
        }

        for (int i = 0; i < hintedLines.size(); i++) {
            List<Point> point = hintedLines.get(i);
            // activeLine is borrowed as a cursor here and cleared afterwards, so no drag is left
            // in progress.
            activeLine = lineContaining(cells[point.get(0).x][point.get(0).y]);
            for (Point p : point) {
                if (activeLine != null) {
                    activeLine.addPlayCell(cells[p.x][p.y]);
                }
            }
        }

        activeLine = null;
        inputEnabled = true;
        invalidate();
        // If the hints complete the board, this starts the usual delayed win.
        scheduleWinCheck();
    }
}
