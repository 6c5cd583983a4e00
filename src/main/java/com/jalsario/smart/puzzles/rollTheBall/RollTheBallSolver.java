/*
 * Traces the ball's route through a roll-the-ball grid. solve wraps each input cell in a
 * SolverCell with a visited flag and starts from the first type-5 cell. It then repeatedly asks
 * nextCell for an unvisited neighbour whose piece opens back toward the current cell. The walk
 * ends at the first type-6 cell, giving a solved result with the path, or when no neighbour fits,
 * giving an unsolved result. Only one route is followed: at each step the first fitting exit is
 * taken and there is no backtracking.
 */
package com.jalsario.smart.puzzles.rollTheBall;

import com.jalsario.smart.puzzles.model.roll_the_ball.RollTheBallGameCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the ball from the start cell (type 5) through connected pieces
 * (types 1 and 2 straight, 3 and 4 corner) until it reaches the finish cell (type 6).
 */


public class RollTheBallSolver {

    /**
     * Linear scan by grid coordinates; returns null for a position outside the grid, which the
     * pick methods treat as "no move".
     */
    private static SolverCell findCell(List<SolverCell> cells, int x, int y) {
        for (SolverCell cell : cells) {
            if (cell.getCell().getGridX() == x && cell.getCell().getGridY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * The returned path holds the cell objects created for the SolverCells, not the objects in the
     * input list, ordered from start to finish inclusive.
     */
    public static SolveResult solve(List<RollTheBallGameCell> puzzle) {
        List<RollTheBallGameCell> path = new ArrayList<>();

        SolveResult result = new SolveResult();

        List<SolverCell> cells = new ArrayList<>();
        for (RollTheBallGameCell cell : puzzle) {
            cells.add(new SolverCell(cell, false));
        }

        SolverCell current = null;
        // Only the first type-5 cell found is used as the start; with none, the puzzle is reported
        // unsolved.
        for (SolverCell cell : cells) {
            if (cell.getCell().getType() == 5) {
                current = cell;
                path.add(cell.getCell());
                break;
            }
        }

        if (current != null) {
            boolean keepLooking = true;
            while (keepLooking) {
                // Marking before the lookup lets the next step reject this cell, so the walk
                // cannot bounce back to where it came from.
                current.setVisited(true);
                SolverCell nextCell = nextCell(current, cells);
                if (nextCell != null) {
                    current = nextCell;
                    path.add(current.getCell());

                    // The finish is checked only after a move, and the start is type 5, so a path
                    // always has at least two cells when solved.
                    if (nextCell.getCell().getType() == 6) {
                        result.solved = true;
                        result.path = path;
                        return result;
                    }
                } else {
                    keepLooking = false;
                }
            }
            // On failure result.path is left null, so callers must check solved before reading it.
            result.solved = false;
            return result;
        } else {
            result.solved = false;
            return result;
        }


    }

    /**
     * Each piece type and angle opens two sides (the start opens one); the first side is tried and
     * the second is the fallback. The cell the ball came from is already visited, so its pick
     * returns null and the fallback yields the other exit. Example: a horizontal straight at (2,1)
     * entered from (1,1) gets null on the left, so it moves to (3,1) if that piece opens to its
     * left. Up is y - 1.
     */
    private static SolverCell nextCell(SolverCell current, List<SolverCell> cells) {
        int angle = current.getCell().getAngle();
        int type = current.getCell().getType();
        if (type == 1 || type == 2) {
            if (angle == 0 || angle == 180) {
                SolverCell left1 = pickLeft(findCell(cells, current.getCell().getGridX() - 1, current.getCell().getGridY()));
                SolverCell right1 = pickRight(findCell(cells, current.getCell().getGridX() + 1, current.getCell().getGridY()));
                if (left1 != null) {
                    return left1;
                } else {
                    return right1;
                }
            } else {
                // Any straight angle other than 0 or 180 is treated as vertical.
                SolverCell up1 = pickAbove(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() - 1));
                SolverCell down1 = pickBelow(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() + 1));
                if (up1 != null) {
                    return up1;
                } else {
                    return down1;
                }
            }
        } else if (type == 3 || type == 4) {
            // Corner openings by angle: 0 is left and down, 90 is left and up, 180 is right and
            // up, and any other angle is right and down.
            if (angle == 0) {
                SolverCell left1 = pickLeft(findCell(cells, current.getCell().getGridX() - 1, current.getCell().getGridY()));
                SolverCell down1 = pickBelow(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() + 1));
                if (left1 != null) {
                    return left1;
                } else {
                    return down1;
                }
            } else if (angle == 90) {
                SolverCell left1 = pickLeft(findCell(cells, current.getCell().getGridX() - 1, current.getCell().getGridY()));
                SolverCell up1 = pickAbove(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() - 1));
                if (left1 != null) {
                    return left1;
                } else {
                    return up1;
                }
            } else if (angle == 180) {
                SolverCell right1 = pickRight(findCell(cells, current.getCell().getGridX() + 1, current.getCell().getGridY()));
                SolverCell up1 = pickAbove(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() - 1));
                if (right1 != null) {
                    return right1;
                } else {
                    return up1;
                }
            } else {
                SolverCell right1 = pickRight(findCell(cells, current.getCell().getGridX() + 1, current.getCell().getGridY()));
                SolverCell down1 = pickBelow(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() + 1));
                if (right1 != null) {
                    return right1;
                } else
                    return down1;
            }
        } else if (type == 5) {
            // The start has a single exit: 180 left, 270 up, 0 right, and any other angle down.
            if (angle == 180)
                return pickLeft(findCell(cells, current.getCell().getGridX() - 1, current.getCell().getGridY()));
            else if (angle == 270)
                return pickAbove(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() - 1));
            else if (angle == 0)
                return pickRight(findCell(cells, current.getCell().getGridX() + 1, current.getCell().getGridY()));
            else
                return pickBelow(findCell(cells, current.getCell().getGridX(), current.getCell().getGridY() + 1));
        } else {
            // Finish, empty and unknown types have no exits, which ends the walk.
            return null;
        }
    }


    /**
     * Accepts the right-hand neighbour only if it opens on its left side: horizontal straights,
     * corners at 0 or 90, or a finish at 180. Visited cells are always refused.
     */
    private static SolverCell pickRight(SolverCell next) {

        if (next == null || next.isVisited())
            return null;
        else {
            int angle = next.getCell().getAngle();
            int type = next.getCell().getType();
            if (type == 1 || type == 2) {
                if (angle == 0 || angle == 180) {
                    return next;
                } else
                    return null;
            } else if (type == 3 || type == 4) {
                if (angle == 0 || angle == 90)
                    return next;
                else
                    return null;
            } else if (type == 6 && angle == 180) {
                return next;
            } else {
                return null;
            }
        }
    }

    /**
     * Accepts the neighbour above only if it opens downward: vertical straights, corners at 0 or
     * 270, or a finish at 90.
     */
    private static SolverCell pickAbove(SolverCell next) {
        if (next == null || next.isVisited())
            return null;
        else {
            int angle = next.getCell().getAngle();
            int type = next.getCell().getType();
            if (type == 1 || type == 2)
                if (angle == 90 || angle == 270)
                    return next;
                else
                    return null;
            else if (type == 3 || type == 4) {
                if (angle == 0 || angle == 270)
                    return next;
                else
                    return null;
            } else if (type == 6 && angle == 90)
                return next;
            else
                return null;
        }
    }

    /**
     * Accepts the left-hand neighbour only if it opens on its right side: horizontal straights,
     * corners at 180 or 270, or a finish at 0.
     */
    private static SolverCell pickLeft(SolverCell next) {
        if (next == null || next.isVisited())
            return null;
        else {
            int angle = next.getCell().getAngle();
            int type = next.getCell().getType();
            if (type == 1 || type == 2)
                if (angle == 0 || angle == 180)
                    return next;
                else
                    return null;
            else if (type == 3 || type == 4) {
                if (angle == 180 || angle == 270)
                    return next;
                else
                    return null;
            } else if (type == 6 && angle == 0) {
                return next;
            } else
                return null;
        }
    }

    /**
     * Accepts the neighbour below only if it opens upward: vertical straights, corners at 90 or
     * 180, or a finish at 270.
     */
    private static SolverCell pickBelow(SolverCell next) {
        if (next == null || next.isVisited())
            return null;
        else {
            int angle = next.getCell().getAngle();
            int type = next.getCell().getType();
            if (type == 1 || type == 2)
                if (angle == 90 || angle == 270)
                    return next;
                else
                    return null;
            else if (type == 3 || type == 4) {
                if (angle == 90 || angle == 180)
                    return next;
                else
                    return null;
            } else if (type == 6 && angle == 270) {
                return next;
            } else
                return null;
        }
    }

    /**
     * Outcome of solve; path is set only when solved is true.
     */
    public static class SolveResult {
        public boolean solved;
        public List<RollTheBallGameCell> path;
    }
}
