/*
 * Wires a DialogBuyPremium to its inflated views. premiumPriceNew, timerRoot and timerText are
 * optional and may be left null, which is what the dialog's null checks rely on; the other views
 * and the three buttons are required. Each button gets a debouncing listener that forwards to the
 * dialog, and unbind detaches the listeners once.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogBuyPremium_ViewBinding implements Unbinder {
    private View unlockBtnView;

    private View buyBtnView;

    private View closeBtnView;

    public DialogBuyPremium_ViewBinding(final DialogBuyPremium target, View source) {
        View view;
        target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
        // findOptionalViewAsType yields null instead of throwing when the layout has no view with
        // this ID.
        target.premiumPriceNew = Utils.findOptionalViewAsType(source, R.id.premiumPriceNew, "field 'premiumPriceNew'", TextView.class);
        target.timerRoot = Utils.findOptionalViewAsType(source, R.id.timerRoot, "field 'timerRoot'", ViewGroup.class);
        target.timerText = Utils.findOptionalViewAsType(source, R.id.timerTime, "field 'timerText'", TextView.class);
        // unlockGameBtn is both a field and a click target, so it is found once; a cast copy goes
        // into the field while the uncast view keeps the listener.
        view = Utils.findRequiredView(source, R.id.unlockGameBtn, "field 'unlockBtn' and method 'onUnlockClick'");
        target.unlockBtn = Utils.castView(view, R.id.unlockGameBtn, "field 'unlockBtn'", ViewGroup.class);
        unlockBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnlockClick();
            }
        });
        target.unlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'unlockPrice'", TextView.class);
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
        // Each listener is cleared before its reference is nulled; a second unbind would find null
        // fields, so it must run only once.
        unlockBtnView.setOnClickListener(null);
        unlockBtnView = null;
        buyBtnView.setOnClickListener(null);
        buyBtnView = null;
        closeBtnView.setOnClickListener(null);
        closeBtnView = null;
    }
}
