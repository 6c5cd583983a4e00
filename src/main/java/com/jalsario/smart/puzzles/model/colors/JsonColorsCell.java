/*
 * Holds one coloured cell's grid point and colour value; setColor lets the colour be replaced
 * after loading.
 */
package com.jalsario.smart.puzzles.model.colors;

import android.graphics.Point;

/**
 * A coloured cell of a colors level.
 */
public class JsonColorsCell {

    private Point cell;
    private int color;

    public Point getCell() {
        return cell;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
