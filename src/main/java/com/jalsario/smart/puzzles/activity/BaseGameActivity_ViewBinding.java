/*
 * Connects BaseGameActivity's fields and click handlers to its layout in Butter Knife's generated
 * style. Each required view is looked up by id and reported with the quoted field or method
 * description when it is missing. tutorialHand is looked up as optional. The hint counter and bulb
 * both call onHintClick, the shop button calls onShopClick and the pause button calls
 * onPauseClick.
 */
package com.jalsario.smart.puzzles.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class BaseGameActivity_ViewBinding implements Unbinder {
    /**
     * These fields hold the views that get click listeners; unbind has an empty body, so neither
     * the views nor their listeners are cleared.
     */
    private View hintsView;
    private View bulbView;
    private View shopView;
    private View pauseView;

    public BaseGameActivity_ViewBinding(final BaseGameActivity target, View source) {
        target.gameTitle = Utils.findRequiredViewAsType(source, R.id.gameTitle, "field 'gameTitle'", TextView.class);
        target.hintsText = Utils.castView(
                hintsView = Utils.findRequiredView(source,
                        R.id.hintsCount,
                        "field 'hintsText' and method 'onHintClick'"),
                R.id.hintsCount,
                "field 'hintsText'",
                TextView.class);
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap spends at most one hint.
        hintsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHintClick();
            }
        });

        // Optional lookup: without this id the field stays null, which onSwipe and onReset check
        // before using it.
        target.tutorialHand = Utils.findOptionalViewAsType(source, R.id.tutorialHand, "field 'tutorialHand'",
                ImageView.class);
        target.bulb = Utils.castView(
                bulbView = Utils.findRequiredView(source,
                        R.id.bulb,
                        "field 'bulb' and method 'onHintClick'"),
                R.id.bulb,
                "field 'bulb'",
                ImageView.class);
        // The bulb shares onHintClick with the counter text, so either one spends a hint.
        bulbView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHintClick();
            }
        });

        target.shopBtn = Utils.castView(
                shopView = Utils.findRequiredView(source,
                        R.id.hintBtn,
                        "field 'shopBtn' and method 'onShopClick'"),
                R.id.hintBtn,
                "field 'shopBtn'",
                ImageView.class);
        shopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShopClick();
            }
        });

        target.hintBackground = Utils.findRequiredView(source, R.id.menuHintBackground, "field 'hintBackground'");
        // pauseBtn has no field; it is looked up only to attach onPauseClick.
        pauseView = Utils.findRequiredView(source, R.id.pauseBtn, "method 'onPauseClick'");
        pauseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPauseClick();
            }
        });
    }

    public void unbind() {
    }
}
