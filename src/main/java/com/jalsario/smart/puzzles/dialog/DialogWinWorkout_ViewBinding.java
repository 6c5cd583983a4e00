/*
 * Wires the workout win dialog's layout to its DialogWinWorkout target. The constructor looks up
 * each required view by id, casts it, stores it in a target field, and gives five views debounced
 * click listeners that forward to target methods. Those five views are also kept in private
 * fields, which only unbind uses to clear the listeners and drop its references.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogWinWorkout_ViewBinding implements Unbinder {
  /**
   * These are views that carry listeners, held only so unbind can reach them again.
   */
  private View playView;

  private View loadingRootView;

  private View buyPremiumBtnView;

  private View premiumSaleBackgroundView;

  private View casinoImageView;

  /**
   * A view missing from source or of the wrong type makes the lookup throw, and the quoted
   * description names the field or method in the message, so every id here must exist in the
   * layout.
   */
  public DialogWinWorkout_ViewBinding(DialogWinWorkout target, View source) {
    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'message'", TextView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumberText, "field 'levelNumber'", TextView.class);
    // gemsCount is cast to ImageView here, so the workout layout must hold an image under this id.
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", TextView.class);
    playView = view;
    // The debouncing listener ignores further clicks until the main thread has run once after the
    // first, so a fast double tap reaches onPlayClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.levelFrame, "field 'frame'", ImageView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", ViewGroup.class);
    target.premiumElements = Utils.findRequiredViewAsType(source, R.id.premiumElements, "field 'premiumElements'", Group.class);
    view = Utils.findRequiredView(source, R.id.loadingRoot, "field 'loadingRoot' and method 'onLoadingRootClick'");
    target.loadingRoot = Utils.castView(view, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    loadingRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadingRootClick();
      }
    });
    target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
    target.winRoot = Utils.findRequiredViewAsType(source, R.id.winRoot, "field 'winRoot'", ViewGroup.class);
    target.casinoElements = Utils.findRequiredViewAsType(source, R.id.casinoElements, "field 'casinoElements'", Group.class);
    target.casinoRoulette = Utils.findRequiredViewAsType(source, R.id.casinoSpinImage, "field 'casinoRoulette'", ImageView.class);
    target.rays = Utils.findRequiredViewAsType(source, R.id.rays, "field 'rays'", ImageView.class);
    target.lightL = Utils.findRequiredViewAsType(source, R.id.lightL, "field 'lightL'", ImageView.class);
    target.lightR = Utils.findRequiredViewAsType(source, R.id.lightR, "field 'lightR'", ImageView.class);
    // casinoBtn is kept as a plain View with no cast and no listener.
    target.casinoBtn = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn'");
    view = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyPremiumClick'");
    target.buyPremiumBtn = Utils.castView(view, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
    buyPremiumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    // The sale background has no field; tapping it calls onBuyPremiumClick, the same handler as
    // buyPremiumBtn.
    view = Utils.findRequiredView(source, R.id.premium_sale_background, "method 'onBuyPremiumClick'");
    premiumSaleBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyPremiumClick();
      }
    });
    // casinoImage only receives a listener; the casino views the target holds are the group and
    // images bound above.
    view = Utils.findRequiredView(source, R.id.casinoImage, "method 'onCasinoClick'");
    casinoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCasinoClick();
      }
    });
  }

  /**
   * Call this at most once: each kept view is nulled after its listener is cleared, so a second
   * call throws NullPointerException.
   */
  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    playView.setOnClickListener(null);
    playView = null;
    loadingRootView.setOnClickListener(null);
    loadingRootView = null;
    buyPremiumBtnView.setOnClickListener(null);
    buyPremiumBtnView = null;
    premiumSaleBackgroundView.setOnClickListener(null);
    premiumSaleBackgroundView = null;
    casinoImageView.setOnClickListener(null);
    casinoImageView = null;
  }
}
