/*
 * Decides whether a pipes-puzzle board is solved. It keeps the non-empty cells in a map keyed by
 * position, then walks depth-first from each source through pipes whose openings line up, and
 * finally requires every receiver to have been reached. The cell wrappers' visited flags, the hole
 * flag and pathList are shared by all the walks. pathList gets the pipe cells in the order they
 * were first entered, so getPathCellList is meaningful only after checkForWin has run.
 */
package com.jalsario.smart.puzzles.utils.pipes_answer_checker;

import android.util.Log;

import com.jalsario.smart.puzzles.model.pipes.GameCell;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums.CellType;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums.CornerState;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums.DirectState;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums.MoveDirection;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums.MovedFrom;
import com.jalsario.smart.puzzles.utils.pipes_answer_checker.enums.ThreeWayState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerCheckUtils {

    private static final String TAG = "ANSWER_CHECKER";
    private static final String TAG_FIND_DIRECTIONS = "ANSWER_CHECKER_FIND_DIR";
    private static final String TAG_MOVE_NEXT = "ANSWER_CHECKER_M_NEXT";
    private static final String TAG_PERFORM_MOVE = "ANSWER_CHECKER_PERF_M";

    /**
     * Set by moveNext when the walk enters a cell whose wrapper reports a hole. It is consulted
     * only after every receiver has been found visited, so a wrong path is reported ahead of
     * holes.
     */
    private boolean failedBecauseHole;

    /**
     * Empty cells are never stored, so looking up an empty square returns null, the same as
     * looking up a square off the board. The visited flags in these wrappers are shared by every
     * source's walk.
     */
    private Map<CellCoordinate, GameCellWrapper> cellList = new HashMap<>();
    /**
     * moveNext adds each pipe cell once, in the order first entered; sources and receivers are
     * never added.
     */
    private List<GameCell> pathList;

    /**
     * A later cell with the same coordinates replaces an earlier one, because HashMap.put
     * overwrites.
     */
    public AnswerCheckUtils(List<GameCell> cellList) {
        for(GameCell cell : cellList) {
            if(cell.getCellType() == GameCell.CELL_TYPE_EMPTY) continue;
            this.cellList.put(getDictionaryKey(cell), new GameCellWrapper(cell));
        }
        pathList = new ArrayList<>();
    }

    public List<GameCell> getPathCellList() {
        return pathList;
    }

    /**
     * Only the hole flag is reset here.
     */
    public AnswerCheckResult checkForWin() {
        Log.d(TAG, "Start check");
        failedBecauseHole = false;

        List<GameCellWrapper> sourceCellList = findAllByType(CellType.SOURCE);
        List<GameCellWrapper> receiverCellList = findAllByType(CellType.RECEIVER);

        for(GameCellWrapper source : sourceCellList) {
            // A source already reached as the far end of an earlier source's walk is not walked
            // again.
            if(source.isVisited()) continue;
            source.setVisited();

            GameCellWrapper nextCell = null;
            MovedFrom direction = null;

            // Take the first neighbour of the source that joins it (up, right, down, left)
            for(int i = 0; i < 4; i++) {
                // direction records the side from which the neighbour is entered: moving up from a
                // source at (3,2) lands on (3,1), which is entered from below, hence FROM_DOWN.
                switch (i) {
                    case 0:
                        nextCell = findUp(source);
                        direction = MovedFrom.FROM_DOWN;
                        break;
                    case 1:
                        nextCell = findRight(source);
                        direction = MovedFrom.FROM_LEFT;
                        break;
                    case 2:
                        nextCell = findDown(source);
                        direction = MovedFrom.FROM_UP;
                        break;
                    case 3:
                        nextCell = findLeft(source);
                        direction = MovedFrom.FROM_RIGHT;
                        break;
                }

                if(nextCell == null) {
                    continue;
                }

                // A neighbour qualifies if it is itself a source or receiver, or if it has an
                // opening that direction accepts; a null list, which means an unknown rotation
                // state, fails the second test.
                List<MoveDirection> neighbourDirections = findMoveDirections(nextCell);
                if(checkForDeadEnd(nextCell) || (neighbourDirections != null
                        && checkMovePossibility(nextCell, neighbourDirections, direction))) {
                    break;
                }
                // Cleared so that, if no side qualifies, nextCell is null after the loop and the
                // check fails.
                nextCell = null;
            }

            if(nextCell == null) {
                return AnswerCheckResult.WRONG_PATH;
            }

            boolean result = moveNext(nextCell, direction);
            Log.d(TAG, "Source "+source.toString()+" check, result = "+result);
            if(!result) {
                return AnswerCheckResult.WRONG_PATH;
            }
        }

        // Every receiver must have been marked visited by some walk.
        for(GameCellWrapper receiver : receiverCellList) {
            if(!receiver.isVisited()) {
                return AnswerCheckResult.WRONG_PATH;
            }
        }

        // Holes are reported only when the paths are otherwise complete.
        if(failedBecauseHole) {
            return AnswerCheckResult.HOLES_AVAILABLE;
        }

        return AnswerCheckResult.RESULT_OK;
    }

    /**
     * Returns true when the branch ends at a source or receiver or rejoins a visited cell. Returns
     * false when a pipe is entered through a closed side, has an unknown state, or opens toward a
     * square with no cell.
     */
    protected boolean moveNext(GameCellWrapper currentCell, MovedFrom from) {

        // The flag is set before any other check, so a hole in a terminal cell, or in a cell that
        // then fails, still sets it.
        if(currentCell.isHasHole()) {
            failedBecauseHole = true;
        }

        // Reaching another source or receiver ends this branch successfully without checking that
        // cell's orientation. Marking it visited is what lets the receiver check and the source
        // loop in checkForWin see it.
        if(checkForDeadEnd(currentCell)) {
            currentCell.setVisited();
            Log.d(TAG_MOVE_NEXT, "Reach source or receiver "+currentCell.toString());
            return true;
        }

        List<MoveDirection> possibleMoveDirections = findMoveDirections(currentCell);

        if (possibleMoveDirections == null || possibleMoveDirections.isEmpty()) {
            Log.e(TAG_MOVE_NEXT, "No direction to move "+currentCell.toString());
            return false;
        }

        // The cell must have an opening that accepts the side it was entered from.
        if (!checkMovePossibility(currentCell, possibleMoveDirections, from)) {
            Log.e(TAG_MOVE_NEXT, "Move here was impossible "+currentCell.toString());
            return false;
        }

        // A visited cell that still connects is accepted without recursing again. This stops
        // cycles, lets the branches of three-way pipes merge, and bounds recursion depth by the
        // number of stored cells.
        if(currentCell.isVisited()) {
            Log.e(TAG_MOVE_NEXT, "This cell already visited - Loop"+currentCell.toString());
            return true;
        } else {
            currentCell.setVisited();
            pathList.add(currentCell.getGameCell());
        }

        boolean performResult = performPossibleMoves(currentCell, possibleMoveDirections, from);
        Log.e(TAG_MOVE_NEXT, "End of move - move result = "+performResult+" "+currentCell.toString());

        return performResult;
    }

    protected boolean checkForDeadEnd(GameCellWrapper cell) {
        CellType cellType = cell.getCellType();

        return cellType == CellType.SOURCE || cellType == CellType.RECEIVER;
    }

    /**
     * Follows the openings depth-first in list order and stops at the first branch that fails.
     */
    protected boolean performPossibleMoves(GameCellWrapper currentCell, List<MoveDirection> possibleMoveDirections, MovedFrom from) {

        for (MoveDirection moveDirection : possibleMoveDirections) {

            GameCellWrapper cellToMove = null;

            // This is the same test that accepted the entrance in checkMovePossibility; skipping
            // it keeps the walk from going straight back.
            if (from.isSuitable(moveDirection)) {
                continue;
            }

            if (moveDirection == MoveDirection.LEFT) {
                cellToMove = findLeft(currentCell);
            } else if (moveDirection == MoveDirection.RIGHT) {
                cellToMove = findRight(currentCell);
            } else if (moveDirection == MoveDirection.UP) {
                cellToMove = findUp(currentCell);
            } else if (moveDirection == MoveDirection.DOWN) {
                cellToMove = findDown(currentCell);
            }

            // An opening that faces an empty square or the board edge makes the answer wrong.
            if (cellToMove == null) {
                Log.e(TAG_PERFORM_MOVE, "No cell at direction "+moveDirection.name()+" "+currentCell.toString());
                return false;
            }

            // findDirection turns the outgoing direction into the side from which the next cell is
            // entered.
            boolean result = moveNext(cellToMove, MovedFrom.findDirection(moveDirection));

            if (!result) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when fromDirection accepts any of the cell's openings; an empty list gives false.
     */
    protected boolean checkMovePossibility(GameCellWrapper cell, List<MoveDirection> from, MovedFrom fromDirection) {

        for(MoveDirection to : from) {
            if(fromDirection.isSuitable(to)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps a pipe type and its rotation state to its open sides. Returns null for an unknown
     * state, and an empty list for a type not listed here, such as a source or receiver.
     */
    protected List<MoveDirection> findMoveDirections(GameCellWrapper cell) {
        List<MoveDirection> moveDirections = new ArrayList<>();

        CellType type = cell.getCellType();
        if(type == CellType.DIRECT || type == CellType.DIRECT_FILL) {

            if(cell.getDirectCellState() == DirectState.HORIZONTAL) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.RIGHT);
            } else if(cell.getDirectCellState() == DirectState.VERTICAL) {
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.DOWN);
            } else {
                Log.e(TAG_FIND_DIRECTIONS, "Undefined direct cell state");
                return null;
            }

        } else if(type == CellType.CORNER || type == CellType.ANGLE_FILL) {

            if(cell.getCornerCellState() == CornerState.LEFT_UP) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.UP);
            } else if(cell.getCornerCellState() == CornerState.LEFT_DOWN) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.DOWN);
            } else if(cell.getCornerCellState() == CornerState.RIGHT_UP) {
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.UP);
            } else if(cell.getCornerCellState() == CornerState.RIGHT_DOWN) {
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.DOWN);
            } else {
                Log.e(TAG_FIND_DIRECTIONS, "Undefined corner cell state");
                return null;
            }

        } else if(type == CellType.THREE_WAY) {

            // A three-way state names its middle branch: LEFT opens left, up and down and closes
            // the right side.
            if(cell.getThreeWayCellState() == ThreeWayState.LEFT) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.DOWN);
            } else if(cell.getThreeWayCellState() == ThreeWayState.UP) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.RIGHT);
            } else if(cell.getThreeWayCellState() == ThreeWayState.RIGHT) {
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.UP);
                moveDirections.add(MoveDirection.DOWN);
            } else if(cell.getThreeWayCellState() == ThreeWayState.DOWN) {
                moveDirections.add(MoveDirection.LEFT);
                moveDirections.add(MoveDirection.RIGHT);
                moveDirections.add(MoveDirection.DOWN);
            } else {
                Log.e(TAG_FIND_DIRECTIONS, "Undefined three way cell state");
                return null;
            }

        }

        return moveDirections;
    }

    /**
     * x grows to the right and y grows downward, so from (3,2) the cell to the right is (4,2) and
     * the cell above is (3,1).
     */
    protected GameCellWrapper findRight(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();

        return findByCord(gameCell.getX()+1, gameCell.getY());
    }

    protected GameCellWrapper findLeft(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();

        return findByCord(gameCell.getX()-1, gameCell.getY());
    }

    protected GameCellWrapper findUp(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();

        return findByCord(gameCell.getX(), gameCell.getY()-1);
    }

    protected GameCellWrapper findDown(GameCellWrapper cell) {
        GameCell gameCell = cell.getGameCell();

        return findByCord(gameCell.getX(), gameCell.getY()+1);
    }

    /**
     * Debug dump in HashMap iteration order; cell types outside the switch are not logged.
     */
    protected void displayCells() {
        Log.d(TAG, "START");
        for(GameCellWrapper cell : cellList.values()) {
            GameCell gameCell = cell.getGameCell();
            CellType cellType = cell.getCellType();
            switch (cellType) {
                case SOURCE:
                case RECEIVER:
                    Log.d(TAG, cellType.name() + " at ("+gameCell.getX()+" "+gameCell.getY()+") "+gameCell.getAngle());
                    break;
                case DIRECT:
                case DIRECT_FILL:
                    Log.d(TAG, cellType.name() + cell.getDirectCellState() +"  at ("+gameCell.getX()+" "+gameCell.getY()+") " + gameCell.getAngle());
                    break;
                case CORNER:
                case ANGLE_FILL:
                    Log.d(TAG, cellType.name() + cell.getCornerCellState() + "  at (" + gameCell.getX() + " " + gameCell.getY() + ") " + gameCell.getAngle());
                    break;
                case THREE_WAY:
                    Log.d(TAG, cellType.name() + cell.getThreeWayCellState() + "  at (" + gameCell.getX() + " " + gameCell.getY() + ") " + gameCell.getAngle());
                    break;
            }
        }
        for(GameCellWrapper cell : cellList.values()) {
            GameCell gameCell = cell.getGameCell();
        }
        Log.d(TAG, "END");
    }

    protected CellCoordinate getDictionaryKey(GameCell cell) {
        return getDictionaryKey(cell.getX(), cell.getY());
    }

    protected CellCoordinate getDictionaryKey(int x, int y) {
        return new CellCoordinate(x, y);
    }

    /**
     * Each lookup builds a new key, so a hit requires CellCoordinate equality and hashCode to
     * depend only on x and y. Returns null for empty or off-board squares.
     */
    protected GameCellWrapper findByCord(int x, int y) {
        return cellList.get(getDictionaryKey(x, y));
    }
    /**
     * Returns the first match in HashMap iteration order, which is unspecified, or null if there
     * is none.
     */
    protected GameCellWrapper findByType(CellType type) {
        for (GameCellWrapper cell : cellList.values()) {
            if(cell.getCellType() == type) {
                return cell;
            }
        }

        return null;
    }
    /**
     * The order is unspecified, so the order in which checkForWin walks the sources is unspecified
     * too.
     */
    protected List<GameCellWrapper> findAllByType(CellType type) {
        List<GameCellWrapper> foundList = new ArrayList<>();

        for (GameCellWrapper cell : cellList.values()) {
            if(cell.getCellType() == type) {
                foundList.add(cell);
            }
        }

        return foundList;
    }
}
