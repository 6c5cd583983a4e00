/*
 * Supplies per-child grid animation parameters so a GridLayoutAnimationController can stagger a
 * RecyclerView's children by row and column. When a GridLayoutManager and an adapter are both set,
 * each child's row and column are derived from its index counted back from the last child. In
 * every other case the default RecyclerView behaviour is used.
 */
package com.jalsario.smart.puzzles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child,
                                                   ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();

        if (adapter != null && layoutManager instanceof GridLayoutManager) {

            GridLayoutAnimationController.AnimationParameters animationParameters
                    = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // If there are no animation parameters, create new ones and assign them to the layout params
            if (animationParameters == null) {
                animationParameters = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParameters;
            }

            animationParameters.count = count;
            animationParameters.index = index;

            final int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParameters.columnsCount = columns;
            // Ceiling division gives the number of rows. For example, 7 children in 3 columns give
            // (7 + 2) / 3 = 3 rows.
            animationParameters.rowsCount = (count + columns - 1) / columns;

            // Positions are counted from the last child, so the final row is full and any short
            // row is the first one, aligned right. With 7 children and 3 columns, index 6 maps to
            // inverted 0, which is column 2, row 2. Index 0 maps to inverted 6, which is column 2,
            // row 0. Index 1 maps to inverted 5, which is column 0, row 1.
            final int invertedIndex = count - 1 - index;
            animationParameters.column = columns - 1 - (invertedIndex % columns);
            animationParameters.row = animationParameters.rowsCount - 1 - invertedIndex / columns;

        } else {
            // Without a grid manager or an adapter, the base RecyclerView handles the parameters.
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
