/*
 * A return-bonus dialog showing a game's preview and a hint reward. The reward is 10, or 5 for
 * game ids 11 and 12. Watching a rewarded ad credits the hints and swaps the bonus block for the
 * plain reward text; OK simply closes the dialog.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.model.Game;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DialogReturnReward extends RewardedAdDialog {
  @BindView(R.id.gamePreview)
  ImageView gamePreview;

  @BindView(R.id.reward)
  TextView reward;

  @BindView(R.id.bonusReward)
  TextView bonusReward;

  @BindView(R.id.bonusRewardBackground)
  ImageView bonusBackground;

  @BindView(R.id.loadingRoot)
  ViewGroup loadingRoot;

  @BindView(R.id.bonusGroup)
  Group bonusGroup;

  /**
   * Fixed in the constructor before any text is set. Both labels and addHints use this same value.
   */
  private int rewardAmount = 10;

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_return_reward;
  }

  public DialogReturnReward(BillingActivity activity, Game game) {
    super(activity);

    if (game.getId() == 12 || game.getId() == 11) {
      rewardAmount = 5;
    }

    // Picasso loads the preview asynchronously, so the image may appear after the dialog is shown.
    Picasso.get().load(game.getPreview()).into(gamePreview);

    reward.setText(String.format(Locale.getDefault(), "+%d", rewardAmount));
    // The plain reward text stays hidden until onRewardEarned; until then only the bonus label
    // shows the amount.
    reward.setVisibility(View.GONE);
    bonusReward.setText(String.format(Locale.getDefault(), "+%d", rewardAmount));
  }

  @OnClick(R.id.okBtn)
  void onOkClick() {
    dismiss();
  }

  @OnClick(R.id.return_reward_watch_video_btn)
  void onShowVideoClick() {
    showRewardedAd();
  }

  @Override
  protected View getAdView() {
    return loadingRoot;
  }

  @Override
  protected void onRewardEarned() {
    // Credits the hints first, then changes the layout.
    GameManager.getInstance().addHints(rewardAmount);

    bonusGroup.setVisibility(View.INVISIBLE);

    // The bonus background is shrunk to a height of 1 instead of being hidden. It stays in the
    // ConstraintLayout, so views constrained to it keep their anchor.
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bonusBackground.getLayoutParams();
    layoutParams.height = 1;
    bonusBackground.setLayoutParams(layoutParams);

    reward.setVisibility(View.VISIBLE);
  }
}
