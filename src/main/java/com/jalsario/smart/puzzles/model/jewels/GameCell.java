/*
 * Holds a cell's state code and the bitmaps for its empty and filled looks.
 */
package com.jalsario.smart.puzzles.model.jewels;

import android.graphics.Bitmap;

public class GameCell {

    private int state;
    private Bitmap emptyBitmap;
    private Bitmap filledBitmap;

    /**
     * filledBitmap stays null until setFilledBitmap is called, so callers must set it before
     * reading it.
     */
    public GameCell(int state, Bitmap emptyBitmap) {
        this.state = state;
        this.emptyBitmap = emptyBitmap;
    }

    public Bitmap getEmptyBitmap() {
        return emptyBitmap;
    }

    public Bitmap getFilledBitmap() {
        return filledBitmap;
    }

    public int getState() {
        return state;
    }

    public void setEmptyBitmap(Bitmap emptyBitmap) {
        this.emptyBitmap = emptyBitmap;
    }

    public void setFilledBitmap(Bitmap filledBitmap) {
        this.filledBitmap = filledBitmap;
    }

    public void setState(int state) {
        this.state = state;
    }
}
