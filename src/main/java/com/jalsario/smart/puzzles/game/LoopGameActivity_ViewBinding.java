/*
 * Binds LoopGameActivity's play field, move counter, label and counter background, and sends
 * clicks on the restart button to onRestartClick. Unbind nulls the four fields, detaches the
 * restart listener and then lets the base binding clear its own.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;

public class LoopGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private LoopGameActivity target;
  private View restartView;

  public LoopGameActivity_ViewBinding(final LoopGameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.playFieldView = Utils.findRequiredViewAsType(source, R.id.playFieldView, "field 'playFieldView'", FrameLayout.class);
    // movesBackground is a plain View, so it is looked up without a type check.
    target.movesBackground = Utils.findRequiredView(source, R.id.movesBackground, "field 'movesBackground'");
    target.movesCount = Utils.findRequiredViewAsType(source, R.id.movesCount, "field 'movesCount'", TextView.class);
    target.movesLabel = Utils.findRequiredViewAsType(source, R.id.movesLabel, "field 'movesLabel'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.restart, "method 'onRestartClick'");
    restartView = view;
    // A click that lands before the previous one has been handled is dropped, so a quick double
    // tap calls onRestartClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestartClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoopGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playFieldView = null;
    target.movesBackground = null;
    target.movesCount = null;
    target.movesLabel = null;

    // The listener refers to the activity, so it is removed before the view reference is dropped.
    restartView.setOnClickListener(null);
    restartView = null;

    super.unbind();
  }
}
