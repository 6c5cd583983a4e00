package com.jalsario.smart.puzzles.model.jewels;

/**
 * Told when a board animation, or a step of the post-move chain, has finished.
 */
public interface AnimationFinishedListener {
    void onAnimationFinished();
}
