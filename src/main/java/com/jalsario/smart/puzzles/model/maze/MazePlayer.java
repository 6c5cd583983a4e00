/*
 * Tracks a marker on a grid of maze cells, animates its moves and draws it with the trail of cells
 * it has walked. Each move method finds the cell under the marker, takes one step if no wall or
 * grid edge blocks it, and hands off to moveNext. moveNext extends the step through straight
 * corridors, then animates along the cell centres with a ValueAnimator whose frames reposition the
 * marker rect. The trail lives in pathStack and is cut back when a move ends on a cell already in
 * it. setStart has to run first: draw skips while rect is null, and the move methods read rect
 * through getCurrentCell.
 */
package com.jalsario.smart.puzzles.model.maze;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.game.view.MazeGameView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MazePlayer {

    /**
     * These constants are only read inside moveNext, to choose which straight-corridor
     * continuation applies.
     */
    private static final int DIRECTION_RIGHT = 0;
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_UP = 2;
    private static final int DIRECTION_DOWN = 3;

    /**
     * Indexed [gridX][gridY], so cells.length is the column count and cells[0].length the row
     * count; the bounds checks assume every column has the same length.
     */
    private final MazeGameCell[][] cells;
    /**
     * Stroke for the small triangles drawn on each open side of the marker while it is idle.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke twice the wall dimension, shared by the committed trail and the segment drawn during
     * a move.
     */
    private Paint movingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch path for the triangles, reset before each one.
     */
    private Path path = new Path();
    /**
     * Cells of the trail in order. A joint cell can appear twice, because each move's cellPath
     * starts with the cell it left, which is already the last entry.
     */
    private List<MazeGameCell> pathStack = new ArrayList<>();
    /**
     * True from the start of an animation until its end callback; draw uses it to choose between
     * the triangles and the in-flight segment.
     */
    private boolean moving;
    private Path playerPath = new Path();
    /**
     * Part of the current move's path, recomputed on every animation frame.
     */
    private Path playerMovingPath = new Path();
    private MazeGameView.MoveListener listener;

    private MazeGameCell currentCell;
    /**
     * Marker bounds, cell-sized, moved by offsetTo during animation and replaced with the
     * destination cell's bounds when a move ends.
     */
    private RectF rect;

    /**
     * The listener may be null; it is checked before onMoved is called. CornerPathEffect(10)
     * rounds the corners of both the triangles and the trail.
     */
    public MazePlayer(MazeGameCell[][] cells, MazeGameView.MoveListener listener) {
        this.cells = cells;
        this.listener = listener;
        paint.setColor(Color.parseColor("#ffd733"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(App.getInstance().getResources().getDimensionPixelSize(R.dimen.maze_player_stroke));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(10));

        movingPaint.setColor(Color.parseColor("#ffd733"));
        movingPaint.setStyle(Paint.Style.STROKE);
        movingPaint.setStrokeWidth(App.getInstance().getResources().getDimensionPixelSize(R.dimen.maze_wall_size) * 2);
        movingPaint.setStrokeJoin(Paint.Join.ROUND);
        movingPaint.setStrokeCap(Paint.Cap.ROUND);
        movingPaint.setPathEffect(new CornerPathEffect(10));
    }

    /**
     * Runs on every animation frame. The animated value, from 0 to 1, is scaled by the path
     * length: with length 300 and value 0.4, forward draws 0 to 120, so the trail grows behind the
     * marker. Revert draws 120 to 300, so the part ahead of the marker shrinks as it retraces
     * visited cells.
     */
    private void moveAlongPath(boolean revert, PathMeasure pathMeasure, float mPathLength, float[] mCurrentPosition, ValueAnimator anim) {
        playerMovingPath.reset();
        if (revert)
            pathMeasure.getSegment(mPathLength * (Float) anim.getAnimatedValue(), mPathLength, playerMovingPath, true);
        else
            pathMeasure.getSegment(0, mPathLength * (Float) anim.getAnimatedValue(), playerMovingPath, true);

        // The marker is centred on the point at the current distance along the path.
        pathMeasure.getPosTan(mPathLength * (Float) anim.getAnimatedValue(), mCurrentPosition, null);
        rect.offsetTo(mCurrentPosition[0] - rect.width() / 2, mCurrentPosition[1] - rect.height() / 2);
    }

    /**
     * Y grows downward, so the bottom neighbour is gridY + 1. Each neighbour helper returns null
     * past the grid edge instead of indexing out of bounds.
     */
    private MazeGameCell getBottom(MazeGameCell cell) {
        if (cell.getGridY() + 1 >= cells[0].length)
            return null;
        return cells[cell.getGridX()][cell.getGridY() + 1];

    }

    private MazeGameCell getLeft(MazeGameCell cell) {
        if (cell.getGridX() - 1 < 0)
            return null;
        return cells[cell.getGridX() - 1][cell.getGridY()];

    }

    private MazeGameCell getRight(MazeGameCell cell) {
        if (cell.getGridX() + 1 >= cells.length)
            return null;
        return cells[cell.getGridX() + 1][cell.getGridY()];

    }

    private MazeGameCell getTop(MazeGameCell cell) {
        if (cell.getGridY() - 1 < 0)
            return null;
        return cells[cell.getGridX()][cell.getGridY() - 1];
    }

    /**
     * cellPath arrives holding the origin and the first step, and cell is its newest entry. Cells
     * are appended while the marker is in a corridor it entered from behind.
     */
    private void moveNext(LinkedList<MazeGameCell> cellPath, MazeGameCell cell, int direction) {
        // Keep sliding through straight corridor cells in the movement direction
        boolean fastForward = true;
        while (fastForward) {
            if (cell == null) {
                fastForward = false;
                break;
            }
            // Three or four walls make a dead end, so sliding stops there.
            int wallCount = 0;
            if (cell.isRightWall()) wallCount++;
            if (cell.isLeftWall()) wallCount++;
            if (cell.isTopWall()) wallCount++;
            if (cell.isBottomWall()) wallCount++;
            if (wallCount > 2) {
                fastForward = false;
                break;
            }
            MazeGameCell nextCell = null;
            MazeGameCell nextCellRight = getRight(cell);
            MazeGameCell nextCellLeft = getLeft(cell);
            MazeGameCell nextCellTop = getTop(cell);
            MazeGameCell nextCellBottom = getBottom(cell);

            // A cell walled left and right, whose top neighbour is already in cellPath while
            // moving down, lets the marker continue to the cell below. Two-walled corners and
            // cells with fewer walls match none of the four cases, so the slide stops at turns and
            // junctions. Example: moving right from (0,0) into (1,0), walled top and bottom,
            // appends (2,0); if (2,0) is also walled on the right, it has three walls and the
            // slide stops there.
            if (cell.isLeftWall() && cell.isRightWall() && cellPath.contains(nextCellTop) && direction == DIRECTION_DOWN) {
                nextCell = nextCellBottom;
                cellPath.add(nextCell);
                cell = nextCell;
                continue;
            }
            if (cell.isLeftWall() && cell.isRightWall() && cellPath.contains(nextCellBottom) && direction == DIRECTION_UP) {
                nextCell = nextCellTop;
                cellPath.add(nextCell);
                cell = nextCell;
                continue;
            }
            if (cell.isTopWall() && cell.isBottomWall() && cellPath.contains(nextCellLeft) && direction == DIRECTION_RIGHT) {
                nextCell = nextCellRight;
                cellPath.add(nextCell);
                cell = nextCell;
                continue;
            }
            if (cell.isTopWall() && cell.isBottomWall() && cellPath.contains(nextCellRight) && direction == DIRECTION_LEFT) {
                nextCell = nextCellLeft;
                cellPath.add(nextCell);
                cell = nextCell;
                continue;
            }
            fastForward = false;
        }
        // This local path shadows the arrow field and runs through the cell centres of this move
        // only.
        Path path = new Path();
        if (cellPath.size() <= 1)
            return;
        boolean first = true;
        for (MazeGameCell mazeGameCell : cellPath) {
            if (first) {
                path.moveTo(mazeGameCell.getRect().centerX(), mazeGameCell.getRect().centerY());
                first = false;
            } else
                path.lineTo(mazeGameCell.getRect().centerX(), mazeGameCell.getRect().centerY());
        }

        // If the destination is already in the trail, the trail is cut just after its first
        // occurrence and the move counts as backtracking. For example, a trail A,B,B,C,C,D with a
        // move ending on B becomes A,B.
        boolean revert = false;
        for (MazeGameCell mazeGameCell : pathStack) {
            if (mazeGameCell.equals(cellPath.getLast())) {
                pathStack = pathStack.subList(0, pathStack.indexOf(mazeGameCell) + 1);
                revert = true;
                break;
            }
        }

        // The trail is rebuilt now, so a cut trail shows during the backward animation while
        // revert draws only the shrinking remainder.
        playerPath.reset();
        first = true;
        for (MazeGameCell mazeGameCell : pathStack) {
            if (first) {
                playerPath.moveTo(mazeGameCell.getRect().centerX(), mazeGameCell.getRect().centerY());
                first = false;
            } else
                playerPath.lineTo(mazeGameCell.getRect().centerX(), mazeGameCell.getRect().centerY());
        }

        PathMeasure pathMeasure = new PathMeasure(path, false);
        float mPathLength = pathMeasure.getLength();
        float[] mCurrentPosition = new float[2];

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // 110 ms per cell, counting the origin: a three-cell move lasts 330 ms.
        valueAnimator.setDuration(110 * cellPath.size());
        // The lambda and the listener need an effectively final copy of revert.
        boolean finalRevert = revert;
        valueAnimator.addUpdateListener(animation -> {
            moveAlongPath(finalRevert, pathMeasure, mPathLength, mCurrentPosition, animation);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The marker snaps to the destination cell's bounds, which removes any drift left
                // from the last frame.
                currentCell = cellPath.getLast();
                rect = new RectF(currentCell.getRect());
                moving = false;
                // On a revert the trail was already cut, so cells are appended only on forward
                // moves.
                if (!finalRevert) {
                    pathStack.addAll(cellPath);
                }
                playerPath.reset();
                boolean first = true;
                for (MazeGameCell mazeGameCell : pathStack) {
                    if (first) {
                        playerPath.moveTo(mazeGameCell.getRect().centerX(), mazeGameCell.getRect().centerY());
                        first = false;
                    } else
                        playerPath.lineTo(mazeGameCell.getRect().centerX(), mazeGameCell.getRect().centerY());
                }

                if (listener != null)
                    listener.onMoved();
            }
        });
        valueAnimator.start();
        moving = true;
    }

    /**
     * Draw order is triangles or the in-flight segment first, then the trail, then the bitmap on
     * top. Each triangle has its base, 20% of the rect size wide, on the open edge and its tip 10%
     * beyond it.
     */
    public void draw(Canvas canvas, Bitmap playerBitmap, Paint bitmapPaint) {
        if (playerBitmap == null || rect == null)
            return;

        if (!moving && currentCell != null) {
            if (!currentCell.isTopWall()) {
                path.reset();
                path.moveTo(rect.centerX(), rect.top - rect.height() * .1f);
                path.rLineTo(-rect.width() * .1f, rect.height() * .1f);
                path.rLineTo(rect.width() * .2f, 0);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (!currentCell.isBottomWall()) {
                path.reset();
                path.moveTo(rect.centerX(), rect.bottom + rect.height() * .1f);
                path.rLineTo(-rect.width() * .1f, -rect.height() * .1f);
                path.rLineTo(rect.width() * .2f, 0);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (!currentCell.isLeftWall()) {
                path.reset();
                path.moveTo(rect.left - rect.width() * .1f, rect.centerY());
                path.rLineTo(rect.width() * .1f, -rect.height() * .1f);
                path.rLineTo(0, rect.height() * .2f);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (!currentCell.isRightWall()) {
                path.reset();
                path.moveTo(rect.right + rect.width() * .1f, rect.centerY());
                path.rLineTo(-rect.width() * .1f, -rect.height() * .1f);
                path.rLineTo(0, rect.height() * .2f);
                path.close();
                canvas.drawPath(path, paint);
            }
        }

        // The trail is drawn even while idle, so the walked route stays visible.
        if (!playerPath.isEmpty())
            canvas.drawPath(playerPath, movingPaint);

        if (moving && !playerMovingPath.isEmpty())
            canvas.drawPath(playerMovingPath, movingPaint);
        canvas.drawBitmap(playerBitmap, null, rect, bitmapPaint);
    }

    /**
     * Finds the cell whose bounds contain the marker centre, or null if none does. It reads rect,
     * so it must not run before setStart.
     */
    public MazeGameCell getCurrentCell() {
        for (MazeGameCell[] allCells : this.cells) {
            for (int j = 0; j < this.cells[0].length; j++) {
                if (allCells[j].getRect().contains(rect.centerX(), rect.centerY()))
                    return allCells[j];
            }
        }
        return null;
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * Refreshes currentCell from the marker position and steps only when no bottom wall and no
     * grid edge block the move. The list is seeded with the origin and the neighbour, which
     * moveNext may extend.
     */
    public void moveDown() {
        currentCell = getCurrentCell();
        if (currentCell != null && !currentCell.isBottomWall() && currentCell.getGridY() + 1 < cells[0].length) {
            LinkedList<MazeGameCell> list = new LinkedList<>();
            list.add(currentCell);
            MazeGameCell nextCell = cells[currentCell.getGridX()][currentCell.getGridY() + 1];
            list.add(nextCell);
            moveNext(list, nextCell, DIRECTION_DOWN);
        }
    }

    /**
     * Same as moveDown toward gridX - 1, stopped by a left wall or column 0.
     */
    public void moveLeft() {
        currentCell = getCurrentCell();
        if (currentCell != null && !currentCell.isLeftWall() && currentCell.getGridX() - 1 >= 0) {
            LinkedList<MazeGameCell> list = new LinkedList<>();
            list.add(currentCell);
            MazeGameCell nextCell = cells[currentCell.getGridX() - 1][currentCell.getGridY()];
            list.add(nextCell);
            moveNext(list, nextCell, DIRECTION_LEFT);
        }
    }

    /**
     * Same as moveDown toward gridX + 1, stopped by a right wall or the last column.
     */
    public void moveRight() {
        currentCell = getCurrentCell();
        if (currentCell != null && !currentCell.isRightWall() && currentCell.getGridX() + 1 < cells.length) {
            LinkedList<MazeGameCell> list = new LinkedList<>();
            list.add(currentCell);
            MazeGameCell nextCell = cells[currentCell.getGridX() + 1][currentCell.getGridY()];
            list.add(nextCell);
            moveNext(list, nextCell, DIRECTION_RIGHT);
        }
    }

    /**
     * Same as moveDown toward gridY - 1, stopped by a top wall or row 0.
     */
    public void moveUp() {
        currentCell = getCurrentCell();
        if (currentCell != null && !currentCell.isTopWall() && currentCell.getGridY() - 1 >= 0) {
            LinkedList<MazeGameCell> list = new LinkedList<>();
            list.add(currentCell);
            MazeGameCell nextCell = cells[currentCell.getGridX()][currentCell.getGridY() - 1];
            list.add(nextCell);
            moveNext(list, nextCell, DIRECTION_UP);
        }
    }

    /**
     * The cell's bounds are copied so later offsetTo calls move the marker, not the cell.
     * pathStack and playerPath are left as they are.
     */
    public void setStart(MazeGameCell cell) {
        this.currentCell = cell;
        rect = new RectF(cell.getRect());
    }

}
