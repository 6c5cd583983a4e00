package com.jalsario.smart.puzzles.model.symmetry;

/**
 * Taps on a symmetry grid: a mirrored target cell (its child index) or any other cell.
 */
public interface GridEventsListener {
    void onSuccessCellClicked(int num);

    void onFailCellClicked();
}
