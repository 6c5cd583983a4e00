/*
 * Last link of the post-move chain, run after the second gravity pass. It reaches the view back
 * through the earlier listeners. If no remaining figure fits anywhere it reports no more moves,
 * and otherwise it shows the next tutorial hint. Either way it then reports the move count and the
 * end of the move.
 */
package com.jalsario.smart.puzzles.game.view;

import com.jalsario.smart.puzzles.model.jewels.AnimationFinishedListener;

class NoMovesCheckListener implements AnimationFinishedListener {

    final RegravityListener regravityListener;

    NoMovesCheckListener(RegravityListener regravityListener) {
        this.regravityListener = regravityListener;
    }

    @Override
    public void onAnimationFinished() {
        JewelsGameView view = regravityListener.clearListener.gravityListener.spawnListener.gameView;
        if (view.noValidMoves()) {
            if (view.gameListener != null) {
                view.gameListener.onNoMoreMoves();
            }
        } else {
            view.showTutorialHint();
        }

        if (view.gameListener != null) {
            view.gameListener.onMoveCountChanged(view.comboCount);
            view.gameListener.onMoveFinished();
        }
    }
}
