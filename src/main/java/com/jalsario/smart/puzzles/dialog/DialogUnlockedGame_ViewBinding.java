/*
 * Binds the name and preview of DialogUnlockedGame by id and routes debounced taps on playGameBtn
 * to onUnlockClick and on close to onCloseClick. A missing id or wrong view type makes the
 * constructor throw.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogUnlockedGame_ViewBinding implements Unbinder {
  /**
   * view1 keeps the play button and view2 the close view that received the listeners.
   */
  private View view1;
  private View view2;

  public DialogUnlockedGame_ViewBinding(final DialogUnlockedGame target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    // The layout id is playGameBtn but the handler is onUnlockClick, so the play button is what
    // triggers the caller's listener.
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
