/*
 * Attaches PacksActivity's view fields and click handlers to a given root view. The constructor
 * uses required lookups, so a layout missing any of these ids fails right there instead of leaving
 * a null field. hintsCount, bulb and hintBtn all call onShopClick; settingsBtn and achievementBtn
 * get click handlers but no field. Each view that gets a listener is also kept here so unbind can
 * clear the listener and drop the reference; the target's fields stay set.
 */
package com.jalsario.smart.puzzles.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

/**
 * Binds PacksActivity's views and click handlers. Every lookup is required.
 */
public class PacksActivity_ViewBinding implements Unbinder {
  private View settingsBtnView;

  private View hintCountView;

  private View bulbView;

  private View shopBtnView;

  private View achievementBtnView;

  /**
   * DebouncingOnClickListener drops a click that arrives while another is being handled in the
   * same frame, so quick double taps across these views fire one handler.
   */
  public PacksActivity_ViewBinding(final PacksActivity target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.packsGameName, "field 'gameName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.packsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed this id.
    view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
    // The plain lookup result is cast and type-checked here and then reused below for the click
    // listener.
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
    // No field on the target needs this view; the reference is kept only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
    achievementBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
  }

  @Override
  public void unbind() {
    hintCountView.setOnClickListener(null);
    hintCountView = null;
    bulbView.setOnClickListener(null);
    bulbView = null;
    shopBtnView.setOnClickListener(null);
    shopBtnView = null;
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    achievementBtnView.setOnClickListener(null);
    achievementBtnView = null;
  }
}
