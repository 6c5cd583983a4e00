/*
 * ButterKnife binding for ColorsGameActivity: on top of the shared game views bound by
 * BaseGameActivity_ViewBinding, it binds gameView and clears it again on unbind.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.ColorsGameView;

public class ColorsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private ColorsGameActivity target;

  public ColorsGameActivity_ViewBinding(ColorsGameActivity target, View source) {
    super(target, source);
    this.target = target;

    // Throws if the layout has no gameView or it is not a ColorsGameView.
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", ColorsGameView.class);
  }

  @Override
  public void unbind() {
    ColorsGameActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    // Runs last, so the base views are cleared after this class's own field.
    super.unbind();
  }
}
