package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Base for win dialogs. Each Group field shows or hides a whole set of layout views together.
 */
public class DialogWin extends RewardedAdDialog {

    @BindView
    Group levelElements;
    @BindView
    TextView levelNumber;
    @BindView
    ProgressBar progress;
    @BindView
    ViewGroup loadingRoot;
    @BindView
    Group premiumElements;
    @BindView
    ImageView frame;
    @BindView
    ImageView diamond;
    @BindView
    TextView gemsCount;
    @BindView
    ViewGroup winRoot;
    @BindView
    ImageView casinoRoulette;
    @BindView
    Group casinoElements;
    @BindView
    View casinoTriangle;
    @BindView
    View casinoLabel;
    @BindView
    View casinoImage;
    @BindView
    Group giftElements;
    @BindView
    TextView giftDiamondsCount;
    @BindView
    View casinogift;
    @BindView
    ImageView play;
    @BindView
    TextView message;
    @BindView
    TextView premiumPrice;
    @BindView
    ViewGroup buyPremiumBtn;
    @BindView
    View casinoBtn;
    @BindView
    ViewGroup giftGetBtn;
    @BindView
    Group unlockAllGamesElements;
    @BindView
    TextView unlockAllGamesPrice;
    @BindView
    TextView unlockAllGamesHintCount;
    @BindView
    Group removeAdsElements;
    @BindView
    TextView removeAdsPrice;
    @BindView
    TextView removeAdsHintCount;
    @BindView
    ViewGroup unlockAllGamesBtn;
    @BindView
    ViewGroup removeAdsBtn;

    /**
     * Passes null to the base constructor. Being protected, it can only be called from subclasses
     * and from this package.
     */
    protected DialogWin() {
        super(null);
    }

    /**
     * getLayoutResId, onRewardEarned and getAdView each throw AbstractMethodError here, so a
     * subclass must override all three.
     */
    @Override
    protected int getLayoutResId() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onRewardEarned() {
        throw new AbstractMethodError();
    }

    @Override
    protected View getAdView() {
        throw new AbstractMethodError();
    }

    /**
     * Each click handler throws NullPointerException via throw null. The handlers are
     * package-private, so only a subclass in this package can override them.
     */
    @OnClick
    void onLoadingRootClick() {
        throw null;
    }

    @OnClick
    void onPlayClick() {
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
    void onBuyPremiumClick() {
        throw null;
    }

    @OnClick
    void onUnlockAllGamesClick() {
        throw null;
    }

    @OnClick
    void onRemoveAdsClick() {
        throw null;
    }
}
