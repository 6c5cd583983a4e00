/*
 * Binds the rope screen's game view and preview view, and routes undo button taps to onUndoClick
 * through a debouncing listener; unbind nulls the views and detaches that listener, then lets the
 * base binding clear the shared fields.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.RopeGameView;
import com.jalsario.smart.puzzles.game.view.RopePreviewView;

public class RopeGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private RopeGameActivity target;

  /**
   * Held only so unbind can remove the undo listener.
   */
  private View undoBtnView;

  public RopeGameActivity_ViewBinding(final RopeGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", RopeGameView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", RopePreviewView.class);
    View view;
    // Throws, naming onUndoClick, if the layout has no undo button.
    view = Utils.findRequiredView(source, R.id.undoBtn, "method 'onUndoClick'");
    undoBtnView = view;
    // Debounced, so a burst of rapid taps on undo is handled as a single tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUndoClick();
      }
    });
  }

  @Override
  public void unbind() {
    RopeGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.previewView = null;

    undoBtnView.setOnClickListener(null);
    undoBtnView = null;

    super.unbind();
  }
}
