/*
 * Binds the rating dialog's title, rating bar and close view into a DialogRateUs target, and wires
 * the close view's debounced clicks to onCloseClick. Lookups throw on a missing id or wrong type.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogRateUs_ViewBinding implements Unbinder {
  private View closeBtnView;

  /**
   * Binding must finish before DialogRateUs's constructor uses title, rateBar and closeBtn.
   */
  public DialogRateUs_ViewBinding(final DialogRateUs target, View source) {
    target.title = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'title'", TextView.class);
    target.rateBar = Utils.findRequiredViewAsType(source, R.id.rateBar, "field 'rateBar'", RatingBar.class);
    View view;
    // The close view is stored on the target as closeBtn, for its scale animation, and also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.close, "field 'closeBtn' and method 'onCloseClick'");
    target.closeBtn = view;
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
