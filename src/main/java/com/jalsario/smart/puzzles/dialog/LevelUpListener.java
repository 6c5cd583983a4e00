/*
 * Continues the win dialog's level bar after it has filled the previous level to 100. It plays the
 * level-up sound, pulses the level frames and numbers, switches the numbers to the current level,
 * and animates the bar from 0 to the current points' share of that level. LevelUpListener serves
 * DialogWinAvatar and hands off to AvatarChangeListener, which reads its fields; the nested V2
 * does the same for DialogWinV2Avatar and hands off to AvatarAnimationListener.
 */
package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.unlock.SoundManager;
import com.jalsario.smart.puzzles.model.UserLevel;

class LevelUpListener extends AnimatorListenerAdapter {
    final DialogWinAvatar dialog;
    final Activity activity;
    final int gameId;
    final int packNumber;
    /**
     * The level shown before the level-up; AvatarChangeListener compares its icon with the current
     * one.
     */
    final UserLevel level;
    /**
     * Reveals the play button; AvatarChangeListener runs it at the end of the sequence.
     */
    final Runnable showPlay;

    LevelUpListener(DialogWinAvatar dialog, Activity activity, int gameId, int packNumber, UserLevel level, Runnable showPlay) {
        this.dialog = dialog;
        this.activity = activity;
        this.gameId = gameId;
        this.packNumber = packNumber;
        this.level = level;
        this.showPlay = showPlay;
    }

    private void updateProgress(ValueAnimator animation) {
        dialog.progress.setProgress((Integer) animation.getAnimatedValue());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SoundManager.playSound(SoundManager.SoundType.LEVEL_UP);

        AnimationBuilder animator = ViewAnimator.animate(dialog.frame, dialog.frame2, dialog.levelNumber, dialog.nextLevelNumber);
        animator.duration(500);
        animator.scale(1f, 1.3f, 1.0f);
        animator.start();

        // The dialog's userLevel is the level after the win, so the labels move one step up.
        dialog.levelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber()));
        dialog.nextLevelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber() + 1));

        dialog.progress.setProgress(0);
        // Example: a level from 200 to 300 with 210 points gives 100 / 100 * 10, so the bar
        // refills from 0 to 10 in half a second.
        ValueAnimator expAnimator = ValueAnimator
                .ofInt(0, (int) (100f / (dialog.userLevel.getEnd() - dialog.userLevel.getStart()) * (dialog.points - dialog.userLevel.getStart())))
                .setDuration(500);
        expAnimator.addUpdateListener(this::updateProgress);
        expAnimator.addListener(new AvatarChangeListener(this));
        // Posted so the refill starts on a later UI pass, after the pulse animation has begun.
        dialog.levelNumber.post(expAnimator::start);
    }

    /**
     * Runs when the bar reaches 100 on a level change. level holds the previous user level.
     */
    static class V2 extends AnimatorListenerAdapter {

        /**
         * Fields mirror the outer class but refer to the other dialog type.
         */
        final DialogWinV2Avatar dialog;
        final Activity activity;
        final int gameId;
        final int packNumber;
        final UserLevel level;
        /**
         * Not run in this class; AvatarAnimationListener receives this listener and, with it, this
         * field.
         */
        final Runnable afterAnimation;

        V2(DialogWinV2Avatar dialog, Activity activity, int gameId, int packNumber, UserLevel level, Runnable afterAnimation) {
            this.dialog = dialog;
            this.activity = activity;
            this.gameId = gameId;
            this.packNumber = packNumber;
            this.level = level;
            this.afterAnimation = afterAnimation;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            SoundManager.playSound(SoundManager.SoundType.LEVEL_UP);
            AnimationBuilder progressBarAndNumberAnimator = ViewAnimator.animate(dialog.frame, dialog.frame2, dialog.levelNumber, dialog.nextLevelNumber);
            progressBarAndNumberAnimator.duration(500);
            progressBarAndNumberAnimator.scale(1f, 1.3f, 1f);
            progressBarAndNumberAnimator.start();

            dialog.levelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber()));
            dialog.nextLevelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber() + 1));

            dialog.progress.setProgress(0);

            float diff2 = dialog.userLevel.getEnd() - dialog.userLevel.getStart();
            // Same share as in the outer class: points past the level start, times 100 over the
            // level span, truncated to an int.
            int progressEnd2 = (int) ((100f / diff2) * (dialog.points - dialog.userLevel.getStart()));

            ValueAnimator levelProgressAnimator2 = ValueAnimator.ofInt(0, progressEnd2).setDuration(500);
            levelProgressAnimator2.addUpdateListener(this::updateProgress);
            levelProgressAnimator2.addListener(new AvatarAnimationListener(this));
            dialog.levelNumber.post(levelProgressAnimator2::start);
        }

        private void updateProgress(ValueAnimator valueAnimator) {
            dialog.progress.setProgress((Integer) valueAnimator.getAnimatedValue());
        }
    }
}
