/*
 * Butter Knife binding for UnblockGameActivity. Once the base binding has run, it assigns the game
 * view, the moves background, the moves count and the moves label from the layout to the
 * activity's fields. It also attaches a debouncing click listener on the restart button that calls
 * onRestartClick.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;
import com.jalsario.smart.puzzles.game.view.UnblockGameView;

public class UnblockGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private View restartBtnView;

  public UnblockGameActivity_ViewBinding(final UnblockGameActivity target, View source) {
    super(target, source);

    // Each lookup throws when the id is missing or, for typed lookups, when the view has another
    // type.
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", UnblockGameView.class);
    target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
    target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
    target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.restartBtn, "method 'onRestartClick'");
    restartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestartClick();
      }
    });
  }
}
