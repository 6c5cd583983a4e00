package com.jalsario.smart.puzzles.model.maze;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One maze square with its four walls. A new cell has all walls standing; carving or the tutorial
 * file removes them. The tutorial file gives only the four wall flags.
 */
public class MazeGameCell {

    private int gridX;
    private int gridY;
    private transient RectF rect;
    private boolean topWall = true;
    private boolean bottomWall = true;
    private boolean leftWall = true;
    private boolean rightWall = true;
    private transient boolean visited;

    public MazeGameCell(int gridX, int gridY, RectF rect) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean isTopWall() {
        return topWall;
    }

    public void setTopWall(boolean topWall) {
        this.topWall = topWall;
    }

    public boolean isBottomWall() {
        return bottomWall;
    }

    public void setBottomWall(boolean bottomWall) {
        this.bottomWall = bottomWall;
    }

    public boolean isLeftWall() {
        return leftWall;
    }

    public void setLeftWall(boolean leftWall) {
        this.leftWall = leftWall;
    }

    public boolean isRightWall() {
        return rightWall;
    }

    public void setRightWall(boolean rightWall) {
        this.rightWall = rightWall;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    /**
     * Draws each standing wall as a line along its edge of the rect.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (topWall) {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
        }
        if (bottomWall) {
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
        if (leftWall) {
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
        }
        if (rightWall) {
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
        }
    }
}
