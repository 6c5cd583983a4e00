package com.jalsario.smart.puzzles.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;

import c.a.a.a.a_2;
import c.a.a.a.e_2;

import com.jalsario.smart.puzzles.model.UserLevel;
import com.jalsario.smart.puzzles.unlock.SoundManager;

/**
 * Runs when the bar reaches 100 on a level change. pack holds the dialog's level number, packIndex
 * holds the country pack number, and level holds the previous user level.
 */
class LevelUpListener extends AnimatorListenerAdapter {

    final DialogWinV2Avatar dialog;
    final Activity activity;
    final int pack;
    final int packIndex;
    final UserLevel level;
    final Runnable afterAnimation;

    LevelUpListener(DialogWinV2Avatar dialog, Activity activity, int pack, int packIndex, UserLevel level, Runnable afterAnimation) {
        this.dialog = dialog;
        this.activity = activity;
        this.pack = pack;
        this.packIndex = packIndex;
        this.level = level;
        this.afterAnimation = afterAnimation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SoundManager.playSound(SoundManager.SoundType.LEVEL_UP);
        a_2 progressBarAndNumberAnimator = e_2.h(dialog.frame, dialog.frame2, dialog.levelNumber, dialog.nextLevelNumber);
        progressBarAndNumberAnimator.e(500);
        progressBarAndNumberAnimator.v(1f, 1.3f, 1f);
        progressBarAndNumberAnimator.y();

        dialog.levelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber()));
        dialog.nextLevelNumber.setText(String.valueOf(dialog.userLevel.getLevelNumber() + 1));

        // The bar restarts from empty for the new level.
        dialog.progress.setProgress(0);

        float diff2 = dialog.userLevel.getEnd() - dialog.userLevel.getStart();
        // For start 200, end 400 and 250 points, the bar ends at 25.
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
