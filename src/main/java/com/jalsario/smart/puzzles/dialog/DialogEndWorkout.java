package com.jalsario.smart.puzzles.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import c.a.a.a.a_2;
import c.a.a.a.e_2;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.GameNavigator;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;

import java.util.Random;

/**
 * Workout reward dialog. It gives a base of 30 gems, or 60 after a rewarded ad, pays out once and
 * then sends five diamonds flying.
 */
public class DialogEndWorkout extends RewardedAdDialog {
  private boolean doubled;
  private boolean rewardClaimed;

  @BindView
  ViewGroup root;

  @BindView
  ViewGroup doubleRewardBtn;

  @BindView
  ViewGroup loadingRoot;

  @BindView
  ImageView rays;

  @BindView
  ImageView lightsLeft;

  @BindView
  ImageView lightsRight;

  @BindView
  TextView rewardCountText;

  private e_2 raysAnimator;
  private e_2 leftLightsAnimator;
  private e_2 rightLightsAnimator;

  private View.OnClickListener rewardListener;

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_end_workout;
  }

  public DialogEndWorkout(BillingActivity activity, View.OnClickListener rewardListener) {
    super(activity);

    // Not cancelable, so the dialog ends only through the reward flow.
    setCancelable(false);

    this.rewardListener = rewardListener;

    // The base shown here must match the 30 added in onGetRewardClick.
    rewardCountText.setText(String.valueOf(30));

    a_2 raysBuilder = e_2.h(rays);
    raysBuilder.e(2000);
    raysBuilder.b(0.5f, 1f, 1f, 0.5f);
    raysBuilder.t(2);
    raysBuilder.s(-1);
    raysAnimator = raysBuilder.y();

    a_2 leftLightsBuilder = e_2.h(lightsLeft);
    leftLightsBuilder.z(300);
    leftLightsBuilder.e(2000);
    leftLightsBuilder.b(0.0f, 1f, 1f, 0.0f);
    leftLightsBuilder.t(2);
    leftLightsBuilder.s(-1);
    leftLightsAnimator = leftLightsBuilder.y();

    a_2 rightLightsBuilder = e_2.h(lightsRight);
    rightLightsBuilder.z(600);
    rightLightsBuilder.e(2400);
    rightLightsBuilder.b(0.0f, 1f, 1f, 0.0f);
    rightLightsBuilder.t(2);
    rightLightsBuilder.s(-1);
    rightLightsAnimator = rightLightsBuilder.y();

    setOnDismissListener(dialog -> onDismissed(dialog));
  }

  private void onDismissed(DialogInterface dialog) {
    if (raysAnimator != null) {
      raysAnimator.i();
    }
    if (leftLightsAnimator != null) {
      leftLightsAnimator.i();
    }
    if (rightLightsAnimator != null) {
      rightLightsAnimator.i();
    }
  }

  @Override
  protected View getAdView() {
    return loadingRoot;
  }

  @Override
  protected void onRewardEarned() {
    // 60 is the 30 base plus the extra 30 that is added on claim when doubled is set.
    rewardCountText.setText(String.valueOf(60));
    doubled = true;
    doubleRewardBtn.setVisibility(View.GONE);
  }

  @OnClick
  void onDoubleRewardClick() {
    // Once the reward is doubled, no further ad is offered.
    if (doubled) {
      return;
    }

    showRewardedAd();
  }

  @OnClick
  void onGetRewardClick() {
    // Stops gems from being paid twice. The flag stays set for the life of the dialog.
    if (rewardClaimed) {
      return;
    }

    rewardClaimed = true;

    GameManager.getInstance().addGems(30);

    // The second 30 is paid only if the ad reward arrived before the claim tap.
    if (doubled) {
      GameManager.getInstance().addGems(30);
    }

    long delay = 0;
    Random random = new Random();
    // Icons land between one and three quarters of the width. For width 800, parts is 200 and x
    // falls in 200..599. The width must be at least 4 px, because nextInt needs a positive bound.
    int parts = root.getWidth() / 4;
    for (int i = 0; i < 5; i++) {
      final int index = i;
      // Posts icons at 0, 100, 200, 300 and 400 ms. Index 4 is the last to start.
      root.postDelayed(() -> spawnRewardIcon(random, parts, index), delay);
      delay += 100;
    }
  }

  private void spawnRewardIcon(Random random, int parts, int index) {
    ImageView diamond = new ImageView(getContext());
    diamond.setImageResource(R.drawable.diamond_icon_award);
    diamond.setX(rays.getX());
    diamond.setY(rays.getY());

    Path path = new Path();
    // The path starts at the rays center, shifted left by 5% of its width and up by 15% of its
    // height. It ends one rays height above the top.
    path.moveTo(rays.getX() + rays.getWidth() / 2f - rays.getWidth() * 0.05f,
        rays.getY() + rays.getHeight() / 2f - rays.getHeight() * 0.15f);
    path.lineTo(random.nextInt(parts * 2) + parts, -rays.getHeight());

    root.addView(diamond);

    final Activity activity = this.activity;
    a_2 builder = e_2.h(diamond);
    builder.e(1000);
    builder.p(path);
    builder.o(() -> onAwardFlyEnd(index, activity));
    builder.b(1, 0.7f, 0, 0);
    builder.y();
  }

  private void onAwardFlyEnd(int index, Activity activity) {
    // Only the last of the five flying diamonds finishes the dialog
    if (index == 4) {
      rewardListener.onClick(null);
      // Cleared after use, so the listener runs at most once.
      rewardListener = null;

      GameNavigator.openMenu(activity, null);
      dismiss();
    }
  }
}
