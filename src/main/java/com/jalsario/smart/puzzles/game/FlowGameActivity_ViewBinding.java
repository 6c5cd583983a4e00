/*
 * Binds FlowGameActivity's game view from the root view after the base class has bound its fields,
 * and on unbind clears it before the base class clears the shared ones.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.FlowGameView;

public class FlowGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private FlowGameActivity target;

  public FlowGameActivity_ViewBinding(final FlowGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", FlowGameView.class);
  }

  @Override
  public void unbind() {
    FlowGameActivity target = this.target;
    // A second unbind fails here, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    super.unbind();
  }
}
