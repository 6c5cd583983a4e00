package com.jalsario.smart.puzzles.model.hex;

import android.graphics.Path;

/**
 * A hexagon cell of the hex board: its state, the colour index of the figure drawn in it, its grid
 * position, its centre and outline. Equality is identity, as a map key per board cell.
 */
public class HexCell {

    private int state;
    private int color;
    private int gridX;
    private int gridY;
    private int cx;
    private int cy;
    private Path hexaPath;

    public HexCell(int state, int color, int gridX, int gridY, int cx, int cy, Path hexaPath) {
        this.state = state;
        this.color = color;
        this.gridX = gridX;
        this.gridY = gridY;
        this.cx = cx;
        this.cy = cy;
        this.hexaPath = hexaPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public int getCx() {
        return cx;
    }

    public int getCy() {
        return cy;
    }

    public Path getHexaPath() {
        return hexaPath;
    }
}
