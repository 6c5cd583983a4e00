/*
 * Decides whether a grid of rotated connector cells is solved: each cell whose type is not 0 must
 * have every open side facing a neighbour that opens back toward it. isSolved walks the list and
 * calls isCellConnected. That method derives the cell's open sides from its type and angle, finds
 * each neighbour with findCell, and asks connectsLeft, connectsRight, connectsUp or connectsDown
 * whether the neighbour opens toward the cell. Here y + 1 is up and y - 1 is down, and a missing
 * neighbour counts as not connected.
 */
package com.jalsario.smart.puzzles.unlock.connection;

import com.jalsario.smart.puzzles.model.loop.GameCell;

import java.util.List;

public class ConnectionChecker {
    /**
     * Linear scan returning the first cell at (x, y), or null when none is there, such as past the
     * grid edge; with duplicate coordinates the first in list order wins. Each lookup is a pass
     * over the list, so isSolved is quadratic in the cell count.
     */
    private static GameCell findCell(List<GameCell> children, int x, int y) {
        for (GameCell cell : children) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Open sides by type and angle are as follows. Line: at 0 or 180 left and right, otherwise up
     * and down. Angle: at 0 left and up, 90 left and down, 180 right and down, otherwise right and
     * up. 3-way: at 0 left, up and right; 90 left, down and up; 180 right, down and left;
     * otherwise right, down and up. 4-way: all four. 1-way: at 0 left, 90 down, 180 right,
     * otherwise up. Any other type gives false.
     */
    private static boolean isCellConnected(GameCell cell, List<GameCell> children) {
        int angle = cell.getAngle();
        int cellType = cell.getCellType();
        switch (cellType) {
            case 1: // Line
                // Only 0 and 180 count as horizontal here; every other angle value falls to the
                // vertical branch.
                if (angle == 0 || angle == 180) {
                    if (connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))
                            && connectsRight(findCell(children, cell.getX() + 1, cell.getY()))) {
                        return true;
                    }
                } else {
                    if (connectsDown(findCell(children, cell.getX(), cell.getY() - 1))
                            && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))) {
                        return true;
                    }
                }
                break;
            case 2: // Angle
                if (angle == 0) {
                    if (connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))
                            && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))) {
                        return true;
                    }
                } else if (angle == 90) {
                    // For example, an angle piece at (2, 3) with angle 90 needs (1, 3) open to the
                    // right, such as a line at 0, and (2, 2) open upward, such as a 1-way at 270.
                    if (connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))
                            && connectsDown(findCell(children, cell.getX(), cell.getY() - 1))) {
                        return true;
                    }
                } else if (angle == 180) {
                    if (connectsRight(findCell(children, cell.getX() + 1, cell.getY()))
                            && connectsDown(findCell(children, cell.getX(), cell.getY() - 1))) {
                        return true;
                    }
                } else {
                    if (connectsRight(findCell(children, cell.getX() + 1, cell.getY()))
                            && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))) {
                        return true;
                    }
                }
                break;
            case 3: // 3-way
                if (angle == 0) {
                    if (connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))
                            && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))
                            && connectsRight(findCell(children, cell.getX() + 1, cell.getY()))) {
                        return true;
                    }
                } else if (angle == 90) {
                    if (connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))
                            && connectsDown(findCell(children, cell.getX(), cell.getY() - 1))
                            && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))) {
                        return true;
                    }
                } else if (angle == 180) {
                    if (connectsRight(findCell(children, cell.getX() + 1, cell.getY()))
                            && connectsDown(findCell(children, cell.getX(), cell.getY() - 1))
                            && connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))) {
                        return true;
                    }
                } else {
                    if (connectsRight(findCell(children, cell.getX() + 1, cell.getY()))
                            && connectsDown(findCell(children, cell.getX(), cell.getY() - 1))
                            && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))) {
                        return true;
                    }
                }
                break;
            case 4: // 4-way
                if (connectsDown(findCell(children, cell.getX(), cell.getY() - 1))
                        && connectsUp(findCell(children, cell.getX(), cell.getY() + 1))
                        && connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))
                        && connectsRight(findCell(children, cell.getX() + 1, cell.getY()))) {
                    return true;
                }
                break;
            case 5: // 1-way
                if (angle == 0) {
                    if (connectsLeft(findCell(children, cell.getX() - 1, cell.getY()))) {
                        return true;
                    }
                } else if (angle == 90) {
                    if (connectsDown(findCell(children, cell.getX(), cell.getY() - 1))) {
                        return true;
                    }
                } else if (angle == 180) {
                    if (connectsRight(findCell(children, cell.getX() + 1, cell.getY()))) {
                        return true;
                    }
                } else {
                    if (connectsUp(findCell(children, cell.getX(), cell.getY() + 1))) {
                        return true;
                    }
                }
                break;
        }

        return false;
    }

    /**
     * An empty list, or one holding only type 0 cells, counts as solved. Because every non-empty
     * cell is checked, an opening whose neighbour does not open back fails from that cell's side.
     * Only neighbour pairs are tested; the cells need not form one joined network.
     */
    public static boolean isSolved(List<GameCell> children) {
        for (GameCell cell : children) {
            // Type 0 cells have no openings to check. As a neighbour, type 0 makes every connects
            // helper return false, so no side may open toward one.
            if (cell.getCellType() == 0) {
                continue;
            }
            if (!isCellConnected(cell, children)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Given the neighbour above (y + 1), returns whether it opens downward toward the checked
     * cell: a line at 90 or 270, an angle at 90 or 180, a 3-way at 90, 180 or 270, any 4-way, or a
     * 1-way at 90. Null, type 0 and unlisted angles give false.
     */
    private static boolean connectsUp(GameCell topCell) {
        if (topCell == null) {
            return false;
        }
        int angle = topCell.getAngle();
        int cellType = topCell.getCellType();

        switch (cellType) {
            case 1: // Line
                if (angle == 90 || angle == 270) {
                    return true;
                }
                break;
            case 2: // Angle
                if (angle == 90 || angle == 180) {
                    return true;
                }
                break;
            case 3: // 3-way
                if (angle == 90 || angle == 180 || angle == 270) {
                    return true;
                }
                break;
            case 4: // 4-way
                return true;
            case 5: // 1-way
                if (angle == 90) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Given the neighbour to the right (x + 1), returns whether it opens to its left: a line at 0
     * or 180, an angle at 0 or 90, a 3-way at 0, 90 or 180, any 4-way, or a 1-way at 0. The
     * parameter is named topCell in all four helpers, whatever the direction.
     */
    private static boolean connectsRight(GameCell topCell) {
        if (topCell == null) {
            return false;
        }
        int angle = topCell.getAngle();
        int cellType = topCell.getCellType();

        switch (cellType) {
            case 1: // Line
                if (angle == 0 || angle == 180) {
                    return true;
                }
                break;
            case 2: // Angle
                if (angle == 0 || angle == 90) {
                    return true;
                }
                break;
            case 3: // 3-way
                if (angle == 0 || angle == 90 || angle == 180) {
                    return true;
                }
                break;
            case 4: // 4-way
                return true;
            case 5: // 1-way
                if (angle == 0) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Given the neighbour to the left (x - 1), returns whether it opens to its right, matching the
     * right-facing openings in isCellConnected; for an angle piece that is 180 or 270.
     */
    private static boolean connectsLeft(GameCell topCell) {
        if (topCell == null) {
            return false;
        }
        int angle = topCell.getAngle();
        int cellType = topCell.getCellType();

        switch (cellType) {
            case 1: // Line
                if (angle == 0 || angle == 180) {
                    return true;
                }
                break;
            case 2: // Angle
                if (angle == 180 || angle == 270) {
                    return true;
                }
                break;
            case 3: // 3-way
                if (angle == 0 || angle == 180 || angle == 270) {
                    return true;
                }
                break;
            case 4: // 4-way
                return true;
            case 5: // 1-way
                if (angle == 180) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Given the neighbour below (y - 1), returns whether it opens upward; for a 1-way piece only
     * angle 270 does, which is the value isCellConnected handles in its else branch.
     */
    private static boolean connectsDown(GameCell topCell) {
        if (topCell == null) {
            return false;
        }
        int angle = topCell.getAngle();
        int cellType = topCell.getCellType();

        switch (cellType) {
            case 1: // Line
                if (angle == 90 || angle == 270) {
                    return true;
                }
                break;
            case 2: // Angle
                if (angle == 0 || angle == 270) {
                    return true;
                }
                break;
            case 3: // 3-way
                if (angle == 0 || angle == 90 || angle == 270) {
                    return true;
                }
                break;
            case 4: // 4-way
                return true;
            case 5: // 1-way
                if (angle == 270) {
                    return true;
                }
                break;
        }

        return false;
    }

}
