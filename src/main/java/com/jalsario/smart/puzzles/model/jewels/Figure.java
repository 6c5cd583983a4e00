/*
 * Describes a piece shape as a grid of booleans together with a category and a rotation code. The
 * constructor turns an int matrix into that grid. Equality and hashing look only at the grid, so
 * figures with the same cells but a different category or rotation are equal.
 */
package com.jalsario.smart.puzzles.model.jewels;

import java.util.Arrays;

public class Figure {

    /**
     * Rotation codes kept in rotation; this class never applies them to the schema.
     */
    public static final int ROTATED_NONE = 0;
    public static final int ROTATED_RIGHT = 1;
    public static final int ROTATED_180 = 2;
    public static final int ROTATED_LEFT = 3;

    private int category;
    private int rotation;

    private boolean[][] schema;

    public Figure(int category, int rotation, int[][] schema) {
        this.category = category;
        this.rotation = rotation;
        // Width comes from row 0, so every row must be at least that long, and an empty outer
        // array throws; longer rows are cut short.
        int h = schema.length;
        int w = schema[0].length;
        this.schema = new boolean[h][w];

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Only 1 becomes true: {{1,0},{2,1}} gives {{true,false},{false,true}}.
                this.schema[i][j] = schema[i][j] == 1 ? true : false;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Figure figure = (Figure) o;

        if (!Arrays.deepEquals(schema, figure.schema)) return false;

        return true;
    }

    public int getCategory() {
        return category;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean[][] getSchema() {
        return schema;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(schema);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Stores the array as passed, without the conversion the constructor does.
     */
    public void setSchema(boolean[][] schema) {
        this.schema = schema;
    }

    @Override
    public String toString() {
        return "Figure{" +
                "category=" + category +
                ", rotation=" + rotation +
                ", schema=" + Arrays.deepToString(schema) +
                '}';
    }
}
