/*
 * Binds DialogUnlockGame to its layout: the name, description, price and preview views are looked
 * up by id into fields, and five clickable views get DebouncingOnClickListeners that call the
 * dialog's try-demo, progress, unlock, close and premium handlers. tryDemoBtn and
 * videoLoadingContainer are stored as ViewGroup fields as well as being clickable, while the
 * unlock, close and premium views are wired to methods only. A missing id or wrong view type makes
 * the constructor throw.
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

public class DialogUnlockGame_ViewBinding implements Unbinder {
  /**
   * view1 to view5 keep, in order, the try-demo button, loading container, unlock button, close
   * and premium views that carry the listeners.
   */
  private View view1;
  private View view2;
  private View view3;
  private View view4;
  private View view5;

  public DialogUnlockGame_ViewBinding(final DialogUnlockGame target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
    target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tryDemoBtn, "field 'tryDemoBtn' and method 'onTryDemoClick'");
    target.tryDemoBtn = Utils.castView(view, R.id.tryDemoBtn, "field 'tryDemoBtn'", ViewGroup.class);
    view1 = view;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTryDemoClick();
      }
    });
    // Giving the loading container a click listener makes it clickable, so taps on it are consumed
    // and reach onProgressClick rather than the views underneath.
    view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
    target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
    view2 = view;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.unlockGameBtn, "method 'onUnlockClick'");
    view3 = view;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view4 = view;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.premiumBtn, "method 'onPremiumClick'");
    view5 = view;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPremiumClick();
      }
    });
  }

  public void unbind() {
  }
}
