/*
 * Maps the integer codes stored on game cells to pipe cell kinds; fromCode scans all values
 * linearly and returns null for an unknown code.
 */
package com.jalsario.smart.puzzles.pipe.model;

public enum CellType {
    EMPTY(0),
    /**
     * Codes do not follow declaration order: SOURCE is 2 while RECEIVER is 1.
     */
    SOURCE(2),
    RECEIVER(1),
    DIRECT(3),
    CORNER(4),
    THREE_WAY(5),
    ANGLE_FILL(6),
    DIRECT_FILL(7);

    private int code;

    CellType(int code) {
        this.code = code;
    }

    public static CellType fromCode(int code) {
        for (CellType t : CellType.values()) {
            if (t.code == code)
                return t;
        }
        return null;
    }
}
