/*
 * Finishes the win dialog's level-up sequence once the bar has refilled inside the new level. It
 * runs the free-game and pack unlock checks, pops the avatar group when the level icon changed,
 * swaps in the new icon and title, and schedules the play-button reveal, reading all state through
 * the LevelUpListener that created it.
 */
package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.unlock.UnlockDialogs;

class AvatarChangeListener extends AnimatorListenerAdapter {
    final LevelUpListener levelUpListener;

    AvatarChangeListener(LevelUpListener levelUpListener) {
        this.levelUpListener = levelUpListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        UnlockDialogs.unlockFreeGames(levelUpListener.activity, levelUpListener.dialog.userLevel);
        UnlockDialogs.unlockPack(levelUpListener.activity, levelUpListener.gameId, levelUpListener.packNumber);

        // level is the level shown before the level-up, so the pop animation plays only when the
        // icon really changes.
        if (levelUpListener.dialog.userLevel.getIcon() != levelUpListener.level.getIcon()) {
            AnimationBuilder avatarAnimator = ViewAnimator.animate(levelUpListener.dialog.avatar, levelUpListener.dialog.userTitle, levelUpListener.dialog.avatarBg, levelUpListener.dialog.progress);
            avatarAnimator.duration(500);
            avatarAnimator.interpolator(new AccelerateDecelerateInterpolator());
            avatarAnimator.scale(0f, 1.1f, 1.0f);
            avatarAnimator.start();
        }

        // Set even when the icon is unchanged, replacing the previous level's icon and title shown
        // during the first bar phase.
        levelUpListener.dialog.avatar.setImageResource(levelUpListener.dialog.userLevel.getIcon());
        levelUpListener.dialog.userTitle.setText(levelUpListener.dialog.userLevel.getTitle());
        levelUpListener.dialog.play.postDelayed(levelUpListener.showPlay, 100);
    }
}
