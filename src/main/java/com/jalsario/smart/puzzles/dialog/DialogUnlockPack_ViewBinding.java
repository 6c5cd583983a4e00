/*
 * Binds DialogUnlockPack's name, description, price and preview views by id and routes taps on the
 * unlock button and close view through DebouncingOnClickListeners to onUnlockClick and
 * onCloseClick. Each lookup throws if its id is missing or the view has the wrong type, so the
 * layout must contain all six ids.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogUnlockPack_ViewBinding implements Unbinder {
  /**
   * view1 holds the unlock button and view2 the close view that received the listeners.
   */
  private View view1;
  private View view2;

  public DialogUnlockPack_ViewBinding(final DialogUnlockPack target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
    target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unlockGameBtn, "method 'onUnlockClick'");
    view1 = view ;
    // Debouncing drops a second tap that arrives before the first tap's re-enable has run, which
    // keeps a double tap from running onUnlockClick twice.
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
