/*
 * Binds LinesGameActivity's game view and sends clicks on the undo button to onUndoClick. Unbind
 * detaches that listener, drops both references and then lets the base binding clear its own
 * fields.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.LinesGameView;

public class LinesGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private LinesGameActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View undoBtnView;

  public LinesGameActivity_ViewBinding(final LinesGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", LinesGameView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.undoBtn, "method 'onUndoClick'");
    undoBtnView = view;
    // The debouncing listener drops a click that lands before the previous one has been handled,
    // so a quick double tap calls onUndoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUndoClick();
      }
    });
  }

  @Override
  public void unbind() {
    LinesGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    undoBtnView.setOnClickListener(null);
    undoBtnView = null;

    super.unbind();
  }
}
