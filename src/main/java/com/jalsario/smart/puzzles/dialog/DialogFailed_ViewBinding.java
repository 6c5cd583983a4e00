/*
 * Binds the failed-level dialog's views into a DialogFailed target and wires its home, replay and
 * skip buttons. Each lookup throws if the id is missing or has the wrong type. So the layout must
 * contain the skip controls even when they stay hidden. The three button views are kept so unbind
 * can detach their listeners.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogFailed_ViewBinding implements Unbinder {
  private View homeBtnView;

  private View replayBtnView;

  private View skipBtnView;

  /**
   * These fields must be set before DialogFailed's constructor reads failedLevel, failedIcon and
   * skipElements.
   */
  public DialogFailed_ViewBinding(final DialogFailed target, View source) {
    target.failedLevel = Utils.findRequiredViewAsType(source, R.id.failedLevel, "field 'failedLevel'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", ViewGroup.class);
    target.skipElements = Utils.findRequiredViewAsType(source, R.id.skipElements, "field 'skipElements'", Group.class);
    // failedIcon is taken as a plain View with no cast, since the dialog only changes its
    // visibility.
    target.failedIcon = Utils.findRequiredView(source, R.id.failedIcon, "field 'failedIcon'");
    target.loadingRoot = Utils.findRequiredViewAsType(source, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    View view;
    // The buttons are not stored on the target; each only forwards debounced clicks to its
    // handler.
    view = Utils.findRequiredView(source, R.id.failedHomeBtn, "method 'onHomeClick'");
    homeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.failedReplayBtn, "method 'onReplayClick'");
    replayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplayClick();
      }
    });
    // The skip button is wired even while its group is hidden, so it works as soon as
    // showSkipElements makes it visible.
    view = Utils.findRequiredView(source, R.id.skip_btn, "method 'onSkipClick'");
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Detaches the click listeners; the view fields on the target keep their values.
    homeBtnView.setOnClickListener(null);
    homeBtnView = null;
    replayBtnView.setOnClickListener(null);
    replayBtnView = null;
    skipBtnView.setOnClickListener(null);
    skipBtnView = null;
  }
}
