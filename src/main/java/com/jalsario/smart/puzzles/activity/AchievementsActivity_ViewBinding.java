/*
 * Connects AchievementsActivity's annotated fields and click handlers to views found under a given
 * root view. The constructor looks up each view by id and casts it into the matching field. For
 * settingsBtn, hintsCount, bulb and hintBtn it also sets a DebouncingOnClickListener that calls
 * onSettingsClick or onShopClick. Those four views are kept in fields so unbind can remove their
 * listeners; the other activity fields stay set after unbind.
 */
package com.jalsario.smart.puzzles.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class AchievementsActivity_ViewBinding implements Unbinder {
  private View hintCountView;

  private View settingsBtnView;

  private View bulbView;

  private View shopBtnView;

  public AchievementsActivity_ViewBinding(final AchievementsActivity target, View source) {
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    View view;
    // The description string is used only in the error raised when the id is missing or the view
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'onSettingsClick'");
    target.settingsBtn = Utils.castView(view, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClick();
      }
    });
    // hintsCount, bulb and hintBtn all route to onShopClick. The field shopBtn is bound to id
    // hintBtn, not to an id of the same name.
    view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
    target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
    hintCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
    target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
    bulbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
    target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
    shopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShopClick();
      }
    });
    // These views get no listener, so no reference to them is kept for unbind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.gameTopPanel, "field 'toolbar'", ViewGroup.class);
    target.achievementsBtn = Utils.findRequiredViewAsType(source, R.id.achievementBtn, "field 'achievementsBtn'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The held views are set to null after their listeners are cleared, so unbind is meant to run
    // once per binding.
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    hintCountView.setOnClickListener(null);
    hintCountView = null;
    bulbView.setOnClickListener(null);
    bulbView = null;
    shopBtnView.setOnClickListener(null);
    shopBtnView = null;
  }
}
