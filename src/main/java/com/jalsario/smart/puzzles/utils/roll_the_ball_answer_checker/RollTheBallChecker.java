/*
 * Checks whether the pieces form an unbroken chain from the first type 5 cell to a type 6 cell and
 * collects the cells passed. The public isConnected wraps each game cell in a SolverCell with a
 * visited flag and walks step by step: the private isConnected chooses the sides the current piece
 * opens to, getCell finds each neighbour by grid coordinates, and the four side helpers accept a
 * neighbour only if it is unvisited and opens back. Grid y grows downward, since the top neighbour
 * is at gridY - 1.
 */
package com.jalsario.smart.puzzles.utils.roll_the_ball_answer_checker;

import com.jalsario.smart.puzzles.model.roll_the_ball.RollTheBallGameCell;
import com.jalsario.smart.puzzles.rollTheBall.SolverCell;

import java.util.ArrayList;
import java.util.List;

public class RollTheBallChecker {

    /**
     * Returns isConnected false with cells left null when there is no type 5 cell or the chain
     * stops before a type 6 cell; on success cells lists the game cells in walk order, start first
     * and end last.
     */
    public static RollTheBallResult isConnected(List<RollTheBallGameCell> cellsList) {
        List<RollTheBallGameCell> path = new ArrayList<>();
        RollTheBallResult result = new RollTheBallResult();

        List<SolverCell> cells = new ArrayList<>();
        for (RollTheBallGameCell cell : cellsList) {
            cells.add(new SolverCell(cell, false));
        }

        // Only the first type 5 cell in list order starts the walk; any others are ignored.
        SolverCell outputPipeCell = null;
        for (SolverCell cell : cells) {
            if (cell.getCell().getType() == 5) {
                path.add(cell.getCell());
                outputPipeCell = cell;
                break;
            }
        }

        if (outputPipeCell == null) {
            result.isConnected = false;
            return result;
        }

        boolean hasNextConnected = true;
        // The current cell is marked visited before each search so the walk cannot step back.
        // Example: a horizontal straight at (2,1) entered from a start at (1,1) probes left first,
        // finds (1,1) visited, and takes the right neighbour. Each step reaches a new cell, so the
        // loop ends within the number of cells.
        while (hasNextConnected) {
            outputPipeCell.setVisited(true);
            SolverCell nextCell = isConnected(outputPipeCell, cells);
            if (nextCell == null) {
                hasNextConnected = false;
            } else {
                path.add(nextCell.getCell());
                // The walk stops as soon as a type 6 cell is reached; that cell is never searched
                // from or marked visited.
                if (nextCell.getCell().getType() == 6) {
                    result.isConnected = true;
                    result.cells = path;
                    return result;
                }

                outputPipeCell = nextCell;
            }
        }
        result.isConnected = false;
        return result;
    }


    /**
     * Straight and corner pieces probe two neighbours and return the first match, preferring the
     * horizontal side in corners, left over right and top over bottom; type 5 probes one side; any
     * other type, including 6, gives null. The cell just left is visited and sits at one of the
     * two openings, so only the other can match.
     */
    private static SolverCell isConnected(SolverCell cell,
                                                          List<SolverCell> cells) {
        int angle = cell.getCell().getAngle();
        int type = cell.getCell().getType();

        // Angle 0 or 180 opens left and right; any other angle, not only 90 or 270, is treated as
        // vertical.
        if (type == 1 || type == 2) { //straight
            if (angle == 0 || angle == 180) {
                SolverCell left = isConnectedLeft(getCell(cells, cell.getCell().getGridX() - 1,
                        cell.getCell().getGridY()));
                SolverCell right = isConnectedRight(
                        getCell(cells, cell.getCell().getGridX() + 1, cell.getCell().getGridY()));
                if (left != null) {
                    return left;
                } else {
                    return right;
                }
            } else {
                SolverCell top = isConnectedTop(getCell(cells, cell.getCell().getGridX(),
                        cell.getCell().getGridY() - 1));
                SolverCell bottom = isConnectedBottom(
                        getCell(cells, cell.getCell().getGridX(), cell.getCell().getGridY() + 1));
                if (top != null) {
                    return top;
                } else {
                    return bottom;
                }
            }
        } else if (type == 3 || type == 4) {  //corner
            // Corner angles: 0 opens left and bottom, 90 left and top, 180 right and top.
            if (angle == 0) {
                SolverCell left = isConnectedLeft(getCell(cells, cell.getCell().getGridX() - 1,
                        cell.getCell().getGridY()));
                SolverCell bottom = isConnectedBottom(
                        getCell(cells, cell.getCell().getGridX(), cell.getCell().getGridY() + 1));
                if (left != null) {
                    return left;
                } else {
                    return bottom;
                }
            } else if (angle == 90) {
                SolverCell left = isConnectedLeft(getCell(cells, cell.getCell().getGridX() - 1,
                        cell.getCell().getGridY()));
                SolverCell top = isConnectedTop(getCell(cells, cell.getCell().getGridX(),
                        cell.getCell().getGridY() - 1));
                if (left != null) {
                    return left;
                } else {
                    return top;
                }
            } else if (angle == 180) {
                SolverCell right = isConnectedRight(
                        getCell(cells, cell.getCell().getGridX() + 1, cell.getCell().getGridY()));
                SolverCell top = isConnectedTop(getCell(cells, cell.getCell().getGridX(),
                        cell.getCell().getGridY() - 1));
                if (right != null) {
                    return right;
                } else {
                    return top;
                }
            } else {
                // Any other corner angle, including 270, opens right and bottom.
                SolverCell right = isConnectedRight(
                        getCell(cells, cell.getCell().getGridX() + 1, cell.getCell().getGridY()));
                SolverCell bottom = isConnectedBottom(
                        getCell(cells, cell.getCell().getGridX(), cell.getCell().getGridY() + 1));
                if (right != null) {
                    return right;
                } else {
                    return bottom;
                }
            }
        } else if (type == 5) { //input pipe
            // Type 5 has one opening: 180 left, 270 top, 0 right, and any other angle bottom.
            if (angle == 180) {
                return isConnectedLeft(getCell(cells, cell.getCell().getGridX() - 1,
                        cell.getCell().getGridY()));
            } else if (angle == 270) {
                return isConnectedTop(
                        getCell(cells, cell.getCell().getGridX(), cell.getCell().getGridY() - 1));
            } else if (angle == 0) {
                return isConnectedRight(
                        getCell(cells, cell.getCell().getGridX() + 1, cell.getCell().getGridY()));
            } else {
                return isConnectedBottom(
                        getCell(cells, cell.getCell().getGridX(), cell.getCell().getGridY() + 1));
            }
        }

        return null;
    }

    /**
     * Takes the cell above, which must open downward: a straight at 90 or 270, a corner at 0 or
     * 270, or a type 6 at 90. A missing or visited cell, or a type 5, gives null.
     */
    private static SolverCell isConnectedTop(SolverCell cell) {
        if (cell == null || cell.isVisited()) {
            return null;
        } else {
            int angle = cell.getCell().getAngle();
            int type = cell.getCell().getType();
            if (type == 1 || type == 2) {
                if (angle == 90 || angle == 270) {
                    return cell;
                }
            } else if (type == 3 || type == 4) { //corner
                if (angle == 0 || angle == 270) {
                    return cell;
                }
            } else if (type == 6) { //output pipe
                if (angle == 90) {
                    return cell;
                }
            }
        }
        return null;
    }


    /**
     * Takes the cell below, which must open upward: a straight at 90 or 270, a corner at 90 or
     * 180, or a type 6 at 270.
     */
    private static SolverCell isConnectedBottom(SolverCell cell) {
        if (cell == null || cell.isVisited()) {
            return null;
        } else {
            int angle = cell.getCell().getAngle();
            int type = cell.getCell().getType();
            if (type == 1 || type == 2) {
                if (angle == 90 || angle == 270) {
                    return cell;
                }
            } else if (type == 3 || type == 4) { //corner
                if (angle == 90 || angle == 180) {
                    return cell;
                }
            } else if (type == 6) { //output pipe
                if (angle == 270) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Takes the cell to the right, which must open leftward: a straight at 0 or 180, a corner at 0
     * or 90, or a type 6 at 180.
     */
    private static SolverCell isConnectedRight(SolverCell cell) {
        if (cell == null || cell.isVisited()) {
            return null;
        } else {
            int angle = cell.getCell().getAngle();
            int type = cell.getCell().getType();
            if (type == 1 || type == 2) {
                if (angle == 0 || angle == 180) {
                    return cell;
                }
            } else if (type == 3 || type == 4) { //corner
                if (angle == 0 || angle == 90) {
                    return cell;
                }
            } else if (type == 6) { //output pipe
                if (angle == 180) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Takes the cell to the left, which must open rightward: a straight at 0 or 180, a corner at
     * 180 or 270, or a type 6 at 0.
     */
    private static SolverCell isConnectedLeft(SolverCell cell) {
        if (cell == null || cell.isVisited()) {
            return null;
        } else {
            int angle = cell.getCell().getAngle();
            int type = cell.getCell().getType();
            if (type == 1 || type == 2) {
                if (angle == 0 || angle == 180) {
                    return cell;
                }
            } else if (type == 3 || type == 4) { //corner
                if (angle == 180 || angle == 270) {
                    return cell;
                }
            } else if (type == 6) { //output pipe
                if (angle == 0) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan returning the first cell at the coordinates, or null past the board edge, which
     * the side helpers treat as no connection.
     */
    private static SolverCell getCell(List<SolverCell> cells,
                                                      int gridX, int gridY) {
        for (SolverCell cell : cells) {
            if (cell.getCell().getGridX() == gridX && cell.getCell().getGridY() == gridY) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Plain holder filled by isConnected; cells stays null unless the chain reaches a type 6 cell.
     */
    public static class RollTheBallResult {
        public boolean isConnected;
        public List<RollTheBallGameCell> cells;
    }
}
