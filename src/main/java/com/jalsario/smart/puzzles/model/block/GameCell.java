/*
 * Mutable block-board cell whose state code, bitmap and owning figure are each changed through
 * setters.
 */
package com.jalsario.smart.puzzles.model.block;

import android.graphics.Bitmap;

/**
 * One board cell. States: 0 free, 1 drop preview, 2 taken by a figure, 3 blocked, 4 hidden.
 */
public class GameCell {

    private int state;
    /**
     * Bitmap and figure start null and the constructor never sets them, so a fresh cell carries
     * only its state.
     */
    private Bitmap bitmap;
    private Figure figure;

    public GameCell(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Figure getFigure() {
        return figure;
    }

    public void setFigure(Figure figure) {
        this.figure = figure;
    }
}
