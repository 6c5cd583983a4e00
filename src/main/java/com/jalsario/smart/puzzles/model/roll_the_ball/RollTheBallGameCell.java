package com.jalsario.smart.puzzles.model.roll_the_ball;

import android.graphics.RectF;

/**
 * One tile of the roll-the-ball board. Types: 0 empty, 1 wooden straight, 2 metal straight,
 * 3 wooden corner, 4 metal corner, 5 start, 6 finish, 7 metal block. The angle is in degrees.
 * Level files give type, angle, gridX and gridY; the view adds the rect.
 */
public class RollTheBallGameCell {

    private int type;
    private int angle;
    private int gridX;
    private int gridY;
    private transient RectF rect;

    public RollTheBallGameCell(int gridX, int gridY, RectF rect) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
    }

    /**
     * The rect is copied, so moving the copy's rect leaves the original untouched.
     */
    public RollTheBallGameCell(RollTheBallGameCell other) {
        this.type = other.getType();
        this.angle = other.getAngle();
        this.gridX = other.getGridX();
        this.gridY = other.getGridY();
        this.rect = other.getRect() == null ? null : new RectF(other.getRect());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getGridX() {
        return gridX;
    }

    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * Equality is by grid position, so a solver's copy matches the board cell it was made from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RollTheBallGameCell cell = (RollTheBallGameCell) o;
        return gridX == cell.gridX && gridY == cell.gridY;
    }

    @Override
    public int hashCode() {
        return gridX * 31 + gridY;
    }
}
