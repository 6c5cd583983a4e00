/*
 * Checks a pipe puzzle grid by walking from each source through the pipes' open sides, requiring
 * every branch to end at a source or receiver. The constructor indexes the non-empty cells by
 * their x/y key. For each unmarked source, check picks the first neighbour that connects back to
 * it and hands it to walk. walk recursively follows every other exit through walkExits, marking
 * cells and appending them to path. getExits turns a cell's type and its orientation, rotation or
 * flow into open sides, and hasConnection tests whether the entered side is one of them.
 */
package com.jalsario.smart.puzzles.pipe;

import android.util.Log;

import com.jalsario.smart.puzzles.pipe.model.AngleState;
import com.jalsario.smart.puzzles.pipe.model.CellType;
import com.jalsario.smart.puzzles.pipe.model.Facing;
import com.jalsario.smart.puzzles.pipe.model.Inlet;
import com.jalsario.smart.puzzles.pipe.model.Orientation;
import com.jalsario.smart.puzzles.pipe.model.Side;
import com.jalsario.smart.puzzles.model.pipes.GameCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathChecker {

  /**
   * Game cells in the order walk first enters them; endpoints and revisited cells are not added.
   */
  private List<GameCell> path;
  /**
   * Holds only non-empty cells, so a null lookup means an empty cell or a position off the grid;
   * each PipeCell carries the visited mark shared by check and walk.
   */
  private Map<CellKey, PipeCell> cellMap = new HashMap<>();

  /**
   * Raised by walk when it enters a cell whose isConnected is true, and reset at the start of each
   * check.
   */
  private boolean holesAvailable;

  public PathChecker(List<GameCell> cellsList) {
    for (GameCell cell : cellsList) {
      if (cell.getCellType() != GameCell.CELL_TYPE_EMPTY) {
        cellMap.put(keyOf(cell), new PipeCell(cell));
      }
    }

    path = new ArrayList<>();
  }

  protected boolean isEndpoint(PipeCell pipeCell) {
    CellType type = pipeCell.getType();
    return type == CellType.SOURCE || type == CellType.RECEIVER;
  }

  public CheckResult check() {
    Log.d("ANSWER_CHECKER", "Start check");

    holesAvailable = false;

    List<PipeCell> sources = getCellsOfType(CellType.SOURCE);
    List<PipeCell> receivers = getCellsOfType(CellType.RECEIVER);
    for (PipeCell source : sources) {
      // A source reached as the far end of an earlier source's walk is already marked and is not
      // walked again.
      if (source.isMarked()) continue;

      source.mark();

      PipeCell nextCell = null;
      Inlet initialFacing = null;

      // Takes the first neighbour, in the order up, right, down, left, that is an endpoint or has
      // an exit back to the source. The source's own facing is not consulted.
      for (int f = 0; f < 4; f++) {
        // Each neighbour is paired with the Inlet for its side facing the source, so the cell
        // above is entered FROM_DOWN.
        switch (f) {

          case 0:
            nextCell = cellUp(source);
            initialFacing = Inlet.FROM_DOWN;
            break;

          case 1:
            nextCell = cellRight(source);
            initialFacing = Inlet.FROM_LEFT;
            break;

          case 2:
            nextCell = cellDown(source);
            initialFacing = Inlet.FROM_UP;
            break;

          case 3:
            nextCell = cellLeft(source);
            initialFacing = Inlet.FROM_RIGHT;
            break;

        }

        // Parses as endpoint OR (exits known AND one exit matches the inlet), so an adjacent
        // source or receiver is accepted with no pipe between them.
        if (nextCell != null && (isEndpoint(nextCell) || getExits(nextCell) != null
            && hasConnection(nextCell, getExits(nextCell), initialFacing))) break;
        nextCell = null;
      }

      // Error
      if (nextCell == null) return CheckResult.WRONG_PATH;

      boolean sourceCheckResult = walk(nextCell, initialFacing);
      Log.d("ANSWER_CHECKER", "Source " + source.toString() + " check, result = " + sourceCheckResult);

      if (!sourceCheckResult) return CheckResult.WRONG_PATH;

    }

    // Every receiver must have been reached by some walk: with no sources any receiver fails, and
    // a grid with neither returns RESULT_OK.
    for (PipeCell cell : receivers) {
      if (!cell.isMarked()) {
        return CheckResult.WRONG_PATH;
      }
    }

    if (holesAvailable) {
      return CheckResult.HOLES_AVAILABLE;
    }

    return CheckResult.RESULT_OK;
  }

  protected boolean hasConnection(PipeCell pipeCell, List<Side> placeToGo, Inlet initial) {

    for (Side mv : placeToGo) {
      // True when the side being entered is one of the cell's open sides; pipeCell itself is not
      // read.
      if (initial.matchesSide(mv)) return true;
    }

    return false;
  }

  protected List<PipeCell> getCellsOfType(CellType type) {
    List<PipeCell> result = new ArrayList<>();

    // Order follows HashMap iteration, not grid position, so with several sources the walk order
    // is not fixed.
    for (PipeCell value : cellMap.values()) {
      if (value.getType() == type) {
        result.add(value);
      }
    }

    return result;
  }

  protected PipeCell cellAt(int x, int y) {
    return cellMap.get(keyAt(x, y));
  }

  protected PipeCell cellDown(PipeCell pipeCell) {
    GameCell cell = pipeCell.getCell();
    // y grows downward: down is y + 1 and up is y - 1.
    return cellAt(cell.getX(), cell.getY() + 1);
  }

  protected PipeCell cellLeft(PipeCell pipeCell) {
    GameCell cell = pipeCell.getCell();
    return cellAt(cell.getX() - 1, cell.getY());
  }

  /**
   * Types not handled below get an empty list and a handled type in an unrecognised state gets
   * null; walk fails on either.
   */
  protected List<Side> getExits(PipeCell pipeCell) {
    List<Side> destinations = new ArrayList<>();

    CellType pipeType = pipeCell.getType();
    if (pipeType == CellType.DIRECT || pipeType == CellType.DIRECT_FILL) {
      // horizontal direct
      if (pipeCell.getOrientation() == Orientation.HORIZONTAL) {
        destinations.add(Side.LEFT);
        destinations.add(Side.RIGHT);
      } else if (pipeCell.getOrientation() == Orientation.VERTICAL) {
        destinations.add(Side.UP);
        destinations.add(Side.DOWN);
      } else {
        Log.e("ANSWER_CHECKER_FIND_DIR", "Undefined direct cell state");
        return null;
      }

    } else if (pipeType == CellType.CORNER || pipeType == CellType.ANGLE_FILL) {

      // Each rotation opens the two sides it names, so RIGHT_DOWN opens RIGHT and DOWN.
      if (pipeCell.getRotation() == AngleState.LEFT_UP) { // Left up
        destinations.add(Side.LEFT);
        destinations.add(Side.UP);
      } else if (pipeCell.getRotation() == AngleState.LEFT_DOWN) { // Left down
        destinations.add(Side.LEFT);
        destinations.add(Side.DOWN);
      } else if (pipeCell.getRotation() == AngleState.RIGHT_UP) { // Right up
        destinations.add(Side.RIGHT);
        destinations.add(Side.UP);
      } else if (pipeCell.getRotation() == AngleState.RIGHT_DOWN) { // Right down
        destinations.add(Side.RIGHT);
        destinations.add(Side.DOWN);
      } else {
        Log.e("ANSWER_CHECKER_FIND_DIR", "Undefined corner cell state");
        return null;
      }

    } else if (pipeType == CellType.THREE_WAY) {

      // All sides but the one opposite the flow are open: flow UP opens LEFT, UP and RIGHT and
      // leaves DOWN closed.
      if (pipeCell.getFlow() == Facing.LEFT) {
        destinations.add(Side.LEFT);
        destinations.add(Side.UP);
        destinations.add(Side.DOWN);
      } else if (pipeCell.getFlow() == Facing.UP) {
        destinations.add(Side.LEFT);
        destinations.add(Side.UP);
        destinations.add(Side.RIGHT);
      } else if (pipeCell.getFlow() == Facing.RIGHT) {
        destinations.add(Side.RIGHT);
        destinations.add(Side.UP);
        destinations.add(Side.DOWN);
      } else if (pipeCell.getFlow() == Facing.DOWN) {
        destinations.add(Side.LEFT);
        destinations.add(Side.RIGHT);
        destinations.add(Side.DOWN);
      } else {
        Log.e("ANSWER_CHECKER_FIND_DIR", "Undefined three way cell state");
        return null;
      }
    }

    return destinations;
  }

  protected PipeCell cellRight(PipeCell pipeCell) {
    GameCell cell = pipeCell.getCell();
    return cellAt(cell.getX() + 1, cell.getY());
  }

  protected PipeCell cellUp(PipeCell pipeCell) {
    GameCell cell = pipeCell.getCell();
    return cellAt(cell.getX(), cell.getY() - 1);
  }

  protected CellKey keyAt(int x, int y) {
    return new CellKey(x, y);
  }

  protected CellKey keyOf(GameCell cell) {
    return keyAt(cell.getX(), cell.getY());
  }

  /**
   * Returns the list object that walk appends to, not a copy.
   */
  public List<GameCell> getPath() {
    return path;
  }

  protected boolean walk(PipeCell currentCell, Inlet initial) {

    // The flag is raised before any other test, so an endpoint or a cell that then fails still
    // sets it.
    if (currentCell.isConnected()) {
      holesAvailable = true;
    }

    // Check for endpoint
    if (isEndpoint(currentCell)) {
      currentCell.mark();
      Log.d("ANSWER_CHECKER_M_NEXT", "Reach source or receiver " + currentCell.toString());
      return true;
    }

    List<Side> placeToGo = getExits(currentCell);

    if (placeToGo == null || placeToGo.isEmpty()) {
      Log.e("ANSWER_CHECKER_M_NEXT", "No direction to move " + currentCell.toString());
      return false;
    }

    if (!hasConnection(currentCell, placeToGo, initial)) {
      Log.e("ANSWER_CHECKER_M_NEXT", "Move here was impossible " + currentCell.toString());
      return false;
    }

    // Marked is tested only after the connection test, so a revisit through a closed side still
    // fails. A revisit through an open side counts as success and stops the recursion from looping
    // forever.
    if (currentCell.isMarked()) {
      Log.e("ANSWER_CHECKER_M_NEXT", "This cell already visited - Loop" + currentCell.toString());
      return true;
    }

    // Marked before recursing, so any loop back to this cell ends at the test above.
    currentCell.mark();
    path.add(currentCell.getCell());

    boolean moveResult = walkExits(currentCell, placeToGo, initial);

    Log.e("ANSWER_CHECKER_M_NEXT", "End of move - move result = " + moveResult + " " + currentCell.toString());

    return moveResult;
  }

  /**
   * Every exit except the entered one must succeed, so a three-way cell needs both outgoing
   * branches to end at an endpoint; recursion depth grows with path length.
   */
  protected boolean walkExits(PipeCell currentCell, List<Side> destinations, Inlet initial) {
    for (Side dir : destinations) {

      // A horizontal direct pipe entered on its LEFT side, for example, only walks to its right
      // neighbour.
      if (initial.matchesSide(dir)) continue; // Already visited

      PipeCell destinationPipe = null;
      if (dir == Side.LEFT) {
        destinationPipe = cellLeft(currentCell);
      } else if (dir == Side.RIGHT) {
        destinationPipe = cellRight(currentCell);
      } else if (dir == Side.UP) {
        destinationPipe = cellUp(currentCell);
      } else if (dir == Side.DOWN) {
        destinationPipe = cellDown(currentCell);
      }

      // An exit into an empty cell or off the grid fails the branch, since such positions are
      // absent from cellMap.
      if (destinationPipe == null) {
        Log.e("ANSWER_CHECKER_PERF_M", "No cell at direction " + dir.name() + " " + currentCell.toString());
        return false;
      }

      Inlet nextFrom = Inlet.opposite(dir);
      if (!walk(destinationPipe, nextFrom)) {
        return false;
      }
    }

    return true;
  }

}
