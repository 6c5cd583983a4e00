/*
 * Binds the path screen's game view and wires the restart button to onRestartClick; unbind removes
 * that click listener and drops the references before the base binding clears its fields.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.PathGameView;

public class PathGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private PathGameActivity target;

  /**
   * Kept only so unbind can detach the restart listener.
   */
  private View restartBtnView;

  public PathGameActivity_ViewBinding(final PathGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", PathGameView.class);
    View view;
    // If the layout has no restart button this fails with an error naming onRestartClick.
    view = Utils.findRequiredView(source, R.id.restartBtn, "method 'onRestartClick'");
    restartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestartClick();
      }
    });
  }

  @Override
  public void unbind() {
    PathGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    // Detaching the listener stops a later tap from calling into the unbound activity.
    restartBtnView.setOnClickListener(null);
    restartBtnView = null;

    super.unbind();
  }
}
