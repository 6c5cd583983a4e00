/*
 * Binds JewelsGameActivity's game view and progress bar from the root view. The base binding is
 * set up first and cleared last, so the shared fields outlive these two.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.JewelsGameView;
import com.jalsario.smart.puzzles.view.JewelsProgressBar;

public class JewelsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private JewelsGameActivity target;

  public JewelsGameActivity_ViewBinding(final JewelsGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", JewelsGameView.class);
    // The bar is found by the jewelsProgressBar id, not by its field name; a missing or wrongly
    // typed view throws.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.jewelsProgressBar, "field 'progressBar'", JewelsProgressBar.class);
  }

  @Override
  public void unbind() {
    JewelsGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.progressBar = null;

    super.unbind();
  }
}
