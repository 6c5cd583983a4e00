/*
 * Pairs a pack's fixed data (id, name, selector and progress drawable ints, unlock price) with
 * progress counters that callers overwrite through setters. totalLevels is also writable, unlike
 * the other constructor arguments. The counters are not constructor arguments, so they read 0
 * until first set.
 */
package com.jalsario.smart.puzzles.model;

/**
 * A pack of levels. The progress fields are rewritten for the game last asked about.
 */
public class Pack {

    private final int id;
    private final int name;
    /**
     * Not final, because setTotalLevels can replace the count given to the constructor.
     */
    private int totalLevels;
    private final int selector;
    private final int progressDrawable;
    private final int unlockPrice;
    /**
     * These three counters keep whatever was last written; nothing here clears them, so a reader
     * sees 0 or the values from the latest setter calls.
     */
    private int totalGems;
    private int currentGems;
    private int levelsProgress;

    public Pack(int id, int name, int totalLevels, int selector, int progressDrawable, int unlockPrice) {
        this.id = id;
        this.name = name;
        this.totalLevels = totalLevels;
        this.selector = selector;
        this.progressDrawable = progressDrawable;
        this.unlockPrice = unlockPrice;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getSelector() {
        return selector;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalLevels = totalLevels;
    }

    public int getTotalGems() {
        return totalGems;
    }

    public void setTotalGems(int totalGems) {
        this.totalGems = totalGems;
    }

    public int getCurrentGems() {
        return currentGems;
    }

    public void setCurrentGems(int currentGems) {
        this.currentGems = currentGems;
    }

    /**
     * Starred share of the pack in whole percent.
     */
    public int getLevelsProgress() {
        return levelsProgress;
    }

    /**
     * No clamping happens here, so the stored value is exactly what the caller computed.
     */
    public void setLevelsProgress(int levelsProgress) {
        this.levelsProgress = levelsProgress;
    }
}
