/*
 * Declares a dialog with two pack offers, each having a background view, a hint count, a price and
 * a ConstraintLayout Group of elements, plus handlers for the two buy buttons and the close
 * button. DialogBuyPacks_ViewBinding fills these package-private fields by view ID and forwards
 * clicks to the annotated methods.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;

public class DialogBuyPacks extends BaseDialog {

    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.leftSpace)
    Space leftSpace;
    @BindView(R.id.rightSpace)
    Space rightSpace;
    @BindView(R.id.packUnlockAllGamesBackground)
    View unlockAllGamesBackground;
    @BindView(R.id.unlockAllGamesHintCount)
    TextView unlockAllGamesHintCount;
    @BindView(R.id.unlockAllGamesPrice)
    TextView unlockAllGamesPrice;
    @BindView(R.id.unlockAllGamesElements)
    Group unlockAllGamesElements;
    @BindView(R.id.packRemoveAdsBackground)
    View removeAdsBackground;
    @BindView(R.id.removeAdsHintCount)
    TextView removeAdsHintCount;
    @BindView(R.id.removeAdsPrice)
    TextView removeAdsPrice;
    @BindView(R.id.removeAdsElements)
    Group removeAdsElements;

    /**
     * Unlike the other dialogs, which hand their activity to BaseDialog, this one passes null.
     */
    protected DialogBuyPacks() {
        super(null);
    }

    @OnClick(R.id.buyUnlockAllGamesBtn)
    void onUnlockAllGamesClick() {
        throw null;
    }

    @OnClick(R.id.buyRemoveAdsBtn)
    void onRemoveAdsClick() {
        throw null;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        throw null;
    }

    @Override
    protected int getLayoutResId() {
        throw new AbstractMethodError();
    }
}
