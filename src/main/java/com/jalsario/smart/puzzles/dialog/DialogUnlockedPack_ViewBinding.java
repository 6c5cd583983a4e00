/*
 * Attaches debounced click listeners to playGameBtn and close that call DialogUnlockedPack's
 * onUnlockClick and onCloseClick. No fields are bound, and a missing id makes the constructor
 * throw.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogUnlockedPack_ViewBinding implements Unbinder {
  /**
   * view1 keeps the play button and view2 the close view, in listener order.
   */
  private View view1;
  private View view2;

  public DialogUnlockedPack_ViewBinding(final DialogUnlockedPack target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.playGameBtn, "method 'onUnlockClick'");
    view1 = view ;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2 = view ;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  public void unbind() {
  }
}
