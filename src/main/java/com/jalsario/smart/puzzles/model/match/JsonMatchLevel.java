package com.jalsario.smart.puzzles.model.match;

import java.util.List;

/**
 * A match level as read from levels/match: its equations and how many matches may be added, removed
 * or moved.
 */
public class JsonMatchLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<JsonEquation> equations;
    private int addMatch;
    private int removeMatch;
    private int replaceMatch;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<JsonEquation> getEquations() {
        return equations;
    }

    public int getAddMatch() {
        return addMatch;
    }

    public int getRemoveMatch() {
        return removeMatch;
    }

    public int getReplaceMatch() {
        return replaceMatch;
    }
}
