/*
 * Starts the listener chain that runs once a placement's line clear is done. It counts the move in
 * the view's comboCount and asks spawnBonus for a state-4 cell every third move and a state-3 cell
 * every fifth. It asks for a state-7 cell on moves 8, 15, 22 and so on, then animates whatever was
 * placed before handing on to gravity. Later links reach the view and the drop point through it.
 */
package com.jalsario.smart.puzzles.game.view;

import com.jalsario.smart.puzzles.model.jewels.AnimatedCell;
import com.jalsario.smart.puzzles.model.jewels.AnimationFinishedListener;

import java.util.ArrayList;
import java.util.List;

class SpawnAfterMoveListener implements AnimationFinishedListener {

    final JewelsGameView gameView;
    final float centerX;
    final float centerY;

    SpawnAfterMoveListener(JewelsGameView gameView, float centerX, float centerY) {
        this.gameView = gameView;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void onAnimationFinished() {

        gameView.comboCount++;
        List<AnimatedCell> bonusCells = new ArrayList<>();

        // Move 15 passes both this test and the next, so two cells can appear at once.
        if (gameView.comboCount >= 3 && gameView.comboCount % 3 == 0) {
            List<AnimatedCell> tmp = gameView.spawnBonus(4);
            if (tmp != null && !tmp.isEmpty()) {
                tmp.get(0).setBitmap(gameView.diamondBitmap);
                bonusCells.add(tmp.get(0));
            }
        }
        if (gameView.comboCount >= 5 && gameView.comboCount % 5 == 0) {
            List<AnimatedCell> tmp = gameView.spawnBonus(3);
            if (tmp != null && !tmp.isEmpty()) {
                tmp.get(0).setBitmap(gameView.crystalBitmap);
                bonusCells.add(tmp.get(0));
            }
        }
        if (gameView.comboCount > 7 && (gameView.comboCount - 1) % 7 == 0) {
            List<AnimatedCell> tmp = gameView.spawnBonus(7);
            if (tmp != null && !tmp.isEmpty()) {
                bonusCells.addAll(tmp);
            }
        }

        gameView.animateSpawnedCells(bonusCells, new GravityFinishedListener(SpawnAfterMoveListener.this));
    }
}
