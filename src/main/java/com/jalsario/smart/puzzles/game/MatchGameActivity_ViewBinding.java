/*
 * Binds the match screen's game view and answer text from the layout once the base binding has
 * bound the shared views, and clears both again in unbind.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.MatchGameView;

public class MatchGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private MatchGameActivity target;

  public MatchGameActivity_ViewBinding(MatchGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", MatchGameView.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'answerText'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchGameActivity target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.answerText = null;

    // The base binding clears its own fields last, after this class has cleared its fields.
    super.unbind();
  }
}
