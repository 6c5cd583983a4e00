/*
 * Tracks one coloured line between two endpoint cells as a stack of grid cells, and turns that
 * stack into a Path drawn on an Android Canvas. addPlayCell grows the stack, removePlayCell and
 * removePlayLastCell shrink it, and each of these rebuilds the path through createPath, which also
 * marks every stacked cell filled. Cell states live in the shared GameCell objects, so filling or
 * emptying a cell here changes it for every holder. The stack must be set, by constructor or
 * setStack, before any of these calls.
 */
package com.jalsario.smart.puzzles.model.flow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

public class FlowLine {

    private GameCell startCell;
    private GameCell endCell;
    /**
     * Cell most recently pushed by addPlayCell; the two remove methods reset it in different ways.
     */
    private GameCell currentEndCell;
    /**
     * Cells of the line in drawing order; once addPlayCell starts an empty stack, its bottom is
     * startCell.
     */
    private Stack<GameCell> stack;

    private Path path;
    private Path shadowPath;
    private boolean removing;

    private int color;

    private int shadow;

    private Bitmap point;

    /**
     * Leaves stack null, so setStack must be called before any method that reads the stack.
     */
    public FlowLine() {

    }

    /**
     * Rebuilds both paths from scratch by joining the centres of the stacked cells in stack order,
     * and marks each of those cells filled.
     */
    private void createPath() {
        if (stack.size() > 1) {
            path = new Path();
            shadowPath = new Path();
            for (GameCell cell : stack) {
                RectF rectF = cell.getRect();
                // indexOf compares with equals, so any cell at the first cell's grid position
                // starts a new subpath with moveTo.
                if (stack.indexOf(cell) == 0) {
                    path.moveTo(rectF.centerX(), rectF.centerY());
                    // The shadow is shifted right and down by 5% of the cell height: a cell of
                    // height 40 centred at (100, 60) gives a shadow point at (102, 62).
                    shadowPath.moveTo(rectF.centerX() + rectF.height() * 0.05f, rectF.centerY() + rectF.height() * 0.05f);
                } else {
                    path.lineTo(rectF.centerX(), rectF.centerY());
                    shadowPath.lineTo(rectF.centerX() + rectF.height() * 0.05f, rectF.centerY() + rectF.height() * 0.05f);
                }
                cell.setState(GameCell.STATE_FILLED);
            }
        } else {
            // With zero or one cell there is no segment to draw, so draw shows only the endpoint
            // bitmaps.
            path = null;
            shadowPath = null;
        }
    }

    /**
     * Pushes without any checks and makes the pushed cell the new endCell.
     */
    public void addCell(GameCell cell) {
        stack.push(cell);
        endCell = cell;
        endCell.setState(GameCell.STATE_FILLED);
        createPath();
    }

    public void addPlayCell(GameCell cell) {
        // Once the top of the stack is endCell the line is complete, and further cells are
        // ignored.
        if (!stack.isEmpty() && stack.peek().equals(endCell)) {
            return;
        }
        // An empty line can only be started from one of its two endpoints.
        if (stack.isEmpty() && !startCell.equals(cell) && !endCell.equals(cell)) {
            return;
        }

        // Starting from endCell swaps the endpoints, so startCell is always the cell the stack
        // begins with.
        if (stack.isEmpty() && cell.equals(endCell)) {
            endCell = startCell;
            startCell = cell;
        }
        stack.push(cell);
        currentEndCell = cell;
        cell.setState(GameCell.STATE_FILLED);
        // The endpoints are marked filled again in case an earlier removal emptied them.
        startCell.setState(GameCell.STATE_FILLED);
        endCell.setState(GameCell.STATE_FILLED);
        createPath();
    }

    /**
     * True for any stacked cell and for both endpoints, even when the stack is empty.
     */
    public boolean contains(GameCell cell) {
        if (!stack.contains(cell)) {
            return startCell.equals(cell) || endCell.equals(cell);
        }
        return stack.contains(cell);
    }

    /**
     * The shadow is drawn first so the coloured line covers it; the endpoint bitmap is drawn once
     * when both endpoints are the same cell.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (path != null) {
            paint.setColor(shadow);
            canvas.drawPath(shadowPath, paint);

            paint.setColor(color);
            canvas.drawPath(path, paint);
        }

        if (startCell != null) {
            canvas.drawBitmap(point, null, startCell.getRect(), paint);
            if (endCell != null && !startCell.equals(endCell)) {
                canvas.drawBitmap(point, null, endCell.getRect(), paint);
            }
        }
    }

    public void drawPath(Canvas canvas, Paint paint) {
        if (path != null) {
            paint.setColor(shadow);
            canvas.drawPath(shadowPath, paint);

            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Unlike draw, this does not check the endpoints for null.
     */
    public void drawPoints(Canvas canvas, Paint paint) {
        canvas.drawBitmap(point, null, startCell.getRect(), paint);
        canvas.drawBitmap(point, null, endCell.getRect(), paint);
    }

    public int getColor() {
        return color;
    }

    public GameCell getCurrentEndCell() {
        return currentEndCell;
    }

    public GameCell getEndCell() {
        return endCell;
    }

    public Bitmap getPoint() {
        return point;
    }

    public int getShadow() {
        return shadow;
    }

    /**
     * Returns the live stack; changing it directly skips the state updates and path rebuild done
     * by the other methods.
     */
    public Stack<GameCell> getStack() {
        return stack;
    }

    public GameCell getStartCell() {
        return startCell;
    }

    /**
     * Needs at least two cells, with the endpoints at the two ends of the stack in either order:
     * [start, a, end] and [end, a, start] both count.
     */
    public boolean isConnected() {
        if (stack.size() < 2) {
            return false;
        }
        return (startCell.equals(stack.firstElement()) && endCell.equals(stack.lastElement())) ||
                (startCell.equals(stack.lastElement()) && endCell.equals(stack.firstElement()));
    }

    /**
     * Pops every cell above the given one, leaving that cell on top, empties each popped cell and
     * moves currentEndCell to the new top. A cell not in the stack changes nothing but the
     * endpoint states.
     */
    public void removePlayCell(GameCell cell) {
        if (stack.size() > 0) {
            if (stack.contains(cell)) {
                removing = true;
                GameCell pop;
                // The loop ends because the cell is known to be in the stack.
                while (!stack.peek().equals(cell)) {
                    pop = stack.pop();
                    pop.setState(GameCell.STATE_EMPTY);
                    if (!stack.isEmpty()) {
                        currentEndCell = stack.peek();
                    } else {
                        currentEndCell = pop;
                    }
                }
                createPath();
            }
        }
        // Popped endpoints were set empty above, so both are filled again here.
        startCell.setState(GameCell.STATE_FILLED);
        endCell.setState(GameCell.STATE_FILLED);
    }

    /**
     * Pops only the top cell; here currentEndCell becomes the removed cell, not the new top.
     */
    public void removePlayLastCell() {
        if (stack.size() > 0) {
            GameCell pop = stack.pop();
            pop.setState(GameCell.STATE_EMPTY);
            currentEndCell = pop;
            createPath();
        }
        startCell.setState(GameCell.STATE_FILLED);
        endCell.setState(GameCell.STATE_FILLED);
    }

    /**
     * Every stacked cell other than the two endpoints is emptied. The endpoints keep their
     * state.
     */
    public void resetPath() {
        path = null;
        shadowPath = null;
        for (GameCell cell : stack) {
            if (!cell.equals(startCell) && !cell.equals(endCell)) {
                cell.setState(GameCell.STATE_EMPTY);
            }
        }
        // With the stack empty, the next addPlayCell must start again from an endpoint.
        stack.clear();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrentEndCell(GameCell currentEndCell) {
        this.currentEndCell = currentEndCell;
    }

    public void setEndCell(GameCell endCell) {
        this.endCell = endCell;
    }

    public void setPoint(Bitmap point) {
        this.point = point;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    /**
     * Stores the given stack itself, so the caller and this line share it.
     */
    public void setStack(Stack<GameCell> stack) {
        this.stack = stack;
    }

    public void setStartCell(GameCell startCell) {
        this.startCell = startCell;
    }

    /**
     * The stack is kept by reference, as in setStack; no path is built until a cell is added or
     * removed.
     */
    public FlowLine(GameCell start, GameCell end, GameCell currentEnd, Stack<GameCell> stack, int color, int shadow, Bitmap point) {
        this.startCell = start;
        this.endCell = end;
        this.currentEndCell = currentEnd;
        this.stack = stack;
        this.color = color;
        this.shadow = shadow;
        this.point = point;
    }
}
