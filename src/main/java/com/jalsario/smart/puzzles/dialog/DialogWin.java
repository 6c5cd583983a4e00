/*
 * Declares a win dialog built on RewardedAdDialog whose layout is split into sections: level
 * progress, premium offer, casino spin, gift, unlock-all-games and remove-ads. Each section is
 * gathered under a ConstraintLayout Group. A Group sets the visibility of all the views it
 * references at once, so showing or hiding a section means toggling its Group rather than each
 * child. Views are injected through @BindView and taps through @OnClick, and the buy-premium
 * handler is bound to two ids.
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

public class DialogWin extends RewardedAdDialog {

    @BindView(R.id.levelElements)
    Group levelElements;
    @BindView(R.id.levelNumberText)
    TextView levelNumber;
    @BindView(R.id.levelProgress)
    ProgressBar progress;
    @BindView(R.id.loadingRoot)
    ViewGroup loadingRoot;
    @BindView(R.id.premiumElements)
    Group premiumElements;
    @BindView(R.id.levelFrame)
    ImageView frame;
    @BindView(R.id.diamond)
    ImageView diamond;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.winRoot)
    ViewGroup winRoot;
    /**
     * The casino fields mix ImageView, Group and plain View types, and binding checks each view
     * against its declared type, so a layout change must keep every view assignable to its field.
     */
    @BindView(R.id.casinoSpinImage)
    ImageView casinoRoulette;
    @BindView(R.id.casinoElements)
    Group casinoElements;
    @BindView(R.id.casinoTriangle)
    View casinoTriangle;
    @BindView(R.id.casinoLabel)
    View casinoLabel;
    @BindView(R.id.casinoImage)
    View casinoImage;
    @BindView(R.id.giftElements)
    Group giftElements;
    @BindView(R.id.giftDiamondsCount)
    TextView giftDiamondsCount;
    @BindView(R.id.casinoGift)
    View casinogift;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.messageText)
    TextView message;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.buyPremiumBtn)
    ViewGroup buyPremiumBtn;
    @BindView(R.id.casinoBtn)
    View casinoBtn;
    @BindView(R.id.gift_get_btn)
    ViewGroup giftGetBtn;
    @BindView(R.id.unlockAllGamesElements)
    Group unlockAllGamesElements;
    @BindView(R.id.unlockAllGamesPrice)
    TextView unlockAllGamesPrice;
    @BindView(R.id.unlockAllGamesHintCount)
    TextView unlockAllGamesHintCount;
    @BindView(R.id.removeAdsElements)
    Group removeAdsElements;
    @BindView(R.id.removeAdsPrice)
    TextView removeAdsPrice;
    @BindView(R.id.removeAdsHintCount)
    TextView removeAdsHintCount;
    /**
     * The unlock-all-games and remove-ads buy buttons are bound as ViewGroups, unlike casinoBtn,
     * which is a plain View.
     */
    @BindView(R.id.buyUnlockAllGamesBtn)
    ViewGroup unlockAllGamesBtn;
    @BindView(R.id.buyRemoveAdsBtn)
    ViewGroup removeAdsBtn;

    protected DialogWin() {
        super(null);
    }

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

    @OnClick(R.id.loadingRoot)
    void onLoadingRootClick() {
        throw null;
    }

    @OnClick(R.id.play)
    void onPlayClick() {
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

    /**
     * Both the buy button and the premium_sale_background view are bound to this one method, so a
     * tap on either area runs the same handler.
     */
    @OnClick({R.id.buyPremiumBtn, R.id.premium_sale_background})
    void onBuyPremiumClick() {
        throw null;
    }

    @OnClick(R.id.buyUnlockAllGamesBtn)
    void onUnlockAllGamesClick() {
        throw null;
    }

    @OnClick(R.id.buyRemoveAdsBtn)
    void onRemoveAdsClick() {
        throw null;
    }
}
