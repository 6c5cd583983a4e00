package com.jalsario.smart.puzzles.model.block;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A figure of the tray: its id in the level's field, its shape (entries equal to 1 are blocks),
 * the board and tray bitmaps, and its tray rectangle. A new figure is visible.
 */
public class Figure {

    private int id;
    private boolean[][] schema;
    private Bitmap bitmap;
    private Bitmap smallBitmap;
    private RectF rectF;
    private boolean visible = true;

    public Figure(int id, int[][] schema, Bitmap bitmap, Bitmap smallBitmap) {
        this.id = id;
        this.schema = new boolean[schema.length][schema[0].length];
        for (int i = 0; i < schema.length; i++) {
            for (int j = 0; j < schema[0].length; j++) {
                this.schema[i][j] = schema[i][j] == 1;
            }
        }
        this.bitmap = bitmap;
        this.smallBitmap = smallBitmap;
    }

    public int getId() {
        return id;
    }

    public boolean[][] getSchema() {
        return schema;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
