/*
 * Binds a DialogWinV2Avatar to the views of its inflated layout. The constructor looks up each
 * view by id inside source, stores it in the dialog's fields, and hooks eight of those views to
 * the dialog's click handlers. The eight clickable views are also kept in private fields, because
 * unbind needs them to remove the listeners again. The constructor must run once with the full
 * view tree before the dialog touches any bound field, and unbind may run only once after that.
 * Both buyPremiumBtn and premium_sale_background lead to onBuyPremiumClick.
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

public class DialogWinV2Avatar_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind; unbind treats a null value here as bindings already
   * cleared.
   */
  private DialogWinV2Avatar target;

  /**
   * This field and the seven below it hold only the views that received a click listener, so
   * unbind can detach exactly those; views bound only to fields are not tracked here.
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
   * Each lookup throws if the id is missing from source or the view has the wrong type, so a
   * layout lacking any listed id fails here instead of leaving a null field. The target's fields
   * are written directly, so they must be visible to this class within the same package.
   */
  public DialogWinV2Avatar_ViewBinding(final DialogWinV2Avatar target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'message'", TextView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumberText, "field 'levelNumber'", TextView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'progress'", ProgressBar.class);
    target.diamond = Utils.findRequiredViewAsType(source, R.id.diamond, "field 'diamond'", ImageView.class);
    // A view that is both a field and a click target is fetched once as a plain View, cast for the
    // dialog's field, and kept uncast for unbind.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    viewPlay = view;
    // The anonymous listener captures target and forwards each accepted click to the dialog's
    // handler; the debouncing base drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.levelFrame, "field 'frame'", ImageView.class);
    target.levelElements = Utils.findRequiredViewAsType(source, R.id.levelElements, "field 'levelElements'", Group.class);
    target.giftDiamondsCount = Utils.findRequiredViewAsType(source, R.id.giftDiamondsCount, "field 'giftDiamondsCount'", TextView.class);
    target.giftElements = Utils.findRequiredViewAsType(source, R.id.giftElements, "field 'giftElements'", Group.class);
    target.premiumElements = Utils.findRequiredViewAsType(source, R.id.premiumElements, "field 'premiumElements'", Group.class);
    // The loading overlay gets a listener too, which makes it clickable, so taps on it land in
    // onLoadingRootClick.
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
    // casinoImage is stored without a cast, because its field takes any View type.
    view = Utils.findRequiredView(source, R.id.casinoImage, "field 'casinoImage' and method 'onCasinoClick'");
    target.casinoImage = view;
    viewCasinoImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCasinoClick();
      }
    });
    // These four use findRequiredView without a type, so only their presence is checked.
    target.casinoBtn = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn'");
    target.casinoLabel = Utils.findRequiredView(source, R.id.casinoLabel, "field 'casinoLabel'");
    target.casinoTriangle = Utils.findRequiredView(source, R.id.casinoTriangle, "field 'casinoTriangle'");
    target.casinoGift = Utils.findRequiredView(source, R.id.casinoGift, "field 'casinoGift'");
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
    // From here to bestScoreProgress the bindings exist only in this avatar variant, so its layout
    // must also hold the avatar, title, second frame, next level and best score ids.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.userTitle, "field 'userTitle'", TextView.class);
    target.frame2 = Utils.findRequiredViewAsType(source, R.id.levelFrame2, "field 'frame2'", ImageView.class);
    target.nextLevelNumber = Utils.findRequiredViewAsType(source, R.id.nextLevelNumberText, "field 'nextLevelNumber'", TextView.class);
    target.avatarBg = Utils.findRequiredView(source, R.id.avatarBg, "field 'avatarBg'");
    target.bestScoreElements = Utils.findRequiredViewAsType(source, R.id.bestScoreElements, "field 'bestScoreElements'", Group.class);
    target.bestScoreRoot = Utils.findRequiredViewAsType(source, R.id.bestScoreRoot, "field 'bestScoreRoot'", ViewGroup.class);
    target.bestScoreText = Utils.findRequiredViewAsType(source, R.id.bestScoreText, "field 'bestScoreText'", TextView.class);
    target.bestScoreProgress = Utils.findRequiredViewAsType(source, R.id.bestScoreProgress, "field 'bestScoreProgress'", ProgressBar.class);
    // This view has no field on the dialog; it is looked up only to attach a second path into
    // onBuyPremiumClick, and it is still required, so a missing id throws.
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
    // Target is read and cleared before any listener is removed, so a second call fails at the
    // check and never reaches the view fields that the first call set to null.
    DialogWinV2Avatar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each listener to null drops the anonymous class that holds target, so the views stop
    // referring to the dialog; each view field is then nulled so this binding no longer holds the
    // view either.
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
