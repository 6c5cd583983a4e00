package com.jalsario.smart.puzzles.model.block;

import java.util.List;

/**
 * A block level as read from levels/block: field rows hold 0 for empty, -1 for blocked, k for
 * figure k.
 */
public class BlockJsonLevel {

    private int levelNumber;
    private int size;
    private List<List<Integer>> field;

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getSize() {
        return size;
    }

    public List<List<Integer>> getField() {
        return field;
    }
}
