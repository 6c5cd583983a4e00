/*
 * Connects MenuActivity's view fields and click handlers to its layout. The constructor looks up
 * each id in the source view, casts it to the field's type and assigns it. Where a method is
 * bound, it sets a debounced click listener that calls that MenuActivity method. Clickable views
 * are also kept in private fields next to their listeners.
 */
package com.jalsario.smart.puzzles.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class MenuActivity_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  /**
   * findRequiredView throws IllegalStateException, naming the field or method in the given
   * description, when an id is missing, and castView throws when the view has the wrong type.
   */
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.settingsBtn, "field 'settingsBtn' and method 'onSettingsClick'");
    target.settingsBtn = Utils.castView(view, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
    viewSettingsBtn = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until a posted re-enable
    // runs, so a double tap opens only one settings dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    // hintsCount, bulb and hintBtn all route to onShopClick, so the whole hint area opens the
    // shop.
    view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
    target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
    viewHintsCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
    target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
    viewBulb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
    target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
    viewHintBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    // toolbar, bottomBar, updateView, loading and newAchievementIcon get no listener. updateView
    // and loading are kept as plain View with no cast.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.gameTopPanel, "field 'toolbar'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.menuGamesBtn, "field 'menuGamesBtn' and method 'onMenuGamesClick'");
    target.menuGamesBtn = Utils.castView(view, R.id.menuGamesBtn, "field 'menuGamesBtn'", ImageView.class);
    viewMenuGamesBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuGamesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuProgressBtn, "field 'menuProgressBtn' and method 'onMenuProgressClick'");
    target.menuProgressBtn = Utils.castView(view, R.id.menuProgressBtn, "field 'menuProgressBtn'", ImageView.class);
    viewMenuProgressBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuProgressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuShopBtn, "field 'menuShopBtn' and method 'onMenuShopClick'");
    target.menuShopBtn = Utils.castView(view, R.id.menuShopBtn, "field 'menuShopBtn'", ImageView.class);
    viewMenuShopBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuShopClick();
      }
    });
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", ViewGroup.class);
    target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.newAchievementIcon = Utils.findRequiredViewAsType(source, R.id.newAchievementIcon, "field 'newAchievementIcon'", TextView.class);
    // achievementBtn has no field in MenuActivity, only a click handler.
    view = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
    viewAchievementBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAchievementClick();
      }
    });
  }

  /**
   * Each field keeps a reference to a view that was given a click listener in the constructor.
   */
  private View viewBulb;

  private View viewHintBtn;

  private View viewHintsCount;

  private View viewMenuGamesBtn;

  private View viewMenuProgressBtn;

  private View viewMenuShopBtn;

  private View viewSettingsBtn;

  private View viewAchievementBtn;
}
