/*
 * Traces a laser beam across a grid of game cells and draws it. The source sits at the midpoint of
 * one edge of its cell. createPath walks a zigzag from there, using getNextCell to alternate
 * between a vertical and a horizontal move. At each cell it adds a segment to an android Path and
 * calls enablePointOfLight to light the LasersPoint markers the beam crosses. Filled cells turn
 * the beam back. The path is rebuilt after rotate, changeDirection and setCell, and again on every
 * draw, so it always reflects the current cell states.
 */
package com.jalsario.smart.puzzles.model.lasers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class LaserSource {
	/**
	 * Edge of the cell the source or beam is on; the numbering matches LasersPoint's
	 * POINT_POSITION constants, which enablePointOfLight compares directly.
	 */
	public static final int SOURCE_POSITION_UP = 0;
	public static final int SOURCE_POSITION_DOWN = 1;
	public static final int SOURCE_POSITION_RIGHT = 2;
	public static final int SOURCE_POSITION_LEFT = 3;
	/**
	 * Picks one of two zigzags for a position: from UP, direction UP steps up and left, while
	 * direction DOWN steps up and right (see getNextCell).
	 */
	public static final int SOURCE_DIRECTION_UP = 0;
	public static final int SOURCE_DIRECTION_DOWN = 1;
	
	/**
	 * Slots of the int[5] cursor that createPath and getNextCell share and update in place: grid
	 * x, grid y, current position, current direction and step count.
	 */
	private static final int TEMP_X_POSITION = 0;
	private static final int TEMP_Y_POSITION = 1;
	private static final int TEMP_POSITION_POSITION = 2;
	private static final int TEMP_DIRECTION_POSITION = 3;
	/**
	 * The step count's parity picks the axis of the next move; a reflection resets it to 0.
	 */
	private static final int TEMP_STEP_POSITION = 4;
	
	private int position;
	private int direction;
	private GameCell cell;
	private final int side;
	private float centerX;
	private float centerY;
	private Path path;
	/**
	 * Indexed as cells[x][y]; getNextCell bounds x by the outer length and y by the inner length.
	 */
	private GameCell[][] cells;
	/**
	 * The list is shared, not copied: createPath clears the enabled flag on these objects and sets
	 * it again for the points the beam crosses.
	 */
	private List<LasersPoint> pointsOfLight;
	
	public LaserSource(GameCell[][] cells, GameCell cell, int position, int direction, int side, List<LasersPoint> pointsOfLight) {
		this.cells = cells;
		this.cell = cell;
		this.position = position;
		this.direction = direction;
		this.side = side;
		this.pointsOfLight = pointsOfLight;
		// updatePosition must run first, because createPath starts the path at centerX/centerY.
		updatePosition();
		createPath();
	}
	
	/**
	 * Rebuilds the path from scratch. The cursor starts at the source cell with step 0, and each
	 * loop pass moves one cell and handles that cell by its state.
	 */
	private void createPath() {
		path = new Path();
		path.moveTo(centerX, centerY);
		int[] temp = new int[5];
		temp[TEMP_X_POSITION] = cell.getGridX();
		temp[TEMP_Y_POSITION] = cell.getGridY();
		temp[TEMP_POSITION_POSITION] = position;
		temp[TEMP_DIRECTION_POSITION] = direction;
		temp[TEMP_STEP_POSITION] = 0;
		boolean shouldBreak = false;
		int cellsVisited = 0;
		GameCell nextCell;
		
		// Turning every point off first leaves lit only the points the current beam reaches.
		for (LasersPoint point : pointsOfLight) {
			point.setEnabled(false);
		}
		
		// The loop ends when the beam leaves the grid (getNextCell returns null), when it reaches
		// a state-4 cell, or when it hits the visit cap.
		while (!shouldBreak) {
			nextCell = getNextCell(temp);
			if (nextCell != null) {
				// limit the number of visited cells so a looping beam cannot run forever
				cellsVisited++;
				// For a 5-by-5 grid the cap is 50 visits. The cell that reaches the cap is still
				// drawn before the loop stops.
				if (cellsVisited == cells.length * cells[0].length *2) {
					shouldBreak = true;
				}
				
				//empty cell
				if (nextCell.getState() == GameCell.STATE_EMPTY || nextCell.getState() == GameCell.STATE_DISABLED) {
					// Traced for UP/UP: a y-- move leaves step 1 (odd), so the line runs to the
					// left edge midpoint and a bottom or left point can light. The next x-- move
					// into the left neighbour leaves step 2, so the line runs to that cell's top
					// edge. Each cell thus adds one segment between two adjacent edge midpoints,
					// and a point on either of those edges is lit.
					switch (temp[TEMP_POSITION_POSITION]) {
					case SOURCE_POSITION_UP:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							// The step count was already incremented by getNextCell, so odd here
							// means the move just made was along the first axis for this position.
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,SOURCE_POSITION_LEFT);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,SOURCE_POSITION_UP);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,SOURCE_POSITION_RIGHT);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,SOURCE_POSITION_UP);
							}
							break;
						}
						break;
					case SOURCE_POSITION_DOWN:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,SOURCE_POSITION_RIGHT);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,SOURCE_POSITION_DOWN);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,SOURCE_POSITION_LEFT);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,SOURCE_POSITION_DOWN);
							}
							break;
						}
						break;
					case SOURCE_POSITION_LEFT:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,SOURCE_POSITION_DOWN);
							} else {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,SOURCE_POSITION_LEFT);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,SOURCE_POSITION_UP);
							} else {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,SOURCE_POSITION_LEFT);
							}
							break;
						}
						break;
					case SOURCE_POSITION_RIGHT:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,SOURCE_POSITION_UP);
							} else {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,SOURCE_POSITION_RIGHT);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,SOURCE_POSITION_DOWN);
							} else {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,SOURCE_POSITION_RIGHT);
							}
							break;
						}
						break;
					}
				//mirror
				} else if (nextCell.getState() == GameCell.STATE_FILLED) {
					// Reflection: the line ends at the edge the beam entered by, and only that
					// edge's point can light. The last argument, -1, matches no position. Position
					// and direction are then rewritten so the next move steps back into the
					// previous cell, reversing the part of the motion that entered this cell. For
					// example, UP/UP arriving from below becomes DOWN/DOWN, so an up-left zigzag
					// continues down-left.
					switch (temp[TEMP_POSITION_POSITION]) {
					case SOURCE_POSITION_UP:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_DOWN;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							} else {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_RIGHT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_DOWN;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							} else {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_LEFT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							}
							break;
						}
						break;
					case SOURCE_POSITION_DOWN:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_UP;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							} else {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_LEFT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_UP;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							} else {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_RIGHT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							}
							break;
						}
						break;
					case SOURCE_POSITION_LEFT:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_RIGHT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_UP;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_RIGHT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_DOWN;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							}
							break;
						}
						break;
					case SOURCE_POSITION_RIGHT:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_LEFT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_DOWN;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_LEFT;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_UP;
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
								temp[TEMP_POSITION_POSITION] = SOURCE_POSITION_UP;
								temp[TEMP_DIRECTION_POSITION] = SOURCE_DIRECTION_DOWN;
							}
							break;
						}
						break;
					}
					// With the step reset to 0, the first move after reflecting is along the new
					// position's first axis, which leads back out of this cell.
					temp[TEMP_STEP_POSITION] = 0;
				//finish
				} else if (nextCell.getState() == 4) {
					switch (temp[TEMP_POSITION_POSITION]) {
					case SOURCE_POSITION_UP:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
							}
							break;
						}
						break;
					case SOURCE_POSITION_DOWN:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
							}
							break;
						}
						break;
					case SOURCE_POSITION_LEFT:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() + (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_RIGHT,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
							}
							break;
						}
						break;
					case SOURCE_POSITION_RIGHT:
						switch (temp[TEMP_DIRECTION_POSITION]) {
						case SOURCE_DIRECTION_UP:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() + (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_DOWN,-1);
							}
							break;
						case SOURCE_DIRECTION_DOWN:
						default:
							if (temp[TEMP_STEP_POSITION] % 2 == 1) {
								path.lineTo(nextCell.getRect().centerX() - (side / 2), 
										nextCell.getRect().centerY());
								enablePointOfLight(nextCell,SOURCE_POSITION_LEFT,-1);
							} else {
								path.lineTo(nextCell.getRect().centerX(), 
										nextCell.getRect().centerY() - (side / 2));
								enablePointOfLight(nextCell,SOURCE_POSITION_UP,-1);
							}
							break;
						}
						break;
					}
					shouldBreak = true;
				}					
			} else {
				// null means getNextCell walked off the grid, so the path ends at the last cell
				// drawn.
				shouldBreak = true;
			}
		}
	}
	
	/**
	 * Scans the whole list and keeps the last point whose cell has the same grid coordinates, so a
	 * second point in the same cell is never considered. That point is lit only if its position
	 * equals position1 or position2.
	 */
	private void enablePointOfLight(GameCell cell, int position1, int position2) {
		LasersPoint pointToEnable = null;
		
		for (LasersPoint pointOfLight : pointsOfLight) {
			if (pointOfLight.getCell().getGridX() == cell.getGridX() &&
					pointOfLight.getCell().getGridY() == cell.getGridY()) {
				pointToEnable = pointOfLight;
			}
		}
		
		if (pointToEnable != null) {
			if (pointToEnable.getPosition() == position1 ||
					pointToEnable.getPosition() == position2) {
				pointToEnable.setEnabled(true);
			}
		}
	}
	
	/**
	 * Advances the shared cursor one cell along the axis chosen by position, direction and step
	 * parity, and increments the step on every move. It returns null once the cursor leaves the
	 * grid. If a cells entry is null, it keeps stepping past it in the same zigzag.
	 */
	private GameCell getNextCell(int[] temp) {
		GameCell nextCell = null;
		
		while (nextCell == null) {
			switch (temp[TEMP_POSITION_POSITION]) {
			case SOURCE_POSITION_UP:
				switch (temp[TEMP_DIRECTION_POSITION]) {
				case SOURCE_DIRECTION_UP:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_Y_POSITION]--;
					} else {
						temp[TEMP_X_POSITION]--;
					}
					break;
				case SOURCE_DIRECTION_DOWN:
				default:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_Y_POSITION]--;
					} else {
						temp[TEMP_X_POSITION]++;
					}
					break;
				}
				break;
			case SOURCE_POSITION_DOWN:
				switch (temp[TEMP_DIRECTION_POSITION]) {
				case SOURCE_DIRECTION_UP:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_Y_POSITION]++;
					} else {
						temp[TEMP_X_POSITION]++;
					}
					break;
				case SOURCE_DIRECTION_DOWN:
				default:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_Y_POSITION]++;
					} else {
						temp[TEMP_X_POSITION]--;
					}
					break;
				}
				break;
			case SOURCE_POSITION_LEFT:
				switch (temp[TEMP_DIRECTION_POSITION]) {
				case SOURCE_DIRECTION_UP:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_X_POSITION]--;
					} else {
						temp[TEMP_Y_POSITION]++;
					}
					break;
				case SOURCE_DIRECTION_DOWN:
				default:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_X_POSITION]--;
					} else {
						temp[TEMP_Y_POSITION]--;
					}
					break;
				}
				break;
			case SOURCE_POSITION_RIGHT:
				switch (temp[TEMP_DIRECTION_POSITION]) {
				case SOURCE_DIRECTION_UP:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_X_POSITION]++;
					} else {
						temp[TEMP_Y_POSITION]--;
					}
					break;
				case SOURCE_DIRECTION_DOWN:
				default:
					if (temp[TEMP_STEP_POSITION] % 2 == 0) {
						temp[TEMP_X_POSITION]++;
					} else {
						temp[TEMP_Y_POSITION]++;
					}
					break;
				}
				break;
			}
			
			temp[TEMP_STEP_POSITION]++;
			// The y bound is the length of the last column array, cells[cells.length-1]. For a
			// 6-by-4 grid, a move to x=6 or to y=4 ends the walk.
			if (temp[TEMP_X_POSITION] < 0 || 
					temp[TEMP_X_POSITION] >= cells.length ||
					temp[TEMP_Y_POSITION] < 0 || 
					temp[TEMP_Y_POSITION] >= cells[cells.length-1].length) {
				break;
			}
			nextCell = cells[temp[TEMP_X_POSITION]][temp[TEMP_Y_POSITION]];
		}
		
		return nextCell;
	}
	
	/**
	 * Places the start point at the midpoint of the chosen cell edge. side / 2 is integer
	 * division, so a side of 45 gives an offset of 22. Values outside 0–3 leave the previous point
	 * unchanged.
	 */
	private void updatePosition() {
		switch (position) {
		case SOURCE_POSITION_UP:
			centerX = cell.getRect().centerX();
			centerY = cell.getRect().centerY() - (side / 2);
			break;
		case SOURCE_POSITION_DOWN:
			centerX = cell.getRect().centerX();
			centerY = cell.getRect().centerY() + (side / 2);
			break;
		case SOURCE_POSITION_LEFT:
			centerX = cell.getRect().centerX() - (side / 2);
			centerY = cell.getRect().centerY();
			break;
		case SOURCE_POSITION_RIGHT:
			centerX = cell.getRect().centerX() + (side / 2);
			centerY = cell.getRect().centerY();
			break;
		}
	}
	
	/**
	 * Only UP and DOWN are swapped; any other value is left as it is. The path is rebuilt either
	 * way.
	 */
	public void changeDirection() {
		switch (direction) {
		case SOURCE_DIRECTION_UP:
			direction = SOURCE_DIRECTION_DOWN;
			break;
		case SOURCE_DIRECTION_DOWN:
			direction = SOURCE_DIRECTION_UP;
			break;
		}
		createPath();
	}
	
	/**
	 * Rebuilds the path first so it matches the current cell states. The path is stroked three
	 * times: at three times and then one and a half times the caller's stroke width in fixed
	 * colours, then with the caller's own colour and width on top. The paint is restored before
	 * the source bitmap is centred on the start point.
	 */
	public void draw(Canvas canvas, Paint paint, Bitmap image) {
		createPath();
		if (path != null) {
			int tempColor = paint.getColor();
			float tempStrokeWidth = paint.getStrokeWidth();
			paint.setColor(Color.parseColor("#20FF0000"));
			paint.setStrokeWidth(tempStrokeWidth * 3);
			canvas.drawPath(path, paint);
			paint.setColor(Color.parseColor("#80FF0000"));
			paint.setStrokeWidth(tempStrokeWidth * 1.5f);
			canvas.drawPath(path, paint);
			paint.setColor(tempColor);
			paint.setStrokeWidth(tempStrokeWidth);
			canvas.drawPath(path, paint);
		}
		
		canvas.drawBitmap(image, centerX - (image.getWidth() / 2), centerY - (image.getHeight() / 2), paint);
    }
	
	public GameCell getCell() {
		return cell;
	}

	public int getDirection() {
		return direction;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Cycles UP, RIGHT, DOWN, LEFT and back to UP, then moves the start point and rebuilds the
	 * beam.
	 */
	public void rotate() {
		switch (position) {
		case SOURCE_POSITION_UP:
			position = SOURCE_POSITION_RIGHT;
			break;
		case SOURCE_POSITION_RIGHT:
			position = SOURCE_POSITION_DOWN;
			break;
		case SOURCE_POSITION_DOWN:
			position = SOURCE_POSITION_LEFT;
			break;
		case SOURCE_POSITION_LEFT:
			position = SOURCE_POSITION_UP;
			break;
		}
		updatePosition();
		createPath();
	}

	public void setCell(GameCell cell) {
		this.cell = cell;
		updatePosition();
		createPath();
	}

	/**
	 * Only stores the value; it affects the beam at the next createPath, which draw runs on every
	 * call.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * Only stores the value; centerX/centerY keep the old edge until updatePosition runs from
	 * rotate or setCell.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
