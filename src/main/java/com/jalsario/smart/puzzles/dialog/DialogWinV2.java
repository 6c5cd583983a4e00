/*
 * Declares the view fields and click handlers that a view binding fills and calls, with each field
 * tied to a layout id by its annotation. The fields cover the level, gift, casino, premium,
 * loading, hint and purchase-offer sections of one layout. Each click handler names, in its
 * annotation, the ids whose taps it receives.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;

public abstract class DialogWinV2 extends RewardedAdDialog {
  @BindView(R.id.messageText)
  TextView message;
  @BindView(R.id.levelNumberText)
  TextView levelNumber;
  @BindView(R.id.gemsCount)
  TextView gemsCount;
  @BindView(R.id.levelProgress)
  ProgressBar progress;
  @BindView(R.id.diamond)
  ImageView diamond;
  @BindView(R.id.play)
  ImageView play;
  @BindView(R.id.winRoot)
  ViewGroup winRoot;
  @BindView(R.id.levelFrame)
  ImageView frame;
  /**
   * A Group field refers to a set of views in the ConstraintLayout, and setting its visibility
   * applies to every view in the set, so a whole section can be shown or hidden in one call.
   */
  @BindView(R.id.levelElements)
  Group levelElements;
  @BindView(R.id.giftElements)
  Group giftElements;
  @BindView(R.id.giftDiamondsCount)
  TextView giftDiamondsCount;

  @BindView(R.id.casinoElements)
  Group casinoElements;
  /**
   * The field name differs from its id here: casinoRoulette is bound from casinoSpinImage.
   */
  @BindView(R.id.casinoSpinImage)
  ImageView casinoRoulette;
  @BindView(R.id.casinoImage)
  View casinoImage;
  @BindView(R.id.casinoBtn)
  View casinoBtn;
  @BindView(R.id.casinoLabel)
  View casinoLabel;
  @BindView(R.id.casinoTriangle)
  View casinoTriangle;
  @BindView(R.id.casinoGift)
  View casinoGift;

  @BindView(R.id.buyPremiumBtn)
  ViewGroup buyPremiumBtn;
  @BindView(R.id.premiumElements)
  Group premiumElements;
  @BindView(R.id.premiumPrice)
  TextView premiumPrice;

  @BindView(R.id.gift_get_btn)
  ViewGroup giftGetBtn;

  @BindView(R.id.loadingRoot)
  ViewGroup loadingRoot;
  @BindView(R.id.hintCount)
  TextView hintCount;

  @BindView(R.id.unlockAllGamesHintCount)
  TextView unlockAllGamesHintCount;
  @BindView(R.id.unlockAllGamesPrice)
  TextView unlockAllGamesPrice;
  @BindView(R.id.removeAdsHintCount)
  TextView removeAdsHintCount;
  @BindView(R.id.removeAdsPrice)
  TextView removeAdsPrice;
  @BindView(R.id.unlockAllGamesElements)
  Group unlockAllGamesElements;
  @BindView(R.id.removeAdsElements)
  Group removeAdsElements;
  @BindView(R.id.buyRemoveAdsBtn)
  ViewGroup removeAdsBtn;
  @BindView(R.id.buyUnlockAllGamesBtn)
  ViewGroup unlockAllGamesBtn;

  /**
   * One handler serves two ids, so taps on the premium button and on the premium sale background
   * reach this same method; a binding attaches a separate listener to each of the two views.
   */
  @OnClick({R.id.buyPremiumBtn, R.id.premium_sale_background})
  void onBuyPremiumClick() {
    throw null;
  }

  @OnClick(R.id.casinoImage)
  void onCasinoClick() {
    throw null;
  }

  @OnClick(R.id.gift_get_btn)
  void onGetGiftClick() {
    throw null;
  }

  @OnClick(R.id.loadingRoot)
  void onLoadingRootClick() {
    throw null;
  }

  @OnClick(R.id.play)
  void onPlayClick() {
    throw null;
  }

  @OnClick(R.id.buyRemoveAdsBtn)
  void onRemoveAdsClick() {
    throw null;
  }

  @OnClick(R.id.buyUnlockAllGamesBtn)
  void onUnlockAllGamesClick() {
    throw null;
  }

  protected int getLayoutResId() {
    throw new AbstractMethodError();
  }

  protected View getContentView() {
    throw new AbstractMethodError();
  }

  protected void setupDialog() {
    throw new AbstractMethodError();
  }

  protected DialogWinV2() {
    super(null);
  }
}
