/*
 * Wraps the cell that holds the cheese; setCell moves the goal to another cell.
 */
package com.jalsario.smart.puzzles.model.maze;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The maze goal: the cell holding the cheese.
 */
public class MazeFinish {

    private MazeGameCell cell;

    public MazeFinish(MazeGameCell cell) {
        this.cell = cell;
    }

    public MazeGameCell getCell() {
        return cell;
    }

    public void setCell(MazeGameCell cell) {
        this.cell = cell;
    }

    /**
     * Draws nothing when no bitmap is given; otherwise the picture is scaled to fill the cell's
     * rect.
     */
    public void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, cell.getRect(), paint);
        }
    }
}
