/*
 * Lists what the game activity asks of a symmetry board: build it, take a tap listener, animate,
 * count the mirrored target cells found, and reveal or clear answers.
 */
package com.jalsario.smart.puzzles.model.symmetry;

/**
 * A symmetry board as the game activity drives it.
 */
public interface GameGrid {
    void buildGrid();

    void setGridEventsListener(GridEventsListener listener);

    void disableAllCells();

    void animateCells();

    void animateFinishCells();

    int addSuccessCell();

    void showRightAnswer();

    int getSuccessCells();

    int getCurrentSuccessCellsClicked();

    void changeSuccessDrawable(int drawableId);

    void clearWrongCells();

    void setCellTypes(int cellTypes);
}
