/*
 * Connects a DialogBuyPacks to an inflated view tree. The constructor looks up each annotated view
 * by ID and stores it in the dialog's fields, then finds the three buttons, gives each a
 * debouncing listener that calls the matching handler, and keeps the buttons. unbind later
 * detaches those listeners and drops the references, so it has to come after the constructor and
 * run only once.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogBuyPacks_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear the listener; the button itself is not a field of the dialog.
   */
  private View unlockAllGamesBtnView;

  private View removeAdsBtnView;

  private View closeBtnView;

  public DialogBuyPacks_ViewBinding(final DialogBuyPacks target, View source) {
    // findRequiredViewAsType throws when source has no view with this ID or the view is not of the
    // given class; the quoted text names the field in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.leftSpace = Utils.findRequiredViewAsType(source, R.id.leftSpace, "field 'leftSpace'", Space.class);
    target.rightSpace = Utils.findRequiredViewAsType(source, R.id.rightSpace, "field 'rightSpace'", Space.class);
    // The target field is a plain View, so no type check or cast is needed.
    target.unlockAllGamesBackground = Utils.findRequiredView(source, R.id.packUnlockAllGamesBackground, "field 'unlockAllGamesBackground'");
    target.unlockAllGamesHintCount = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesHintCount, "field 'unlockAllGamesHintCount'", TextView.class);
    target.unlockAllGamesPrice = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesPrice, "field 'unlockAllGamesPrice'", TextView.class);
    target.unlockAllGamesElements = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesElements, "field 'unlockAllGamesElements'", Group.class);
    target.removeAdsBackground = Utils.findRequiredView(source, R.id.packRemoveAdsBackground, "field 'removeAdsBackground'");
    target.removeAdsHintCount = Utils.findRequiredViewAsType(source, R.id.removeAdsHintCount, "field 'removeAdsHintCount'", TextView.class);
    target.removeAdsPrice = Utils.findRequiredViewAsType(source, R.id.removeAdsPrice, "field 'removeAdsPrice'", TextView.class);
    target.removeAdsElements = Utils.findRequiredViewAsType(source, R.id.removeAdsElements, "field 'removeAdsElements'", Group.class);
    View view;
    view = Utils.findRequiredView(source, R.id.buyUnlockAllGamesBtn, "method 'onUnlockAllGamesClick'");
    unlockAllGamesBtnView = view;
    // DebouncingOnClickListener drops further clicks until its posted re-enable runs, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockAllGamesClick();
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.buyRemoveAdsBtn, "method 'onRemoveAdsClick'");
    removeAdsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAdsClick();
        throw null;
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
        throw null;
      }
    });
  }

  @Override
  public void unbind() {
    // The fields are nulled right after their listeners are removed, so unbind may run only once
    // per binding.
    unlockAllGamesBtnView.setOnClickListener(null);
    unlockAllGamesBtnView = null;
    removeAdsBtnView.setOnClickListener(null);
    removeAdsBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
