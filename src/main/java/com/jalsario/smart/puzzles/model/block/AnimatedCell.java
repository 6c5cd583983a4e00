package com.jalsario.smart.puzzles.model.block;

import android.graphics.Bitmap;

/**
 * The block game's animated cell: the same cell as the jewels game draws while it animates.
 */
public class AnimatedCell extends com.jalsario.smart.puzzles.model.jewels.AnimatedCell {

    public AnimatedCell(int state, int x, int y, Bitmap bitmap) {
        super(state, x, y, bitmap);
    }
}
