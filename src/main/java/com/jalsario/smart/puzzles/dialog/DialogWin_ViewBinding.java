/*
 * Wires the win dialog's layout to its DialogWin target. The constructor finds each required view
 * by id, casts it where the field needs a specific type, and stores it on the target. It also
 * attaches debounced click listeners to eight views, each calling a target handler. Those eight
 * views are kept in private fields, which unbind later walks to clear the listeners and drop its
 * references.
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

public class DialogWin_ViewBinding implements Unbinder {
  /**
   * This is kept only for unbind; each such field holds a view that a click listener was set on.
   */
  private View playView;

  private View loadingRootView;

  private View casinoImageView;

  private View buyPremiumBtnView;

  private View giftGetBtnView;

  private View removeAdsBtnView;

  private View unlockAllGamesBtnView;

  private View premiumSaleBackgroundView;

  public DialogWin_ViewBinding(DialogWin target, View source) {
    View view;
    // Each lookup throws if the id is absent from source or the view has another type, naming the
    // quoted field or method in the message, so the layout must contain all these ids.
    target.message = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'message'", TextView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumberText, "field 'levelNumber'", TextView.class);
    // Unlike the workout binding, gemsCount and play are typed here as TextView and ImageView, so
    // this layout uses different widgets under the same ids.
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'progress'", ProgressBar.class);
    target.diamond = Utils.findRequiredViewAsType(source, R.id.diamond, "field 'diamond'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
        throw null;
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.levelFrame, "field 'frame'", ImageView.class);
    // levelElements, giftElements and premiumElements are ConstraintLayout groups, through which
    // the target can toggle a whole set of views at once.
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
        throw null;
      }
    });
    target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
    target.winRoot = Utils.findRequiredViewAsType(source, R.id.winRoot, "field 'winRoot'", ViewGroup.class);
    target.casinoElements = Utils.findRequiredViewAsType(source, R.id.casinoElements, "field 'casinoElements'", Group.class);
    target.casinoRoulette = Utils.findRequiredViewAsType(source, R.id.casinoSpinImage, "field 'casinoRoulette'", ImageView.class);
    // casinoImage is stored both on the target, uncast as a View, and in casinoImageView for
    // unbind; its description string mentions both, since it is a field and a click source.
    view = Utils.findRequiredView(source, R.id.casinoImage, "field 'casinoImage' and method 'onCasinoClick'");
    target.casinoImage = view;
    casinoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCasinoClick();
        throw null;
      }
    });
    // The casino button, label, triangle and gift are plain Views with no listeners; casinogift
    // keeps its lower-case spelling, which must match the target's field.
    target.casinoBtn = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn'");
    target.casinoLabel = Utils.findRequiredView(source, R.id.casinoLabel, "field 'casinoLabel'");
    target.casinoTriangle = Utils.findRequiredView(source, R.id.casinoTriangle, "field 'casinoTriangle'");
    target.casinogift = Utils.findRequiredView(source, R.id.casinoGift, "field 'casinogift'");
    view = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyPremiumClick'");
    target.buyPremiumBtn = Utils.castView(view, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
    buyPremiumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
        throw null;
      }
    });
    // The gift button's id uses underscores while the field is giftGetBtn; ids and field names are
    // matched only through these explicit lookups.
    view = Utils.findRequiredView(source, R.id.gift_get_btn, "field 'giftGetBtn' and method 'onGetGiftClick'");
    target.giftGetBtn = Utils.castView(view, R.id.gift_get_btn, "field 'giftGetBtn'", ViewGroup.class);
    giftGetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetGiftClick();
        throw null;
      }
    });
    // Hint counts and prices for the two offers are TextViews, and their Group fields below let
    // each offer be shown or hidden together.
    target.unlockAllGamesHintCount = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesHintCount, "field 'unlockAllGamesHintCount'", TextView.class);
    target.unlockAllGamesPrice = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesPrice, "field 'unlockAllGamesPrice'", TextView.class);
    target.removeAdsHintCount = Utils.findRequiredViewAsType(source, R.id.removeAdsHintCount, "field 'removeAdsHintCount'", TextView.class);
    target.removeAdsPrice = Utils.findRequiredViewAsType(source, R.id.removeAdsPrice, "field 'removeAdsPrice'", TextView.class);
    target.unlockAllGamesElements = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesElements, "field 'unlockAllGamesElements'", Group.class);
    target.removeAdsElements = Utils.findRequiredViewAsType(source, R.id.removeAdsElements, "field 'removeAdsElements'", Group.class);
    // The field removeAdsBtn reads id buyRemoveAdsBtn, and unlockAllGamesBtn below reads
    // buyUnlockAllGamesBtn, so renaming either id in the layout needs the matching change here.
    view = Utils.findRequiredView(source, R.id.buyRemoveAdsBtn, "field 'removeAdsBtn' and method 'onRemoveAdsClick'");
    target.removeAdsBtn = Utils.castView(view, R.id.buyRemoveAdsBtn, "field 'removeAdsBtn'", ViewGroup.class);
    removeAdsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveAdsClick();
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn' and method 'onUnlockAllGamesClick'");
    target.unlockAllGamesBtn = Utils.castView(view, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn'", ViewGroup.class);
    unlockAllGamesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockAllGamesClick();
        throw null;
      }
    });
    // The sale background has no target field; it only forwards clicks to onBuyPremiumClick,
    // shared with buyPremiumBtn, so both routes reach the same handler.
    view = Utils.findRequiredView(source, R.id.premium_sale_background, "method 'onBuyPremiumClick'");
    premiumSaleBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
        throw null;
      }
    });
  }

  /**
   * This clears listeners in the order they were set; a second call would dereference the
   * already-nulled fields and throw NullPointerException.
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
    buyPremiumBtnView.setOnClickListener(null);
    buyPremiumBtnView = null;
    giftGetBtnView.setOnClickListener(null);
    giftGetBtnView = null;
    removeAdsBtnView.setOnClickListener(null);
    removeAdsBtnView = null;
    unlockAllGamesBtnView.setOnClickListener(null);
    unlockAllGamesBtnView = null;
    premiumSaleBackgroundView.setOnClickListener(null);
    premiumSaleBackgroundView = null;
  }
}
