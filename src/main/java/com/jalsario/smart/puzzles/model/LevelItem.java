/*
 * Holds one level's identity (game, pack and level number) together with the stars, gems and
 * skipped flag of its saved result, so a grid cell can be drawn from this object alone.
 */
package com.jalsario.smart.puzzles.model;

/**
 * One cell of the levels grid, with the stars and skipped flag of its saved result.
 */
public class LevelItem {

    private final int gameId;
    private final int packId;
    private final int levelNumber;
    /**
     * Stars and skipped can change in place so a shown item can take a newer result; gems is set
     * only by the constructor, as it has no setter.
     */
    private int stars;
    private int gems;
    private boolean skipped;

    public LevelItem(int gameId, int packId, int levelNumber, int stars, int gems, boolean skipped) {
        this.gameId = gameId;
        this.packId = packId;
        this.levelNumber = levelNumber;
        this.stars = stars;
        this.gems = gems;
        this.skipped = skipped;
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

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getGems() {
        return gems;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
