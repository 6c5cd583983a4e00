/*
 * Holds catalogue data for one game, all of it fixed at construction except currentProgress, which
 * setCurrentProgress can change. The constructor parses the colour string once into a packed ARGB
 * int, so getColor only returns a stored value. The other arguments are stored as given.
 */
package com.jalsario.smart.puzzles.model;

import android.graphics.Color;

/**
 * One catalogue entry. The resources are ids; the colour arrives as a hex string and is parsed
 * once. Progress is the share of starred levels, from 0 to 1.
 */
public class Game {

    private final int id;
    private final int name;
    /**
     * Packed ARGB from Color.parseColor: "#FF0000" becomes 0xFFFF0000.
     */
    private final int color;
    private final int previewBox;
    private final int preview;
    private final int previewAnimation;
    private final int progressDrawable;
    private final int bigProgressDrawable;
    private final int smallIcon;
    /**
     * The only field that is not final; the class does not hold it to the 0 to 1 range.
     */
    private float currentProgress;
    private final int unlockLevel;
    private final int unlockPrice;
    /**
     * timeUnlock is a plain flag kept beside unlockLevel and unlockPrice; this class acts on none
     * of them.
     */
    private final boolean timeUnlock;

    public Game(int id, int name, String color, int previewBox, int preview, int previewAnimation,
                int progressDrawable, int bigProgressDrawable, int smallIcon, float currentProgress,
                int unlockLevel, int unlockPrice, boolean timeUnlock) {
        this.id = id;
        this.name = name;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colour makes the constructor fail.
        this.color = Color.parseColor(color);
        this.previewBox = previewBox;
        this.preview = preview;
        this.previewAnimation = previewAnimation;
        this.progressDrawable = progressDrawable;
        this.bigProgressDrawable = bigProgressDrawable;
        this.smallIcon = smallIcon;
        this.currentProgress = currentProgress;
        this.unlockLevel = unlockLevel;
        this.unlockPrice = unlockPrice;
        this.timeUnlock = timeUnlock;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getPreviewBox() {
        return previewBox;
    }

    public int getPreview() {
        return preview;
    }

    public int getPreviewAnimation() {
        return previewAnimation;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public int getBigProgressDrawable() {
        return bigProgressDrawable;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Any float is accepted, including values outside 0 to 1.
     */
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    public boolean isTimeUnlock() {
        return timeUnlock;
    }
}
