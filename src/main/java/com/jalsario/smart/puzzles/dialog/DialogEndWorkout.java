/*
 * A non-cancelable end-of-workout dialog that grants 30 gems, or 60 if the player first watches a
 * rewarded ad. While it is open, pulsing alpha animations run on the rays and both light strips. A
 * dismiss listener cancels them. Claiming the reward credits the gems at once. It then launches
 * five diamond icons in staggered flights, and the end of the last flight runs the caller's
 * listener and dismisses the dialog.
 */
package com.jalsario.smart.puzzles.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;

import java.util.Random;

public class DialogEndWorkout extends RewardedAdDialog {
  /**
   * doubled becomes true only in onRewardEarned. rewardClaimed becomes true on the first
   * get-reward click. Together they stop a second ad and a second payout.
   */
  private boolean doubled;
  private boolean rewardClaimed;

  @BindView(R.id.winRoot)
  ViewGroup root;

  @BindView(R.id.double_reward)
  ViewGroup doubleRewardBtn;

  @BindView(R.id.loadingRoot)
  ViewGroup loadingRoot;

  @BindView(R.id.workoutRays)
  ImageView rays;

  @BindView(R.id.workoutLightsLeft)
  ImageView lightsLeft;

  @BindView(R.id.workoutLightsRight)
  ImageView lightsRight;

  @BindView(R.id.workoutGetRewardAmount)
  TextView rewardCountText;

  /**
   * Kept so onDismissed can cancel the endless animations, which otherwise keep running after the
   * dialog closes.
   */
  private ViewAnimator raysAnimator;
  private ViewAnimator leftLightsAnimator;
  private ViewAnimator rightLightsAnimator;

  private View.OnClickListener rewardListener;

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_end_workout;
  }

  public DialogEndWorkout(BillingActivity activity, View.OnClickListener rewardListener) {
    // The views used below are read right after super returns, so the base constructor must
    // already have bound them.
    super(activity);

    setCancelable(false);

    this.rewardListener = rewardListener;

    // Shows the base reward of 30 before any ad. onRewardEarned replaces it with 60, matching the
    // two addGems(30) calls made when doubled.
    rewardCountText.setText(String.valueOf(30));

    AnimationBuilder raysBuilder = ViewAnimator.animate(rays);
    raysBuilder.duration(2000);
    raysBuilder.alpha(0.5f, 1f, 1f, 0.5f);
    raysBuilder.repeatMode(ValueAnimator.REVERSE);
    raysBuilder.repeatCount(ValueAnimator.INFINITE);
    raysAnimator = raysBuilder.start();

    AnimationBuilder leftLightsBuilder = ViewAnimator.animate(lightsLeft);
    // The left lights start 300 ms later and the right lights 600 ms later with a 2400 ms cycle,
    // so the two strips pulse out of step with the rays and with each other.
    leftLightsBuilder.startDelay(300);
    leftLightsBuilder.duration(2000);
    leftLightsBuilder.alpha(0.0f, 1f, 1f, 0.0f);
    leftLightsBuilder.repeatMode(ValueAnimator.REVERSE);
    leftLightsBuilder.repeatCount(ValueAnimator.INFINITE);
    leftLightsAnimator = leftLightsBuilder.start();

    AnimationBuilder rightLightsBuilder = ViewAnimator.animate(lightsRight);
    rightLightsBuilder.startDelay(600);
    rightLightsBuilder.duration(2400);
    rightLightsBuilder.alpha(0.0f, 1f, 1f, 0.0f);
    rightLightsBuilder.repeatMode(ValueAnimator.REVERSE);
    rightLightsBuilder.repeatCount(ValueAnimator.INFINITE);
    rightLightsAnimator = rightLightsBuilder.start();

    setOnDismissListener(dialog -> onDismissed(dialog));
  }

  private void onDismissed(DialogInterface dialog) {
    if (raysAnimator != null) {
      raysAnimator.cancel();
    }
    if (leftLightsAnimator != null) {
      leftLightsAnimator.cancel();
    }
    if (rightLightsAnimator != null) {
      rightLightsAnimator.cancel();
    }
  }

  @Override
  protected View getAdView() {
    return loadingRoot;
  }

  /**
   * Runs when the rewarded ad pays out. It only updates the shown amount and flags doubling, and
   * hides the button so no second ad can be requested. The extra gems are credited later, in
   * onGetRewardClick.
   */
  @Override
  protected void onRewardEarned() {
    rewardCountText.setText(String.valueOf(60));
    doubled = true;
    doubleRewardBtn.setVisibility(View.GONE);
  }

  @OnClick(R.id.double_reward)
  void onDoubleRewardClick() {
    if (doubled) {
      return;
    }

    showRewardedAd();
  }

  @OnClick(R.id.get_reward)
  void onGetRewardClick() {
    // Guards against a second tap crediting gems again while the diamond animation is still
    // running.
    if (rewardClaimed) {
      return;
    }

    rewardClaimed = true;

    GameManager.getInstance().addGems(30);

    if (doubled) {
      GameManager.getInstance().addGems(30);
    }

    // Five icons are posted at delays 0, 100, 200, 300 and 400 ms. parts is a quarter of the root
    // width. For example, width 1000 gives parts 250, and each target x is nextInt(500) + 250, so
    // the x lies in 250..749, the middle half.
    long delay = 0;
    Random random = new Random();
    int parts = root.getWidth() / 4;
    for (int i = 0; i < 5; i++) {
      final int index = i;
      root.postDelayed(() -> spawnRewardIcon(random, parts, index), delay);
      delay += 100;
    }
  }

  private void spawnRewardIcon(Random random, int parts, int index) {
    ImageView diamond = new ImageView(getContext());
    diamond.setImageResource(R.drawable.diamond_icon_award);
    diamond.setX(rays.getX());
    diamond.setY(rays.getY());

    // Each flight starts a little left of and above the rays' centre: 5% of the width to the left
    // and 15% of the height up. It ends one rays-height above the top edge, so the icon leaves the
    // visible area.
    Path path = new Path();
    path.moveTo(rays.getX() + rays.getWidth() / 2f - rays.getWidth() * 0.05f,
        rays.getY() + rays.getHeight() / 2f - rays.getHeight() * 0.15f);
    path.lineTo(random.nextInt(parts * 2) + parts, -rays.getHeight());

    root.addView(diamond);

    // Copied into a local so that the completion lambda passes the same Activity to onAwardFlyEnd.
    final Activity activity = this.activity;
    AnimationBuilder builder = ViewAnimator.animate(diamond);
    builder.duration(1000);
    builder.path(path);
    builder.onStop(() -> onAwardFlyEnd(index, activity));
    // Over the 1000 ms flight the icon fades from full to 0.7 and then out, so it is invisible
    // before it leaves the root.
    builder.alpha(1, 0.7f, 0, 0);
    builder.start();
  }

  private void onAwardFlyEnd(int index, Activity activity) {
    // Only the last of the five flying diamonds finishes the dialog
    if (index == 4) {
      rewardListener.onClick(null);
      // Cleared after use, so the listener runs at most once. It opens the menu itself.
      rewardListener = null;

      // Dismissing also triggers onDismissed, which stops the background animations.
      dismiss();
    }
  }
}
