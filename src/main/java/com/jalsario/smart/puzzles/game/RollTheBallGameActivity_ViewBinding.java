/*
 * Binds the main board, hint board, ball image and moves label after the base bindings; unbind
 * nulls all four before the base binding clears its own fields.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.RollTheBallGameView;

public class RollTheBallGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private RollTheBallGameActivity target;

  public RollTheBallGameActivity_ViewBinding(RollTheBallGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", RollTheBallGameView.class);
    // Both boards use the same view type under different ids.
    target.hintView = Utils.findRequiredViewAsType(source, R.id.hintView, "field 'hintView'", RollTheBallGameView.class);
    target.ball = Utils.findRequiredViewAsType(source, R.id.ball, "field 'ball'", ImageView.class);
    target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
  }

  @Override
  public void unbind() {
    RollTheBallGameActivity target = this.target;
    // Throws if unbind already ran, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.hintView = null;
    target.ball = null;
    target.movesCount = null;

    super.unbind();
  }
}
