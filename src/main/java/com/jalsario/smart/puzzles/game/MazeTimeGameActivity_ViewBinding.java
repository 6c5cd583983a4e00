/*
 * Adds the countdown text view to the maze bindings: the super constructor binds the game view and
 * base views first, and unbind clears the time view before the maze and base fields.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class MazeTimeGameActivity_ViewBinding extends MazeGameActivity_ViewBinding {
  private MazeTimeGameActivity target;

  public MazeTimeGameActivity_ViewBinding(MazeTimeGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.timeLeft = Utils.findRequiredViewAsType(source, R.id.timeLeft, "field 'timeLeft'", TextView.class);
  }

  @Override
  public void unbind() {
    MazeTimeGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLeft = null;

    super.unbind();
  }
}
