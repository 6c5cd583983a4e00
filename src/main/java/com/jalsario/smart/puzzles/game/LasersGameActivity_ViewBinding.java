/*
 * Binds LasersGameActivity's game view from the root view and clears it on unbind, with the base
 * binding looking after the fields shared by every game screen.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.LasersGameView;

public class LasersGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private LasersGameActivity target;

  public LasersGameActivity_ViewBinding(LasersGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", LasersGameView.class);
  }

  @Override
  public void unbind() {
    LasersGameActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null before releasing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    super.unbind();
  }
}
