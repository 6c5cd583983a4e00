package com.jalsario.smart.puzzles.model.symmetry;

/**
 * One phase of a grid's flow: applied when it begins, then held for its duration in ms.
 */
public interface GameFlowState {
    int getDuration();

    void applyState();
}
