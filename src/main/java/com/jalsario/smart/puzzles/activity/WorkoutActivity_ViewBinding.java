/*
 * Connects WorkoutActivity's fields and click handlers to the views under a given root. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the target;
 * a missing view or wrong type makes the lookup throw, with the quoted description in its message.
 * Each clickable view gets a DebouncingOnClickListener, which drops rapid repeat clicks, and is
 * also kept here so unbind can detach it. The shop handler is reached from three views: the hint
 * count, the bulb and the hint button.
 */
package com.jalsario.smart.puzzles.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class WorkoutActivity_ViewBinding implements Unbinder {
  /**
   * These views are held only so unbind can remove their listeners; the constructor sets them and
   * unbind nulls them.
   */
  private View settingsBtnView;
  private View hintCountView;
  private View bulbView;
  private View shopBtnView;
  private View playWorkoutView;
  private View achievementBtnView;

  public WorkoutActivity_ViewBinding(final WorkoutActivity target, View source) {
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'onSettingsClick'");
    target.settingsBtn = Utils.castView(view, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    // The view with id hintsCount fills the field hintCount and opens the shop when clicked.
    view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
    target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
    hintCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
    target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
    bulbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    // The hintBtn id is bound to the shopBtn field, and like the two views above it opens the
    // shop.
    view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
    target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
    shopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    target.progressText = Utils.findRequiredViewAsType(source, R.id.workoutProgressText, "field 'progressText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.workoutProgressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.playWorkout, "field 'playWorkout' and method 'onPlayWorkoutClick'");
    target.playWorkout = Utils.castView(view, R.id.playWorkout, "field 'playWorkout'", TextView.class);
    playWorkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayWorkoutClick();
      }
    });
    target.stageOneBtn = Utils.findRequiredViewAsType(source, R.id.workoutStageOne, "field 'stageOneBtn'", ImageView.class);
    target.stageTwoBtn = Utils.findRequiredViewAsType(source, R.id.workoutStageTwo, "field 'stageTwoBtn'", ImageView.class);
    target.stageThreeBtn = Utils.findRequiredViewAsType(source, R.id.workoutStageThree, "field 'stageThreeBtn'", ImageView.class);
    target.stageFourBtn = Utils.findRequiredViewAsType(source, R.id.workoutStageFour, "field 'stageFourBtn'", ImageView.class);
    target.stageOneText = Utils.findRequiredViewAsType(source, R.id.workoutStageOneText, "field 'stageOneText'", TextView.class);
    target.stageTwoText = Utils.findRequiredViewAsType(source, R.id.workoutStageTwoText, "field 'stageTwoText'", TextView.class);
    target.stageThreeText = Utils.findRequiredViewAsType(source, R.id.workoutStageThreeText, "field 'stageThreeText'", TextView.class);
    target.stageFourText = Utils.findRequiredViewAsType(source, R.id.workoutStageFourText, "field 'stageFourText'", TextView.class);
    // Bound as a plain View, with no cast and no listener.
    target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
    // This button has no field: it is looked up only to attach the achievement click handler.
    view = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
    achievementBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAchievementClick();
      }
    });
  }

  /**
   * Detaches every listener set in the constructor and drops the held views, but leaves the
   * target's fields assigned. It must run at most once, since a second call would dereference the
   * nulled references.
   */
  @Override
  public void unbind() {
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    hintCountView.setOnClickListener(null);
    hintCountView = null;
    bulbView.setOnClickListener(null);
    bulbView = null;
    shopBtnView.setOnClickListener(null);
    shopBtnView = null;
    playWorkoutView.setOnClickListener(null);
    playWorkoutView = null;
    achievementBtnView.setOnClickListener(null);
    achievementBtnView = null;
  }
}
