/* Replacement for the VectorMaster library (not served here), written from this app's calls: gives a vector drawable's named paths. */
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Path;

public class PathModel {
    private final Path path;
    private final int strokeColor;
    private final float strokeWidth;
    private final float strokeMiterLimit;

    public PathModel(Path path, int strokeColor, float strokeWidth, float strokeMiterLimit) {
        this.path = path;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokeMiterLimit = strokeMiterLimit;
    }

    public Path getPath() {
        return path;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getStrokeMiterLimit() {
        return strokeMiterLimit;
    }
}
