/*
 * Holds one achievement's display data and progress without changes: every field is final and set
 * once by the constructor, and the getters only return them.
 */
package com.jalsario.smart.puzzles.model;

/**
 * One achievement with its art, texts and progress towards its total.
 */
public class Achievement {

    private final int id;
    private final int background;
    private final int icon;
    private final int levelTitle;
    private final int title;
    private final String description;
    /**
     * currentProgress and totalProgress are stored as given, with no check that the first stays
     * within the second or that the total is non-zero, so any caller dividing them must handle a
     * zero total.
     */
    private final int currentProgress;
    private final int totalProgress;
    private final int progressDrawable;

    /**
     * Arguments are stored in their declared order, and most are ints, so swapping two of them
     * still compiles but mixes up the fields.
     */
    public Achievement(int id, int background, int icon, int levelTitle, int title, String description,
                       int currentProgress, int totalProgress, int progressDrawable) {
        this.id = id;
        this.background = background;
        this.icon = icon;
        this.levelTitle = levelTitle;
        this.title = title;
        this.description = description;
        this.currentProgress = currentProgress;
        this.totalProgress = totalProgress;
        this.progressDrawable = progressDrawable;
    }

    public int getId() {
        return id;
    }

    public int getBackground() {
        return background;
    }

    public int getIcon() {
        return icon;
    }

    public int getLevelTitle() {
        return levelTitle;
    }

    public int getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }
}
