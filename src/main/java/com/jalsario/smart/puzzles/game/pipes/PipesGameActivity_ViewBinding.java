package com.jalsario.smart.puzzles.game.pipes;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.b.b_2;
import butterknife.b.c_2;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;

/**
 * Binds the views of the activity layout into the activity's fields by id and routes clicks on
 * R.id.restart to onRestartClick.
 */
public class PipesGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  /**
   * Holds the restart view whose click listener is set in the constructor.
   */
  private View restartView;

  public PipesGameActivity_ViewBinding(PipesGameActivity target, View source) {
    super(target, source);

    target.mContainer = c_2.d(source, R.id.play_container, "field 'mContainer'", ConstraintLayout.class);
    target.tempGameView = c_2.d(source, R.id.playFieldView, "field 'tempGameView'", FrameLayout.class);
    target.movesBackground = c_2.c(source, R.id.movesBackground, "field 'movesBackground'");
    target.movesCount = c_2.d(source, R.id.movesCount, "field 'movesCount'", TextView.class);
    target.movesLabel = c_2.d(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
    View view;
    view = c_2.c(source, R.id.restart, "method 'onRestartClick'");
    restartView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View clickedView) {
        target.onRestartClick();
      }
    });
  }
}
