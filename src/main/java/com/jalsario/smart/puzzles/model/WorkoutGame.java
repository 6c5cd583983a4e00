/*
 * One workout slot: the game, pack and level to play, and whether it has been completed.
 */
package com.jalsario.smart.puzzles.model;

/**
 * One game of a workout day. Stored with Gson, so the field names are the stored keys.
 */
public class WorkoutGame {

    /**
     * gameId and packId are fixed once built; levelNumber and completed have setters, so a slot
     * can be moved to another level or marked done in place.
     */
    private int gameId;
    private int packId;
    private int levelNumber;
    private boolean completed;

    public WorkoutGame(int gameId, int packId, int levelNumber, boolean completed) {
        this.gameId = gameId;
        this.packId = packId;
        this.levelNumber = levelNumber;
        this.completed = completed;
    }

    public int getGameId() {
        return gameId;
    }

    public int getPackId() {
        return packId;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
