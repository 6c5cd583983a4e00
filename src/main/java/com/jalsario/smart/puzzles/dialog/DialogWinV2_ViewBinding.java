/*
 * Connects a DialogWinV2 to its inflated layout by looking up each view by id in source, writing
 * it into the dialog's fields, and attaching debouncing click listeners that call the dialog's
 * handlers. The views that get listeners are remembered in eight private fields so unbind can
 * clear them. The constructor expects the full view tree and throws at the first missing or
 * mistyped id. unbind clears target first and throws if it is called again. Two views,
 * buyPremiumBtn and premium_sale_background, both call onBuyPremiumClick.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogWinV2_ViewBinding implements Unbinder {

  /**
   * Holds the dialog until unbind sets it to null; that null is how a repeated unbind is detected.
   */
  private DialogWinV2 target;

  /**
   * Only click targets are stored from here on, each written once in the constructor and nulled in
   * unbind.
   */
  private View viewPlay;

  private View viewLoadingRoot;

  private View viewCasinoImage;

  private View viewBuyPremiumBtn;

  private View viewGiftGetBtn;

  private View viewRemoveAdsBtn;

  private View viewUnlockAllGamesBtn;

  private View viewPremiumSaleBackground;

  /**
   * Runs the lookups in a fixed order and stops at the first exception, leaving the dialog's later
   * fields unset. Compared with the avatar variant, it binds no avatar, title, second frame, next
   * level or best score views.
   */
  public DialogWinV2_ViewBinding(final DialogWinV2 target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'message'", TextView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumberText, "field 'levelNumber'", TextView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'progress'", ProgressBar.class);
    target.diamond = Utils.findRequiredViewAsType(source, R.id.diamond, "field 'diamond'", ImageView.class);
    // For click targets, findRequiredView fetches the view once, castView checks its type for the
    // field, and the same reference is kept for detaching later.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // doClick runs the dialog's onPlayClick; the debouncing base class filters quick repeats,
        // so a double tap does not fire it twice.
        target.onPlayClick();
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.levelFrame, "field 'frame'", ImageView.class);
    target.levelElements = Utils.findRequiredViewAsType(source, R.id.levelElements, "field 'levelElements'", Group.class);
    target.giftDiamondsCount = Utils.findRequiredViewAsType(source, R.id.giftDiamondsCount, "field 'giftDiamondsCount'", TextView.class);
    target.giftElements = Utils.findRequiredViewAsType(source, R.id.giftElements, "field 'giftElements'", Group.class);
    target.premiumElements = Utils.findRequiredViewAsType(source, R.id.premiumElements, "field 'premiumElements'", Group.class);
    // Attaching a listener to the loading overlay makes it clickable, so touches on it reach
    // onLoadingRootClick and are consumed there.
    view = Utils.findRequiredView(source, R.id.loadingRoot, "field 'loadingRoot' and method 'onLoadingRootClick'");
    target.loadingRoot = Utils.castView(view, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    viewLoadingRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadingRootClick();
      }
    });
    target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
    target.winRoot = Utils.findRequiredViewAsType(source, R.id.winRoot, "field 'winRoot'", ViewGroup.class);
    target.casinoElements = Utils.findRequiredViewAsType(source, R.id.casinoElements, "field 'casinoElements'", Group.class);
    target.casinoRoulette = Utils.findRequiredViewAsType(source, R.id.casinoSpinImage, "field 'casinoRoulette'", ImageView.class);
    // The casino image field is typed as a plain View, so it is assigned without a cast.
    view = Utils.findRequiredView(source, R.id.casinoImage, "field 'casinoImage' and method 'onCasinoClick'");
    target.casinoImage = view;
    viewCasinoImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCasinoClick();
      }
    });
    // Only presence is checked for these casino views; their types are not.
    target.casinoBtn = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn'");
    target.casinoLabel = Utils.findRequiredView(source, R.id.casinoLabel, "field 'casinoLabel'");
    target.casinoTriangle = Utils.findRequiredView(source, R.id.casinoTriangle, "field 'casinoTriangle'");
    target.casinoGift = Utils.findRequiredView(source, R.id.casinoGift, "field 'casinoGift'");
    // This buy button and premium_sale_background below share onBuyPremiumClick, each through its
    // own listener instance.
    view = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyPremiumClick'");
    target.buyPremiumBtn = Utils.castView(view, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
    viewBuyPremiumBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_get_btn, "field 'giftGetBtn' and method 'onGetGiftClick'");
    target.giftGetBtn = Utils.castView(view, R.id.gift_get_btn, "field 'giftGetBtn'", ViewGroup.class);
    viewGiftGetBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetGiftClick();
      }
    });
    target.unlockAllGamesHintCount = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesHintCount, "field 'unlockAllGamesHintCount'", TextView.class);
    target.unlockAllGamesPrice = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesPrice, "field 'unlockAllGamesPrice'", TextView.class);
    target.removeAdsHintCount = Utils.findRequiredViewAsType(source, R.id.removeAdsHintCount, "field 'removeAdsHintCount'", TextView.class);
    target.removeAdsPrice = Utils.findRequiredViewAsType(source, R.id.removeAdsPrice, "field 'removeAdsPrice'", TextView.class);
    target.unlockAllGamesElements = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesElements, "field 'unlockAllGamesElements'", Group.class);
    target.removeAdsElements = Utils.findRequiredViewAsType(source, R.id.removeAdsElements, "field 'removeAdsElements'", Group.class);
    view = Utils.findRequiredView(source, R.id.buyRemoveAdsBtn, "field 'removeAdsBtn' and method 'onRemoveAdsClick'");
    target.removeAdsBtn = Utils.castView(view, R.id.buyRemoveAdsBtn, "field 'removeAdsBtn'", ViewGroup.class);
    viewRemoveAdsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveAdsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn' and method 'onUnlockAllGamesClick'");
    target.unlockAllGamesBtn = Utils.castView(view, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn'", ViewGroup.class);
    viewUnlockAllGamesBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockAllGamesClick();
      }
    });
    target.hintCount = Utils.findRequiredViewAsType(source, R.id.hintCount, "field 'hintCount'", TextView.class);
    // No field receives this view; it is required only as a second tap target for
    // onBuyPremiumClick.
    view = Utils.findRequiredView(source, R.id.premium_sale_background, "method 'onBuyPremiumClick'");
    viewPremiumSaleBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The null check runs before any view field is touched, so a repeated call throws this message
    // instead of failing on viewPlay, which the first call set to null.
    DialogWinV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed before its view field is dropped, because the listener captures
    // target and would otherwise keep the dialog reachable from the view.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewLoadingRoot.setOnClickListener(null);
    viewLoadingRoot = null;
    viewCasinoImage.setOnClickListener(null);
    viewCasinoImage = null;
    viewBuyPremiumBtn.setOnClickListener(null);
    viewBuyPremiumBtn = null;
    viewGiftGetBtn.setOnClickListener(null);
    viewGiftGetBtn = null;
    viewRemoveAdsBtn.setOnClickListener(null);
    viewRemoveAdsBtn = null;
    viewUnlockAllGamesBtn.setOnClickListener(null);
    viewUnlockAllGamesBtn = null;
    viewPremiumSaleBackground.setOnClickListener(null);
    viewPremiumSaleBackground = null;
  }
}
