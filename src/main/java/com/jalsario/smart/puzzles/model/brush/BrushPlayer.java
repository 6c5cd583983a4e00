package com.jalsario.smart.puzzles.model.brush;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush (sun) on the brush board. A move slides it in one direction until the next cell is
 * off the board (state 2) or past the edge, painting every cell it passes (state 1). Each move
 * that goes at least one cell is one turn and ends with TurnEndListener.onTurnEnded.
 * Hints replay the level's solution steps: hintIndex counts the steps already revealed.
 */
public class BrushPlayer {

    public interface TurnEndListener {
        void onTurnEnded();
    }

    private final BrushGameCell startCell;
    private final BrushGameCell[][] cells;
    private final TurnEndListener listener;
    private List<Point> steps = new ArrayList<>();

    private BrushGameCell currentCell;
    private RectF rect;
    private boolean moving;
    private int hintMoves;
    private int hintIndex;

    public BrushPlayer(BrushGameCell start, BrushGameCell[][] cells, TurnEndListener listener) {
        this.startCell = start;
        this.cells = cells;
        this.listener = listener;
        placeAt(start);
    }

    private void placeAt(BrushGameCell cell) {
        currentCell = cell;
        rect = new RectF(cell.getRect());
        cell.setState(BrushGameCell.STATE_PAINTED);
    }

    private BrushGameCell getCell(int x, int y) {
        if (x < 0 || y < 0 || x >= cells.length || y >= cells[0].length) {
            return null;
        }
        BrushGameCell cell = cells[x][y];
        return cell.getState() == BrushGameCell.STATE_OFF ? null : cell;
    }

    /**
     * The cells a slide from the current cell passes, in order; empty when the first is blocked.
     */
    private List<BrushGameCell> slidePath(int dx, int dy) {
        List<BrushGameCell> path = new ArrayList<>();
        if (dx == 0 && dy == 0) {
            return path;
        }
        BrushGameCell next = getCell(currentCell.getGridX() + dx, currentCell.getGridY() + dy);
        while (next != null) {
            path.add(next);
            next = getCell(next.getGridX() + dx, next.getGridY() + dy);
        }
        return path;
    }

    /**
     * Returns true when the brush could not move, so input stays open; false while it slides.
     */
    private boolean slide(int dx, int dy) {
        if (moving) {
            return false;
        }
        final List<BrushGameCell> path = slidePath(dx, dy);
        if (path.isEmpty()) {
            return true;
        }

        final RectF from = new RectF(rect);
        final RectF to = path.get(path.size() - 1).getRect();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(80L * path.size());
        animator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            rect.offsetTo(from.left + (to.left - from.left) * value, from.top + (to.top - from.top) * value);
            // Paints the cells the brush has already reached.
            int reached = (int) (value * path.size());
            for (int i = 0; i < reached && i < path.size(); i++) {
                path.get(i).setState(BrushGameCell.STATE_PAINTED);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (BrushGameCell cell : path) {
                    cell.setState(BrushGameCell.STATE_PAINTED);
                }
                currentCell = path.get(path.size() - 1);
                rect = new RectF(currentCell.getRect());
                moving = false;
                if (listener != null) {
                    listener.onTurnEnded();
                }
            }
        });
        moving = true;
        animator.start();
        return false;
    }

    public boolean moveUp() {
        return slide(0, -1);
    }

    public boolean moveDown() {
        return slide(0, 1);
    }

    public boolean moveLeft() {
        return slide(-1, 0);
    }

    public boolean moveRight() {
        return slide(1, 0);
    }

    public boolean isMoving() {
        return moving;
    }

    public RectF getRect() {
        return rect;
    }

    public void setSteps(List<Point> steps) {
        this.steps = steps;
    }

    public int getHintMoves() {
        return hintMoves;
    }

    public int getHintIndex() {
        return hintIndex;
    }

    /**
     * Slides toward the next solution step. With no step left the turn simply ends.
     */
    public void useHint() {
        if (hintMoves <= 0) {
            return;
        }
        hintMoves--;
        if (hintIndex + 1 >= steps.size()) {
            hintMoves = 0;
            listener.onTurnEnded();
            return;
        }
        hintIndex++;
        Point target = steps.get(hintIndex);
        slide(Integer.signum(target.x - currentCell.getGridX()), Integer.signum(target.y - currentCell.getGridY()));
    }

    /**
     * Puts the brush back on its start cell, then lays the steps already revealed by hints
     * straight onto the board; the view has taken their turns off the budget.
     */
    public void reset() {
        hintMoves = 0;
        placeAt(startCell);
        for (int i = 1; i <= hintIndex && i < steps.size(); i++) {
            Point target = steps.get(i);
            List<BrushGameCell> path = slidePath(Integer.signum(target.x - currentCell.getGridX()),
                    Integer.signum(target.y - currentCell.getGridY()));
            if (!path.isEmpty()) {
                placeAt(path.get(path.size() - 1));
                for (BrushGameCell cell : path) {
                    cell.setState(BrushGameCell.STATE_PAINTED);
                }
            }
        }
    }

    /**
     * Plays the next count solution steps one after another; the view calls useHint after each
     * turn while hint moves remain.
     */
    public void startHintMoves(int count) {
        hintMoves = count;
        useHint();
    }
}
