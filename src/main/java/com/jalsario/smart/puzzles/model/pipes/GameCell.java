/*
 * Holds one cell of a grid: its column and row, a type code from the constants below, a rotation
 * angle and the FrameLayout that displays it. Angle, type and coordinates carry Gson annotations
 * under their own field names, while the view lives only in memory and comes from the
 * three-argument constructor or setCellImage.
 */
package com.jalsario.smart.puzzles.model.pipes;

import android.widget.FrameLayout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GameCell {

    public static final int CELL_TYPE_EMPTY = 0;
    public static final int CELL_TYPE_SOURCE = 1;
    public static final int CELL_TYPE_RECEIVER = 2;
    public static final int CELL_TYPE_DIRECT = 3;
    public static final int CELL_TYPE_CORNER = 4;
    public static final int CELL_TYPE_THREE_WAY = 5;
    public static final int CELL_TYPE_ANGLE_FILL = 6;

    public static final int CELL_TYPE_DIRECT_FILL = 7;

    @SerializedName("mAngle")
    @Expose
    private int mAngle;

    private FrameLayout mCellImage;

    @SerializedName("mCellType")
    @Expose
    private int mCellType;

    @SerializedName("mX")
    @Expose
    private int mX;

    @SerializedName("mY")
    @Expose
    private int mY;

    public GameCell(){}

    /**
     * Type and angle keep their default 0, which equals CELL_TYPE_EMPTY, until the setters change
     * them.
     */
    public GameCell(int x, int y, FrameLayout cellImage){
        this.mX = x;
        this.mY = y;
        this.mCellImage = cellImage;
    }

    public int getAngle() {
        return mAngle;
    }

    public FrameLayout getCellImage() {
        return mCellImage;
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

    public void setAngle(int angle) {
        this.mAngle = angle;
    }

    public void setCellImage(FrameLayout cellImage) {
        this.mCellImage = cellImage;
    }

    public void setCellType(int type) {
        this.mCellType = type;
    }

    public void setX(int x) {
        this.mX = x;
    }
    public void setY(int y) {
        this.mY = y;
    }
}
