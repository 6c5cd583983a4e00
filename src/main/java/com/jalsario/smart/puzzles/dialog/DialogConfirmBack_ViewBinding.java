/*
 * Wires the "no" and "yes" buttons of a DialogConfirmBack to its onNoClick and onYesClick
 * handlers, each through Butter Knife's debouncing click listener, which drops rapid repeat
 * clicks. Nothing is stored in target fields; unbind only detaches the two listeners.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogConfirmBack_ViewBinding implements Unbinder {
  private View noBtnView;

  private View yesBtnView;

  /**
   * Both lookups throw if the source view lacks the no or yes id. Binding therefore fails early
   * rather than leaving a button with no handler.
   */
  public DialogConfirmBack_ViewBinding(final DialogConfirmBack target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.no, "method 'onNoClick'");
    noBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yes, "method 'onYesClick'");
    yesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    noBtnView.setOnClickListener(null);
    noBtnView = null;
    yesBtnView.setOnClickListener(null);
    yesBtnView = null;
  }
}
