/*
 * Wires a DialogBuyPremiumV2 to its inflated views. The constructor requires the three text views
 * and both buttons to exist, fills the dialog's fields, and gives each button a debouncing
 * listener that calls onBuyClick or onCloseClick. unbind removes both listeners and clears the
 * stored buttons, so it comes after the constructor and runs once.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogBuyPremiumV2_ViewBinding implements Unbinder {
    private View buyBtnView;

    private View closeBtnView;

    public DialogBuyPremiumV2_ViewBinding(final DialogBuyPremiumV2 target, View source) {
        View view;
        // Each required lookup throws if the ID is missing or the view has another type, so a
        // layout mismatch surfaces as soon as the binding is created.
        target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
        target.premiumPriceNew = Utils.findRequiredViewAsType(source, R.id.premiumPriceNew, "field 'premiumPriceNew'", TextView.class);
        target.hintsText = Utils.findRequiredViewAsType(source, R.id.hintsCount, "field 'hintsText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.buyBtn, "method 'onBuyClick'");
        buyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeDialog, "method 'onCloseClick'");
        closeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        buyBtnView.setOnClickListener(null);
        buyBtnView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
