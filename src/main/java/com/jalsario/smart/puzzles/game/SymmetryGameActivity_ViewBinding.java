/*
 * Butter Knife binding for SymmetryGameActivity. After the base binding runs, it looks up the
 * progress bar, the grid container and the hint views by id and assigns them to the activity's
 * fields. It also wires the pause button to onPauseClick.
 */
package com.jalsario.smart.puzzles.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BaseGameActivity_ViewBinding;

public class SymmetryGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private View pauseBtnView;

  public SymmetryGameActivity_ViewBinding(final SymmetryGameActivity target, View source) {
    super(target, source);

    // Each required lookup throws when the layout lacks the id or, for typed lookups, when the
    // view has another type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.roundCornerProgressBar, "field 'progressBar'", ProgressBar.class);
    target.gridContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'gridContainer'", ViewGroup.class);
    target.hintsBackground = Utils.findRequiredView(source, R.id.menuHintBackground, "field 'hintsBackground'");
    target.hintCount = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount'");
    target.hintBtn = Utils.findRequiredView(source, R.id.hintBtn, "field 'hintBtn'");
    target.bulb = Utils.findRequiredView(source, R.id.bulb, "field 'bulb'");
    View view;
    view = Utils.findRequiredView(source, R.id.pauseBtn, "method 'onPauseClick'");
    pauseBtnView = view;
    // Butter Knife's debouncing listener drops a click that arrives right after another, so rapid
    // taps open one settings dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPauseClick();
      }
    });
  }
}
