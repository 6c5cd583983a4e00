package com.jalsario.smart.puzzles.model.loop;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A loop level as read from levels/loop with expose-only Gson: the moves allowed, the start board
 * and the solved board.
 */
public class JsonLoopLevel {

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
