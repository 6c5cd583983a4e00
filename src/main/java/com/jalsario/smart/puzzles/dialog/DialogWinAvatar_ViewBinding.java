/*
 * Wires a dialog's views to its fields and click handlers by looking up each required id in the
 * inflated layout, and removes the click wiring on unbind. The constructor fills the target's view
 * fields, casting where a field has a narrower type, and attaches to eight clickable views a
 * debounced listener that forwards to the matching target method. Those eight views are also kept
 * in this object's own fields, which unbind clears after removing their listeners. So unbind must
 * follow a completed constructor and be called once.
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

public class DialogWinAvatar_ViewBinding implements Unbinder {
  /**
   * Each of the eight fields below holds a clickable view only so unbind can remove its listener;
   * none of them is read anywhere else in this class.
   */
  private View playView;

  private View loadingRootView;

  private View casinoImageView;

  private View buyPremiumView;

  private View premiumSaleBackgroundView;

  private View giftGetView;

  private View removeAdsView;

  private View unlockAllGamesView;

  /**
   * Lookups run in source order. Each one throws if the id is absent from source or if the view is
   * not of the requested class, and the quoted description names the field or method in that
   * error. A failure partway leaves earlier target fields set and earlier listeners attached.
   */
  public DialogWinAvatar_ViewBinding(final DialogWinAvatar target, View source) {
    target.message = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'message'", TextView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumberText, "field 'levelNumber'", TextView.class);
    target.nextLevelNumber = Utils.findRequiredViewAsType(source, R.id.nextLevelNumberText, "field 'nextLevelNumber'", TextView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'progress'", ProgressBar.class);
    target.diamond = Utils.findRequiredViewAsType(source, R.id.diamond, "field 'diamond'", ImageView.class);
    // The untyped view goes into the shared local so it can be both cast into the target field and
    // stored here for unbind; the same local is reused for every clickable view below.
    View view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    playView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous accepted one, and that flag is shared by all such listeners, so a
    // fast double tap calls onPlayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.levelFrame, "field 'frame'", ImageView.class);
    target.frame2 = Utils.findRequiredViewAsType(source, R.id.levelFrame2, "field 'frame2'", ImageView.class);
    target.levelElements = Utils.findRequiredViewAsType(source, R.id.levelElements, "field 'levelElements'", Group.class);
    target.giftDiamondsCount = Utils.findRequiredViewAsType(source, R.id.giftDiamondsCount, "field 'giftDiamondsCount'", TextView.class);
    target.giftElements = Utils.findRequiredViewAsType(source, R.id.giftElements, "field 'giftElements'", Group.class);
    target.premiumElements = Utils.findRequiredViewAsType(source, R.id.premiumElements, "field 'premiumElements'", Group.class);
    view = Utils.findRequiredView(source, R.id.loadingRoot, "field 'loadingRoot' and method 'onLoadingRootClick'");
    target.loadingRoot = Utils.castView(view, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    loadingRootView = view;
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
    // The target field is a plain View, so the looked-up view is assigned directly without a cast.
    view = Utils.findRequiredView(source, R.id.casinoImage, "field 'casinoImage' and method 'onCasinoClick'");
    target.casinoImage = view;
    casinoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCasinoClick();
      }
    });
    // These four casino views are bound with no listener, so this class routes none of their taps
    // to the target.
    target.casinoBtn = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn'");
    target.casinoLabel = Utils.findRequiredView(source, R.id.casinoLabel, "field 'casinoLabel'");
    target.casinoTriangle = Utils.findRequiredView(source, R.id.casinoTriangle, "field 'casinoTriangle'");
    target.casinogift = Utils.findRequiredView(source, R.id.casinoGift, "field 'casinogift'");
    view = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyPremiumClick'");
    target.buyPremiumBtn = Utils.castView(view, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
    buyPremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_get_btn, "field 'giftGetBtn' and method 'onGetGiftClick'");
    target.giftGetBtn = Utils.castView(view, R.id.gift_get_btn, "field 'giftGetBtn'", ViewGroup.class);
    giftGetView = view;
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
    removeAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveAdsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn' and method 'onUnlockAllGamesClick'");
    target.unlockAllGamesBtn = Utils.castView(view, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn'", ViewGroup.class);
    unlockAllGamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockAllGamesClick();
      }
    });
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.userTitle, "field 'userTitle'", TextView.class);
    target.avatarBg = Utils.findRequiredView(source, R.id.avatarBg, "field 'avatarBg'");
    target.bestScoreElements = Utils.findRequiredViewAsType(source, R.id.bestScoreElements, "field 'bestScoreElements'", Group.class);
    target.bestScoreRoot = Utils.findRequiredViewAsType(source, R.id.bestScoreRoot, "field 'bestScoreRoot'", ViewGroup.class);
    target.bestScoreText = Utils.findRequiredViewAsType(source, R.id.bestScoreText, "field 'bestScoreText'", TextView.class);
    target.bestScoreProgress = Utils.findRequiredViewAsType(source, R.id.bestScoreProgress, "field 'bestScoreProgress'", ProgressBar.class);
    // The sale background gets no target field; it is looked up only to route its clicks to
    // onBuyPremiumClick, the same method buyPremiumBtn calls, so a tap on either view reaches one
    // handler.
    view = Utils.findRequiredView(source, R.id.premium_sale_background, "method 'onBuyPremiumClick'");
    premiumSaleBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
  }

  /**
   * Call at most once: each stored view is nulled right after its listener is cleared, so a second
   * call dereferences null and throws NullPointerException.
   */
  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    playView.setOnClickListener(null);
    playView = null;
    loadingRootView.setOnClickListener(null);
    loadingRootView = null;
    casinoImageView.setOnClickListener(null);
    casinoImageView = null;
    buyPremiumView.setOnClickListener(null);
    buyPremiumView = null;
    // Both this view and buyPremiumView feed onBuyPremiumClick, so both must be cleared before
    // that handler stops receiving clicks.
    premiumSaleBackgroundView.setOnClickListener(null);
    premiumSaleBackgroundView = null;
    giftGetView.setOnClickListener(null);
    giftGetView = null;
    removeAdsView.setOnClickListener(null);
    removeAdsView = null;
    unlockAllGamesView.setOnClickListener(null);
    unlockAllGamesView = null;
  }
}
