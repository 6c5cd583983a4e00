package com.jalsario.smart.puzzles.model.loop;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Cell of a loop board, read with expose-only Gson under the same keys as the pipes cell. Types:
 * 0 empty, 1 line, 2 corner, 3 tee, 4 cross, 5 end; the angle turns the openings clockwise.
 */
public class GameCell {

    @SerializedName("mAngle")
    @Expose
    private int mAngle;

    @SerializedName("mCellType")
    @Expose
    private int mCellType;

    @SerializedName("mX")
    @Expose
    private int mX;

    @SerializedName("mY")
    @Expose
    private int mY;

    public GameCell() {
    }

    public GameCell(int x, int y, int cellType, int angle) {
        this.mX = x;
        this.mY = y;
        this.mCellType = cellType;
        this.mAngle = angle;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        this.mAngle = angle;
    }

    public int getCellType() {
        return mCellType;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
