package com.jalsario.smart.puzzles.model.jewels;

import android.graphics.Bitmap;

/**
 * A cell drawn while it animates: x is the row and y the column of its board cell, state the cell
 * state it shows. prevX -1 means no slide from another row (nothing sets one yet); nextX/nextY give
 * the fly-off distance. Scale starts at 1.
 */
public class AnimatedCell {

    private int state;
    private int x;
    private int y;
    private int prevX = -1;
    private int nextX;
    private int nextY;
    private Bitmap bitmap;
    private Bitmap bitmapBackground;
    private float translation;
    private float rotation;
    private float scale = 1f;

    public AnimatedCell(int state, int x, int y, Bitmap bitmap) {
        this.state = state;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }

    public int getState() {
        return state;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPrevX() {
        return prevX;
    }

    public int getNextX() {
        return nextX;
    }

    public void setNextX(int nextX) {
        this.nextX = nextX;
    }

    public int getNextY() {
        return nextY;
    }

    public void setNextY(int nextY) {
        this.nextY = nextY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmapBackground() {
        return bitmapBackground;
    }

    public void setBitmapBackground(Bitmap bitmapBackground) {
        this.bitmapBackground = bitmapBackground;
    }

    public float getTranslation() {
        return translation;
    }

    public void setTranslation(float translation) {
        this.translation = translation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
