package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

public class DialogWinV2 extends RewardedAdDialog {
  @BindView
  TextView message;
  @BindView
  TextView levelNumber;
  @BindView
  TextView gemsCount;
  @BindView
  ProgressBar progress;
  @BindView
  ImageView diamond;
  @BindView
  ImageView play;
  @BindView
  ViewGroup winRoot;
  @BindView
  ImageView frame;
  @BindView
  Group levelElements;
  @BindView
  Group giftElements;
  @BindView
  TextView giftDiamondsCount;

  @BindView
  Group casinoElements;
  @BindView
  ImageView casinoRoulette;
  @BindView
  View casinoImage;
  @BindView
  View casinoBtn;
  @BindView
  View casinoLabel;
  @BindView
  View casinoTriangle;
  @BindView
  View casinoGift;

  @BindView
  ViewGroup buyPremiumBtn;
  @BindView
  Group premiumElements;
  @BindView
  TextView premiumPrice;

  @BindView
  ViewGroup giftGetBtn;

  @BindView
  ViewGroup loadingRoot;
  @BindView
  TextView hintCount;

  @BindView
  TextView unlockAllGamesHintCount;
  @BindView
  TextView unlockAllGamesPrice;
  @BindView
  TextView removeAdsHintCount;
  @BindView
  TextView removeAdsPrice;
  @BindView
  Group unlockAllGamesElements;
  @BindView
  Group removeAdsElements;
  @BindView
  ViewGroup removeAdsBtn;
  @BindView
  ViewGroup unlockAllGamesBtn;

  /**
   * Handler names must match those a binding class calls. Renaming one here without the binding
   * breaks the link.
   */
  @OnClick
  void onBuyPremiumClick() {
    throw null;
  }

  @OnClick
  void onCasinoClick() {
    throw null;
  }

  @OnClick
  void onGetGiftClick() {
    throw null;
  }

  @OnClick
  void onLoadingRootClick() {
    throw null;
  }

  @OnClick
  void onPlayClick() {
    throw null;
  }

  @OnClick
  void onRemoveAdsClick() {
    throw null;
  }

  @OnClick
  void onUnlockAllGamesClick() {
    throw null;
  }

  protected int getLayoutId() {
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
