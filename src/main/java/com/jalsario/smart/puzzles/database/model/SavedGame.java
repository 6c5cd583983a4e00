/*
 * Room entity with one row per level, keyed by game id, pack number and level number together.
 * SavedGameDao looks rows up by those keys, sums their gems per pack and counts the rows whose
 * stars are above zero.
 */
package com.jalsario.smart.puzzles.database.model;

import androidx.room.Entity;

/**
 * The saved result of one level. A level counts as completed when it has stars.
 */
@Entity(primaryKeys = {"gameId", "packNumber", "levelNumber"})
public class SavedGame {

    private int gameId;
    private int packNumber;
    private int levelNumber;
    // Zero means not completed: every count query in the DAOs filters on stars > 0.
    private int stars;
    // Summed per pack by SavedGameDao.sumGemsInPack.
    private int gems;
    private boolean skipped;

    // Room builds rows read from the table through this constructor and the setters.
    public SavedGame() {
    }

    // Ignored by Room so that it keeps to the empty constructor; code that records a result uses
    // this one.
    @androidx.room.Ignore
    public SavedGame(int gameId, int packNumber, int levelNumber, int stars, int gems, boolean skipped) {
        this.gameId = gameId;
        this.packNumber = packNumber;
        this.levelNumber = levelNumber;
        this.stars = stars;
        this.gems = gems;
        this.skipped = skipped;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackNumber() {
        return packNumber;
    }

    public void setPackNumber(int packNumber) {
        this.packNumber = packNumber;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getGems() {
        return gems;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
