package com.jalsario.smart.puzzles.model;

/**
 * Stars and the gems earned by one completed level.
 */
public class GameResult {

    private final int stars;
    private final int gems;

    public GameResult(int stars, int gems) {
        this.stars = stars;
        this.gems = gems;
    }

    public int getStars() {
        return stars;
    }

    public int getGems() {
        return gems;
    }
}
