/*
 * Binds the percents screen's game view after the base bindings, and on unbind clears it before
 * the base binding clears its own fields.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.PercentsGameView;

public class PercentsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private PercentsGameActivity target;

  public PercentsGameActivity_ViewBinding(final PercentsGameActivity target, View source) {
    super(target, source);
    this.target = target;

    // A missing gameView, or one of another type, fails here with an error naming the field.
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", PercentsGameView.class);
  }

  @Override
  public void unbind() {
    PercentsGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    super.unbind();
  }
}
