package com.jalsario.smart.puzzles.model.unblock;

import java.util.List;

/**
 * An unblock level as read from levels/unblock: the exit, the blocks and the moves allowed.
 */
public class JsonUnblockLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private UnblockGameCell exitCell;
    private List<UnblockBlock> blocks;
    private int turns;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public UnblockGameCell getExitCell() {
        return exitCell;
    }

    public List<UnblockBlock> getBlocks() {
        return blocks;
    }

    public int getTurns() {
        return turns;
    }
}
