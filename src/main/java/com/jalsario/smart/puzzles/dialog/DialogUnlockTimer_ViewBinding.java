/*
 * Binds DialogUnlockTimer to its layout. Name, description, countdown text and preview are looked
 * up by id into fields; tryDemoBtn and videoLoadingContainer become both fields and click targets,
 * and close is a click target only. Every click goes through a DebouncingOnClickListener to the
 * matching dialog method. Any missing id or mismatched view type makes the constructor throw.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogUnlockTimer_ViewBinding implements Unbinder {
  /**
   * view1 to view3 keep the try-demo button, loading container and close view, in the order their
   * listeners were set.
   */
  private View view1;
  private View view2;
  private View view3;

  public DialogUnlockTimer_ViewBinding(final DialogUnlockTimer target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
    target.gameUnlockTimer = Utils.findRequiredViewAsType(source, R.id.unlockTimer, "field 'gameUnlockTimer'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    // Although the id is tryDemoBtn, taps here call onShowVideoClick, which calls showRewardedAd.
    view = Utils.findRequiredView(source, R.id.tryDemoBtn, "field 'tryDemoBtn' and method 'onShowVideoClick'");
    target.tryDemoBtn = Utils.castView(view, R.id.tryDemoBtn, "field 'tryDemoBtn'", ViewGroup.class);
    view1 = view;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVideoClick();
      }
    });
    // This container is both the view returned by getAdView and a click target whose handler does
    // nothing.
    view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
    target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
    view2 = view;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view3 = view;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  public void unbind() {
  }
}
