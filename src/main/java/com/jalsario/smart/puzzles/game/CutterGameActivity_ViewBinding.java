/*
 * Wires CutterGameActivity's game view and progress text to views found under the given root, and
 * releases them on unbind, while the base binding handles the fields shared by all game screens.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.CutterGameView;

public class CutterGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private CutterGameActivity target;

  public CutterGameActivity_ViewBinding(CutterGameActivity target, View source) {
    super(target, source);
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted string only names the
    // field in that error.
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", CutterGameView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    CutterGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.progressText = null;

    super.unbind();
  }
}
