/*
 * After the paired cells shrink away, trades colors within each pair and grows those cells back.
 */
package com.jalsario.smart.puzzles.game.view;

import android.view.View;

import com.jalsario.smart.puzzles.model.colors.ColorsGameCell;

class SwapColorsClickListener implements View.OnClickListener {
    final SwapRunnable owner;

    SwapColorsClickListener(SwapRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The pairs share no cells, so the order of the swaps does not change the result.
        for (ColorsGameCell key : owner.owner.pairs.keySet()) {
            int color1 = owner.owner.gameView.cells[key.getGridX()][key.getGridY()].getColor();
            int color2 = owner.owner.gameView.cells[owner.owner.pairs.get(key).getGridX()][owner.owner.pairs.get(key).getGridY()].getColor();
            owner.owner.gameView.cells[key.getGridX()][key.getGridY()].setColor(color2);
            owner.owner.gameView.cells[owner.owner.pairs.get(key).getGridX()][owner.owner.pairs.get(key).getGridY()].setColor(color1);
        }
        // Reveals the same cells at the width saved in setLevel, then CompletionClickListener
        // enables play.
        owner.owner.gameView.revealCells(owner.owner.pairs, owner.owner.cellWidth, new CompletionClickListener(this));
    }
}
