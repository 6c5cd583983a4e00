/*
 * Butter Knife binding for TangramGameActivity. After the base bindings, it assigns the required
 * view with id gameView, typed as TangramGameView, to the activity's gameView field.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;

import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.TangramGameView;

public class TangramGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  public TangramGameActivity_ViewBinding(TangramGameActivity target, View source) {
    super(target, source);

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", TangramGameView.class);
  }
}
