/*
 * Checks a finished grid of rotatable path cells: each non-empty cell, according to its type and
 * angle, has openings on some of its four sides, and every opening must face an adjacent cell that
 * opens back toward it. The public isConnected walks the cells and hands each one to a per-cell
 * check. That check finds neighbours by coordinate through getCell and asks one of four side
 * predicates whether the neighbour opens the matching way. No state is kept between calls and the
 * list is only read.
 */
package com.jalsario.smart.puzzles.utils.loop_answer_checker;

import com.jalsario.smart.puzzles.model.loop.GameCell;

import java.util.List;

public class LoopChecker {
    /**
     * Returns true only when every cell of non-zero type passes the per-cell check, stopping at
     * the first failure; an empty list, or one holding only type 0 cells, yields true.
     */
    public static boolean isConnected(List<GameCell> gameCells) {
        for (GameCell target : gameCells) {
            // Type 0 cells have no openings, so they need no partner; a type 0 neighbour still
            // fails any opening that faces it, because the side predicates return false for that
            // type.
            if (target.getCellType() == 0) {
                continue;
            }
            if (!isConnected(target, gameCells)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the sides this cell opens from its type and angle, then requires each facing neighbour
     * to open back; y - 1 is the cell above and x - 1 the cell to the left. An angle outside the
     * listed ones falls through to the last branch of its type. A side on the grid edge fails
     * because getCell returns null there.
     */
    private static boolean isConnected(GameCell target, List<GameCell> gameCells) {
        int targetAngle = target.getAngle();
        switch (target.getCellType()) {
            case 1:
                // Type 1 opens two opposite sides: left and right at 0 or 180, top and bottom at
                // any other angle.
                if (targetAngle == 0 || targetAngle == 180) {
                    //Line
                    return isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()))
                        && isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()));
                }
                //Line
                return isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1))
                    && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));

            // Type 2 opens two adjacent sides that turn with the angle. Example: at (3, 2) with
            // angle 90 it needs (2, 2) to open right and (3, 1) to open down.
            case 2:
                if (targetAngle == 0) {
                    return isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()))
                        && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));
                }
                if (targetAngle == 90) {
                    return isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()))
                        && isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1));
                }
                if (targetAngle == 180) {
                    return isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()))
                        && isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1));
                }
                //270
                return isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()))
                    && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));

            // Type 4 opens all four sides at any angle.
            case 4:
                return isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1))
                    && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1))
                    && isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()))
                    && isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()));

            // Type 3 opens three sides; the closed side is top at 0, right at 90, bottom at 180
            // and left otherwise.
            case 3:
                if (targetAngle == 0) {
                    return isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()))
                        && isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()))
                        && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));
                }
                if (targetAngle == 90) {
                    return isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()))
                        && isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1))
                        && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));
                }
                if (targetAngle == 180) {
                    return isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()))
                        && isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1))
                        && isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()));
                }
                //270
                return isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()))
                    && isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1))
                    && isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));

            // Type 5 opens a single side: left at 0, top at 90, right at 180, bottom otherwise.
            case 5:
                if (targetAngle == 0) {
                    return isConnectedLeft(getCell(gameCells, target.getX() - 1, target.getY()));
                }
                if (targetAngle == 90) {
                    return isConnectedTop(getCell(gameCells, target.getX(), target.getY() - 1));
                }
                if (targetAngle == 180) {
                    return isConnectedRight(getCell(gameCells, target.getX() + 1, target.getY()));
                }
                //270
                return isConnectedBottom(getCell(gameCells, target.getX(), target.getY() + 1));
        }

        // Any other cell type counts as unconnected.
        return false;
    }

    /**
     * Given the cell above, reports whether it opens downward to meet this cell's top opening; a
     * missing neighbour or unknown type fails. These angle sets mirror the ones the per-cell check
     * uses for a bottom opening, so the two must change together.
     */
    private static boolean isConnectedTop(GameCell top) {
        if (top == null) {
            return false;
        }
        int topAngle = top.getAngle();
        switch (top.getCellType()) {
            case 1:
                return topAngle == 90 || topAngle == 270;

            case 2:
                return topAngle == 0 || topAngle == 270;

            case 3:
                return topAngle == 0 || topAngle == 90 || topAngle == 270;

            case 4:
                return true;

            case 5:
                return topAngle == 270;
        }
        return false;
    }

    /**
     * Given the cell below, reports whether it opens upward.
     */
    private static boolean isConnectedBottom(GameCell bottom) {
        if (bottom == null) {
            return false;
        }
        int topAngle = bottom.getAngle();
        switch (bottom.getCellType()) {
            case 1:
                return topAngle == 90 || topAngle == 270;

            case 2:
                return topAngle == 90 || topAngle == 180;

            case 3:
                return topAngle == 90 || topAngle == 180 || topAngle == 270;

            case 4:
                return true;

            case 5:
                return topAngle == 90;
        }
        return false;
    }

    /**
     * Given the cell to the right, reports whether it opens to the left.
     */
    private static boolean isConnectedRight(GameCell right) {
        if (right == null) {
            return false;
        }
        int topAngle = right.getAngle();
        switch (right.getCellType()) {
            case 1:
                return topAngle == 0 || topAngle == 180;

            case 2:
                return topAngle == 0 || topAngle == 90;

            case 3:
                return topAngle == 0 || topAngle == 90 || topAngle == 180;

            case 4:
                return true;

            case 5:
                return topAngle == 0;
        }
        return false;
    }

    /**
     * Given the cell to the left, reports whether it opens to the right.
     */
    private static boolean isConnectedLeft(GameCell left) {
        if (left == null) {
            return false;
        }
        int topAngle = left.getAngle();
        switch (left.getCellType()) {
            case 1:
                return topAngle == 0 || topAngle == 180;

            case 2:
                return topAngle == 180 || topAngle == 270;

            case 3:
                return topAngle == 0 || topAngle == 180 || topAngle == 270;

            case 4:
                return true;

            case 5:
                return topAngle == 180;
        }
        return false;
    }

    /**
     * Linear search that returns the first cell at (x, y), or null when none sits there, which the
     * side predicates treat as no connection. Each lookup scans the whole list, so a full check
     * costs about one scan per neighbour of every cell.
     */
    private static GameCell getCell(List<GameCell> cells, int x, int y) {
        GameCell targetCell = null;
        for (GameCell gameCell : cells) {
            if (gameCell.getX() == x && gameCell.getY() == y) {
                return gameCell;
            }
        }
        return targetCell;
    }
}
