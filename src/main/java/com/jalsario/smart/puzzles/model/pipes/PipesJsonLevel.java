package com.jalsario.smart.puzzles.model.pipes;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A pipes level as read from levels/pipes with expose-only Gson: the moves allowed, the start board
 * and the solved board.
 */
public class PipesJsonLevel {

    @Expose
    private int levelNumber;
    @Expose
    private int turns;
    @Expose
    private List<GameCell> startList;
    @Expose
    private List<GameCell> correctList;

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getTurns() {
        return turns;
    }

    public List<GameCell> getStartList() {
        return startList;
    }

    public List<GameCell> getCorrectList() {
        return correctList;
    }
}
