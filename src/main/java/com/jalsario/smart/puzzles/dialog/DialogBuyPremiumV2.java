/*
 * Shows the premium offer with the regular price struck through, the price of the discount SKU
 * beside it, and a fixed hint count. The buy button forwards to the caller's listener with a null
 * view, and the close button dismisses the dialog.
 */
package com.jalsario.smart.puzzles.dialog;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;

import java.util.Locale;

public class DialogBuyPremiumV2 extends BaseDialog {
    private final View.OnClickListener buyListener;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.premiumPriceNew)
    TextView premiumPriceNew;
    @BindView(R.id.hintsCount)
    TextView hintsText;

    public DialogBuyPremiumV2(BillingActivity activity, View.OnClickListener buyListener) {
        super(activity);
        this.buyListener = buyListener;
        // Replaces every paint flag with strike-through alone.
        premiumPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        premiumPrice.setText(activity.getSkuPrice(BillingActivity.getPremiumSku()));
        premiumPriceNew.setText(activity.getSkuPrice("premiumdiscount"));
        // Formats the fixed count 299 as "+299" using the default locale.
        hintsText.setText(String.format(Locale.getDefault(), "+%d", 299));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_buy_premium_v2;
    }

    @OnClick(R.id.buyBtn)
    void onBuyClick() {
        buyListener.onClick(null);
    }

    @OnClick(R.id.closeDialog)
    void onCloseClick() {
        dismiss();
    }
}
