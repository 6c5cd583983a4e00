/*
 * Binds the end-of-workout dialog's views into a DialogEndWorkout target and hooks its two buttons
 * to the double-reward and get-reward handlers. All lookups run in the constructor and throw if an
 * id is missing or has the wrong type. The two clickable views are kept so unbind can remove their
 * listeners.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogEndWorkout_ViewBinding implements Unbinder {
  private View doubleRewardView;

  private View getRewardView;

  /**
   * Fills the root, loading overlay, amount text, light strips and rays fields that the dialog's
   * constructor reads straight after its super call.
   */
  public DialogEndWorkout_ViewBinding(final DialogEndWorkout target, View source) {
    target.root = Utils.findRequiredViewAsType(source, R.id.winRoot, "field 'root'", ViewGroup.class);
    target.loadingRoot = Utils.findRequiredViewAsType(source, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    target.rewardCountText = Utils.findRequiredViewAsType(source, R.id.workoutGetRewardAmount, "field 'rewardCountText'", TextView.class);
    View view;
    // double_reward is both stored as the target's doubleRewardBtn, cast to ViewGroup, so
    // onRewardEarned can hide it, and wired to onDoubleRewardClick.
    view = Utils.findRequiredView(source, R.id.double_reward, "field 'doubleRewardBtn' and method 'onDoubleRewardClick'");
    target.doubleRewardBtn = Utils.castView(view, R.id.double_reward, "field 'doubleRewardBtn'", ViewGroup.class);
    doubleRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoubleRewardClick();
      }
    });
    target.lightsLeft = Utils.findRequiredViewAsType(source, R.id.workoutLightsLeft, "field 'lightsLeft'", ImageView.class);
    target.lightsRight = Utils.findRequiredViewAsType(source, R.id.workoutLightsRight, "field 'lightsRight'", ImageView.class);
    target.rays = Utils.findRequiredViewAsType(source, R.id.workoutRays, "field 'rays'", ImageView.class);
    // get_reward is not stored on the target. It only forwards debounced clicks to
    // onGetRewardClick.
    view = Utils.findRequiredView(source, R.id.get_reward, "method 'onGetRewardClick'");
    getRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetRewardClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    doubleRewardView.setOnClickListener(null);
    doubleRewardView = null;
    getRewardView.setOnClickListener(null);
    getRewardView = null;
  }
}
