/*
 * Immutable rank record; isInBounds tells whether a points total falls inside this rank's range.
 */
package com.jalsario.smart.puzzles.model;

/**
 * A player rank: the points range it covers, with its title and avatar.
 */
public class UserLevel {

    private final int levelNumber;
    private final int start;
    private final int end;
    private final int title;
    private final int icon;

    public UserLevel(int levelNumber, int start, int end, int title, int icon) {
        this.levelNumber = levelNumber;
        this.start = start;
        this.end = end;
        this.title = title;
        this.icon = icon;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Both ends are inclusive: with start 100 and end 199, totals 100 and 199 match and 200 does
     * not, so two ranks sharing a boundary value would both match it.
     */
    public boolean isInBounds(int points) {
        return points >= start && points <= end;
    }
}
