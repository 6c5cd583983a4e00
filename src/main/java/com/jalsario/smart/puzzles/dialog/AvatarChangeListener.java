package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;

import c.a.a.a.a_2;
import c.a.a.a.e_2;

import com.jalsario.smart.puzzles.unlock.UnlockDialogs;

/**
 * Last stage of the level-up sequence. Once the new level's bar fills, it runs the unlock checks,
 * swaps the avatar and title, and shows play 100 ms later.
 */
class AvatarChangeListener extends AnimatorListenerAdapter {
    final LevelUpListener levelUpListener;

    AvatarChangeListener(LevelUpListener levelUpListener) {
        this.levelUpListener = levelUpListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        UnlockDialogs.unlockFreeGames(levelUpListener.activity, levelUpListener.dialog.userLevel);
        UnlockDialogs.unlockPack(levelUpListener.activity, levelUpListener.packNumber, levelUpListener.packId);

        // The pop plays only when the new level has a different icon; the icon and title are set
        // either way.
        if (levelUpListener.dialog.userLevel.getIcon() != levelUpListener.level.getIcon()) {
            a_2 avatarAnimator = e_2.h(levelUpListener.dialog.avatar, levelUpListener.dialog.userTitle, levelUpListener.dialog.avatarBg, levelUpListener.dialog.progress);
            avatarAnimator.e(500);
            avatarAnimator.l(new AccelerateDecelerateInterpolator());
            avatarAnimator.v(0f, 1.1f, 1.0f);
            avatarAnimator.y();
        }

        levelUpListener.dialog.avatar.setImageResource(levelUpListener.dialog.userLevel.getIcon());
        levelUpListener.dialog.userTitle.setText(levelUpListener.dialog.userLevel.getTitle());
        levelUpListener.dialog.play.postDelayed(levelUpListener.showPlay, 100);
    }
}
