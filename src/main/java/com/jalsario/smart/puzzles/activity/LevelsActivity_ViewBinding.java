/*
 * Connects LevelsActivity's view fields and click handlers to views found by id inside a given
 * root. The constructor looks up each required view, casts it to the field's type and assigns it
 * to the activity. Taps on hintsCount, bulb and hintBtn all call onShopClick, settingsBtn calls
 * onSettingsClick, and achievementBtn calls onAchievementClick. The five clickable views are kept
 * here so unbind can remove their listeners later.
 */
package com.jalsario.smart.puzzles.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class LevelsActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can remove the listener set in the constructor.
     */
    private View bulbView;

    private View hintCountView;

    private View achievementBtnView;

    private View settingsBtnView;

    private View shopBtnView;

    /**
     * Utils.findRequiredView throws IllegalStateException with the given description when an id is
     * missing from source, and castView does the same on a wrong view type.
     */
    public LevelsActivity_ViewBinding(final LevelsActivity target, View source) {
        View view;
        target.root = Utils.findRequiredViewAsType(source, R.id.levelsRoot, "field 'root'", ConstraintLayout.class);
        target.topImage = Utils.findRequiredViewAsType(source, R.id.topBackgroundPart, "field 'topImage'", ImageView.class);
        target.bottomImage = Utils.findRequiredViewAsType(source, R.id.bottomBackgroundPart, "field 'bottomImage'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.levelsRecyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
        target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
        hintCountView = view;
        // DebouncingOnClickListener drops a click that arrives before a previous debounced click's
        // reset has run on the main thread, which limits double openings.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
        target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
        bulbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
        target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        shopBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShopClick();
            }
        });
        // updateView and gemsCount get no listener and are not tracked for unbind.
        target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
        view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
        settingsBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
        achievementBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAchievementClick();
            }
        });
    }

    @Override
    public void unbind() {
        bulbView.setOnClickListener(null);
        bulbView = null;
        hintCountView.setOnClickListener(null);
        hintCountView = null;
        shopBtnView.setOnClickListener(null);
        shopBtnView = null;
        settingsBtnView.setOnClickListener(null);
        settingsBtnView = null;
        achievementBtnView.setOnClickListener(null);
        achievementBtnView = null;
    }
}
