/*
 * Binds the maze screen's game view on top of the base game bindings, and on unbind drops it
 * before the base binding clears its own fields; MazeTimeGameActivity_ViewBinding builds on this
 * class.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.MazeGameView;

public class MazeGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private MazeGameActivity target;

  public MazeGameActivity_ViewBinding(MazeGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", MazeGameView.class);
  }

  @Override
  public void unbind() {
    MazeGameActivity target = this.target;
    // A repeated unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;

    super.unbind();
  }
}
