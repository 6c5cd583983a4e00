/*
 * Three callbacks: a swipe given by its start and end points, a reset, and a finish.
 */
package com.jalsario.smart.puzzles.game;

public interface GameViewListener {
    void onSwipe(float startX, float startY, float endX, float endY);

    void onReset();

    void onFinished();
}
