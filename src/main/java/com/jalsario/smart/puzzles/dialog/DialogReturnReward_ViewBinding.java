/*
 * Binds the return-reward dialog's six views into a DialogReturnReward target and wires its OK and
 * watch-video buttons. All lookups throw on a missing id or wrong type. Unlike the other bindings
 * here, unbind also clears every view field it filled on the target.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogReturnReward_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared on the first unbind, which lets a repeated unbind be
   * detected.
   */
  private DialogReturnReward target;

  private View okBtnView;

  private View videoBtnView;

  /**
   * These fields must be filled before DialogReturnReward's constructor uses gamePreview, reward
   * and bonusReward.
   */
  public DialogReturnReward_ViewBinding(final DialogReturnReward target, View source) {
    this.target = target;
    target.gamePreview = Utils.findRequiredViewAsType(source, R.id.gamePreview, "field 'gamePreview'", ImageView.class);
    target.reward = Utils.findRequiredViewAsType(source, R.id.reward, "field 'reward'", TextView.class);
    target.bonusReward = Utils.findRequiredViewAsType(source, R.id.bonusReward, "field 'bonusReward'", TextView.class);
    target.bonusBackground = Utils.findRequiredViewAsType(source, R.id.bonusRewardBackground, "field 'bonusBackground'", ImageView.class);
    target.loadingRoot = Utils.findRequiredViewAsType(source, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    target.bonusGroup = Utils.findRequiredViewAsType(source, R.id.bonusGroup, "field 'bonusGroup'", Group.class);
    View view;
    // The OK and video buttons are not stored on the target; each only forwards debounced clicks.
    view = Utils.findRequiredView(source, R.id.okBtn, "method 'onOkClick'");
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_reward_watch_video_btn, "method 'onShowVideoClick'");
    videoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogReturnReward target = this.target;
    // A second unbind throws IllegalStateException here, before any field is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // After this the target's view fields are null, so calls such as onRewardEarned would then
    // fail on them.
    target.gamePreview = null;
    target.reward = null;
    target.bonusReward = null;
    target.bonusBackground = null;
    target.loadingRoot = null;
    target.bonusGroup = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    videoBtnView.setOnClickListener(null);
    videoBtnView = null;
  }
}
