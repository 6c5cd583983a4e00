/*
 * Wires the exit dialog's "no" and "yes" buttons to DialogExit's onNoClick and onYexyClick
 * handlers through debounced listeners. It keeps the target only so that unbind can detect a
 * repeated call.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogExit_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared on the first unbind. A null value therefore means the
   * bindings were already removed.
   */
  private DialogExit target;

  private View noBtnView;

  private View yesBtnView;

  /**
   * Both lookups throw if the source lacks the no or yes id. No view is stored into the target,
   * because DialogExit has no bound fields.
   */
  public DialogExit_ViewBinding(final DialogExit target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.no, "method 'onNoClick'");
    noBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yes, "method 'onYexyClick'");
    yesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYexyClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogExit target = this.target;
    // A second unbind fails here with IllegalStateException, before touching the listener fields
    // that the first call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    noBtnView.setOnClickListener(null);
    noBtnView = null;
    yesBtnView.setOnClickListener(null);
    yesBtnView = null;
  }
}
