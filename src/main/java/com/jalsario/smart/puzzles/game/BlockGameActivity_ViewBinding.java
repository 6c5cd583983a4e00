/*
 * ButterKnife binding for BlockGameActivity: on top of the shared game views bound by
 * BaseGameActivity_ViewBinding, it binds gameView and clears it again on unbind.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.BlockGameView;

public class BlockGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private BlockGameActivity target;

  public BlockGameActivity_ViewBinding(final BlockGameActivity target, View source) {
    // The base binding runs first, so the shared views are set before this class adds its own.
    super(target, source);
    this.target = target;

    // Throws if the layout has no gameView or it is not a BlockGameView.
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", BlockGameView.class);
  }

  @Override
  public void unbind() {
    BlockGameActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    // The base views are cleared after this class's own field, reversing the binding order.
    super.unbind();
  }
}
