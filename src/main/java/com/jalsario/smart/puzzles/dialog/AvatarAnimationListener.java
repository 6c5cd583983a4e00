/*
 * Runs when the level-up progress animation ends. It unlocks free games and the current pack, then
 * scale-pops the avatar, title, background and progress bar when the current level's icon differs
 * from the icon of the level held by the listener. It then shows the current level's icon and
 * title and posts the listener's follow-up runnable. All state is read from the wrapped
 * LevelUpListener.V2 and its dialog.
 */
package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.unlock.UnlockDialogs;

class AvatarAnimationListener extends AnimatorListenerAdapter {

    final LevelUpListener.V2 levelUpListener;

    AvatarAnimationListener(LevelUpListener.V2 levelUpListener) {
        this.levelUpListener = levelUpListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        UnlockDialogs.unlockFreeGames(levelUpListener.activity, levelUpListener.dialog.userLevel);
        UnlockDialogs.unlockPack(levelUpListener.activity, levelUpListener.gameId, levelUpListener.packNumber);

        // The avatar only pops when the icon actually changes. When it does not, only the title
        // and image are refreshed below, so a level-up that keeps the same icon gets no scale
        // animation.
        if (levelUpListener.dialog.userLevel.getIcon() != levelUpListener.level.getIcon()) {
            AnimationBuilder avatarAnimation = ViewAnimator.animate(levelUpListener.dialog.avatar, levelUpListener.dialog.userTitle, levelUpListener.dialog.avatarBg, levelUpListener.dialog.progress);
            avatarAnimation.duration(500);
            avatarAnimation.interpolator(new AccelerateDecelerateInterpolator());
            avatarAnimation.scale(0f, 1.1f, 1f);
            avatarAnimation.start();
        }

        levelUpListener.dialog.avatar.setImageResource(levelUpListener.dialog.userLevel.getIcon());
        levelUpListener.dialog.userTitle.setText(levelUpListener.dialog.userLevel.getTitle());

        // The 100 ms post on the play view mirrors the within-level path in DialogWinV2Avatar, so
        // both paths reach the play-button reveal the same way.
        levelUpListener.dialog.play.postDelayed(levelUpListener.afterAnimation, 100);
    }
}
