package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Dialog offering two packs, unlock all games and remove ads. Each pack has its own background,
 * hint count, price and element group, all bound by DialogBuyPacks_ViewBinding.
 */
public class DialogBuyPacks extends BaseDialog {

    @BindView
    ConstraintLayout root;
    @BindView
    Space leftSpace;
    @BindView
    Space rightSpace;
    @BindView
    View unlockAllGamesBackground;
    @BindView
    TextView unlockAllGamesHintCount;
    @BindView
    TextView unlockAllGamesPrice;
    @BindView
    Group unlockAllGamesElements;
    @BindView
    View removeAdsBackground;
    @BindView
    TextView removeAdsHintCount;
    @BindView
    TextView removeAdsPrice;
    @BindView
    Group removeAdsElements;

    protected DialogBuyPacks() {
        super(null);
    }

    @OnClick
    void onUnlockAllGamesClick() {
        throw null;
    }

    @OnClick
    void onRemoveAdsClick() {
        throw null;
    }

    @OnClick
    void onCloseClick() {
        throw null;
    }

    @Override
    protected int getLayoutResId() {
        throw new AbstractMethodError();
    }
}
