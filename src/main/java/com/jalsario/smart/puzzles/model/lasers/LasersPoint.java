/*
 * Holds a marker on the midpoint of one edge of a cell and draws its bitmap there. LaserSource
 * sets its enabled flag when a beam crosses that edge.
 */
package com.jalsario.smart.puzzles.model.lasers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LasersPoint {
	public static final int POINT_POSITION_UP = 0;
	public static final int POINT_POSITION_DOWN = 1;
	public static final int POINT_POSITION_RIGHT = 2;
	public static final int POINT_POSITION_LEFT = 3;
	
	private int position;
	private GameCell cell;
	private int side;
	/**
	 * Written by LaserSource.createPath, which clears it and then sets it again on each trace.
	 */
	private boolean enabled;
	private float x;
	private float y;
	
	public LasersPoint(GameCell cell, int position, int side) {
		this.cell = cell;
		this.position = position;
		this.side = side;
		updatePosition();
	}
	
	/**
	 * Works the same way as LaserSource.updatePosition; with int division, a side of 45 gives an
	 * offset of 22.
	 */
	private void updatePosition() {
		switch (position) {
		case POINT_POSITION_UP:
			x = cell.getRect().centerX();
			y = cell.getRect().centerY() - side / 2;
			break;
		case POINT_POSITION_DOWN:
			x = cell.getRect().centerX();
			y = cell.getRect().centerY() + side / 2;
			break;
		case POINT_POSITION_LEFT:
			x = cell.getRect().centerX() - side / 2;
			y = cell.getRect().centerY();
			break;
		case POINT_POSITION_RIGHT:
			x = cell.getRect().centerX() + side / 2;
			y = cell.getRect().centerY();
			break;
		}
	}
	
	public void draw(Canvas canvas, Paint paint, Bitmap image) {
		canvas.drawBitmap(image, x - image.getWidth() / 2, y - image.getHeight() / 2, paint);
	}
	
	public GameCell getCell() {
		return cell;
	}

	public int getPosition() {
		return position;
	}

	public int getSide() {
		return side;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Cycles UP, RIGHT, DOWN, LEFT and back to UP, then recomputes x and y.
	 */
	public void rotate() {
		switch (position) {
		case POINT_POSITION_UP:
			position = POINT_POSITION_RIGHT;
			break;
		case POINT_POSITION_RIGHT:
			position = POINT_POSITION_DOWN;
			break;
		case POINT_POSITION_DOWN:
			position = POINT_POSITION_LEFT;
			break;
		case POINT_POSITION_LEFT:
			position = POINT_POSITION_UP;
			break;
		}
		updatePosition();
	}

	/**
	 * x and y are not recomputed here, or in setPosition or setSide, until rotate runs.
	 */
	public void setCell(GameCell cell) {
		this.cell = cell;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSide(int side) {
		this.side = side;
	}
}
