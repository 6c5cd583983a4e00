/*
 * Binds PipesGameActivity's views. The constructor lets the base binding run first, then looks up
 * each required view by id in source and assigns it to the target field, and forwards clicks on
 * the restart view to onRestartClick. Butter Knife's findRequired lookups throw when an id is
 * missing from the layout.
 */
package com.jalsario.smart.puzzles.game.pipes;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;

public class PipesGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  /**
   * The restart view is kept after its click listener has been set.
   */
  private View restartView;

  public PipesGameActivity_ViewBinding(PipesGameActivity target, View source) {
    super(target, source);

    // Each description string names the field or method and appears in the error raised when that
    // view is not found.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.play_container, "field 'mContainer'", ConstraintLayout.class);
    target.tempGameView = Utils.findRequiredViewAsType(source, R.id.playFieldView, "field 'tempGameView'", FrameLayout.class);
    target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
    target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
    target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.restart, "method 'onRestartClick'");
    restartView = view;
    // The debouncing listener drops a click that follows too quickly on another, so a fast double
    // tap does not call onRestartClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRestartClick();
      }
    });
  }
}
