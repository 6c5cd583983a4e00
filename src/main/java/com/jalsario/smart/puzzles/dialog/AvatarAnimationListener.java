package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;

import c.a.a.a.a_2;
import c.a.a.a.e_2;

import com.jalsario.smart.puzzles.unlock.UnlockDialogs;

/**
 * Runs after the new level's bar fill finishes.
 */
class AvatarAnimationListener extends AnimatorListenerAdapter {

    final LevelUpListener levelUpListener;

    AvatarAnimationListener(LevelUpListener levelUpListener) {
        this.levelUpListener = levelUpListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        UnlockDialogs.unlockFreeGames(levelUpListener.activity, levelUpListener.dialog.userLevel);
        UnlockDialogs.unlockPack(levelUpListener.activity, levelUpListener.pack, levelUpListener.packIndex);

        // The pop animation plays only when the new level has a different icon from the previous
        // one.
        if (levelUpListener.dialog.userLevel.getIcon() != levelUpListener.level.getIcon()) {
            a_2 avatarAnimation = e_2.h(levelUpListener.dialog.avatar, levelUpListener.dialog.userTitle, levelUpListener.dialog.avatarBg, levelUpListener.dialog.progress);
            avatarAnimation.e(500);
            avatarAnimation.l(new AccelerateDecelerateInterpolator());
            avatarAnimation.v(0f, 1.1f, 1f);
            avatarAnimation.y();
        }

        levelUpListener.dialog.avatar.setImageResource(levelUpListener.dialog.userLevel.getIcon());
        levelUpListener.dialog.userTitle.setText(levelUpListener.dialog.userLevel.getTitle());

        // Reveals the play button 100 ms after the final bar animation.
        levelUpListener.dialog.play.postDelayed(levelUpListener.afterAnimation, 100);
    }
}
