package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;

import c.a.a.a.a_2;
import c.a.a.a.e_2;

import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.model.UserLevel;

/**
 * Runs when the previous level's bar reaches 100. It plays the level-up sound, moves the numbers
 * to the new level and refills the bar from 0, then chains to AvatarChangeListener.
 */
class LevelUpListener extends AnimatorListenerAdapter {
    final DialogWinAvatar dialog;
    final Activity activity;
    final int packNumber;
    final int packId;
    final UserLevel level;
    final Runnable showPlay;

    LevelUpListener(DialogWinAvatar dialog, Activity activity, int packNumber, int packId, UserLevel level, Runnable showPlay) {
        this.dialog = dialog;
        this.activity = activity;
        this.packNumber = packNumber;
        this.packId = packId;
        this.level = level;
        this.showPlay = showPlay;
    }

    private void updateProgress(ValueAnimator animation) {
        dialog.progress.setProgress((Integer) animation.getAnimatedValue());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SoundManager.playSound(SoundManager.SoundType.LEVEL_UP);

        a_2 animator = e_2.h(dialog.frame, dialog.frame2, dialog.levelNumber, dialog.nextLevelNumber);
        animator.e(500);
        animator.v(1f, 1.3f, 1.0f);
        animator.y();

        dialog.levelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber()));
        dialog.nextLevelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber() + 1));

        dialog.progress.setProgress(0);
        // The target is the share of the new level reached, e.g. a level spanning 200–400 with 250
        // points gives 25.
        ValueAnimator expAnimator = ValueAnimator
                .ofInt(0, (int) (100f / (dialog.userLevel.getEnd() - dialog.userLevel.getStart()) * (dialog.points - dialog.userLevel.getStart())))
                .setDuration(500);
        expAnimator.addUpdateListener(this::updateProgress);
        expAnimator.addListener(new AvatarChangeListener(this));
        // Posted so it starts on a later UI-thread pass, after this callback returns.
        dialog.levelNumber.post(expAnimator::start);
    }
}
