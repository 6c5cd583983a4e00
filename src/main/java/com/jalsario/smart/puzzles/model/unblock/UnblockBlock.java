/*
 * Models a movable piece made of grid cells, tagged by type as an ordinary block or the key piece.
 * The constructor merges the cells' rectangles into one bounding RectF and picks the slide axis
 * from its shape. The edge getters scan the start cells for the extreme grid coordinate in one
 * direction, and draw stretches the assigned bitmap over the bounds. Bitmap and rect are
 * transient, so Gson skips them by default and they have to be set again after loading.
 */
package com.jalsario.smart.puzzles.model.unblock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class UnblockBlock {

    public static final int MOVE_DIRECTION_HORIZONTAL = 0;
    public static final int MOVE_DIRECTION_VERTICAL = 1;

    public static final int TYPE_BLOCK = 0;
    public static final int TYPE_KEY = 1;

    private transient Bitmap bitmap;
    private int direction;
    private transient RectF rect;
    private List<UnblockGameCell> startCells;
    private int type;


    public UnblockBlock(List<UnblockGameCell> startCells, int type) {
        this.startCells = startCells;
        this.type = type;
        // RectF.union ignores an empty source and copies the source into an empty target, so the
        // first non-null cell rect sets the starting bounds and later ones widen them.
        this.rect = new RectF();
        for (UnblockGameCell cell : startCells) {
            if (cell.getRect() != null) {
                rect.union(cell.getRect());
            }
        }
        // Two side-by-side 100-pixel cells give 200 by 100, so the axis is horizontal; square
        // bounds, as with a single cell or all-null rects (0 by 0), fall to vertical.
        if (rect.width() > rect.height()) {
            this.direction = MOVE_DIRECTION_HORIZONTAL;
        } else {
            this.direction = MOVE_DIRECTION_VERTICAL;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // Nothing is drawn until setBitmap supplies an image; the null source rectangle makes the
        // whole bitmap scale into the block's bounds.
        if (bitmap != null && rect != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
    }

    public UnblockGameCell getBottomCell() {
        // An empty list makes get(0) throw; on ties the earliest cell in list order wins, since
        // only a strictly larger Y replaces it.
        UnblockGameCell result = startCells.get(0);
        for (UnblockGameCell cell : startCells) {
            if (cell.getGridY() > result.getGridY()) {
                result = cell;
            }
        }
        return result;
    }

    public int getDirection() {
        return direction;
    }

    public UnblockGameCell getLeftCell() {
        UnblockGameCell result = startCells.get(0);
        for (UnblockGameCell cell : startCells) {
            if (cell.getGridX() < result.getGridX()) {
                result = cell;
            }
        }
        return result;
    }

    public RectF getRect() {
        return rect;
    }

    public UnblockGameCell getRightCell() {
        UnblockGameCell result = startCells.get(0);
        for (UnblockGameCell cell : startCells) {
            if (cell.getGridX() > result.getGridX()) {
                result = cell;
            }
        }
        return result;
    }

    public List<UnblockGameCell> getStartCells() {
        return startCells;
    }

    public UnblockGameCell getTopCell() {
        UnblockGameCell result = startCells.get(0);
        for (UnblockGameCell cell : startCells) {
            if (cell.getGridY() < result.getGridY()) {
                result = cell;
            }
        }
        return result;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setStartCells(List<UnblockGameCell> startCells) {
        this.startCells = startCells;
    }

    public void setType(int type) {
        this.type = type;
    }
}
