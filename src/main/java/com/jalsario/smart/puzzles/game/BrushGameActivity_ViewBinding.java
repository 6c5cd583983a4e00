/*
 * ButterKnife binding for BrushGameActivity: after the base binding sets the shared game views, it
 * binds the board and the turns label, and unbind clears both before handing over to the base.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.BrushGameView;

public class BrushGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private BrushGameActivity target;

  public BrushGameActivity_ViewBinding(BrushGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", BrushGameView.class);
    // Both views are required, so a layout missing either one, or holding the wrong type, throws
    // here.
    target.turnsCount = Utils.findRequiredViewAsType(source, R.id.turnsCount, "field 'turnsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    BrushGameActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.turnsCount = null;

    // Runs last, so the base views are cleared after this class's own fields.
    super.unbind();
  }
}
