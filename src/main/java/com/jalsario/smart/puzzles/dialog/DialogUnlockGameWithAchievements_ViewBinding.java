/*
 * Wires the DialogUnlockGameWithAchievements dialog to its inflated layout using ButterKnife. The
 * constructor looks up each view in source by resource id and stores it in the dialog's
 * package-visible field. It attaches a DebouncingOnClickListener that forwards taps to the
 * dialog's handler. All six achievement images route to the same onAchievementClick, while the
 * unlock-with-achievements text, the gem unlock button, close and premium each go to their own
 * method. Binding needs the layout already inflated into source, since a missing id or a view of
 * the wrong type makes the lookup throw instead of leaving the field null.
 */
package com.jalsario.smart.puzzles.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.smart.puzzles.R;

public class DialogUnlockGameWithAchievements_ViewBinding implements Unbinder {
  /**
   * Each viewN keeps the view that received the Nth click listener, in binding order: view1 to
   * view6 are the achievement images, view7 the unlock-achievement text, view8 the gem unlock
   * button, view9 close and view10 premium.
   */
  private View view1;
  private View view2;
  private View view3;
  private View view4;
  private View view5;
  private View view6;
  private View view7;
  private View view8;
  private View view9;
  private View view10;

  public DialogUnlockGameWithAchievements_ViewBinding(final DialogUnlockGameWithAchievements target, View source) {
    View view;
    // The quoted description only feeds the error message ButterKnife raises when the id is absent
    // or the view has another type; it does not affect binding.
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
    target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    // For views that need both a field and a listener, the plain View is found first and then cast
    // for the field, so the same object is used uncast for setOnClickListener.
    view = Utils.findRequiredView(source, R.id.achievement1, "field 'achievement1' and method 'onAchievementClick'");
    target.achievement1 = Utils.castView(view, R.id.achievement1, "field 'achievement1'", ImageView.class);
    view1 = view;
    // The debouncing listener drops a tap that arrives before the previous click's posted
    // re-enable has run, so a quick double tap calls onAchievementClick once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement2, "field 'achievement2' and method 'onAchievementClick'");
    target.achievement2 = Utils.castView(view, R.id.achievement2, "field 'achievement2'", ImageView.class);
    view2 = view;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement3, "field 'achievement3' and method 'onAchievementClick'");
    target.achievement3 = Utils.castView(view, R.id.achievement3, "field 'achievement3'", ImageView.class);
    view3 = view;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement4, "field 'achievement4' and method 'onAchievementClick'");
    target.achievement4 = Utils.castView(view, R.id.achievement4, "field 'achievement4'", ImageView.class);
    view4 = view;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement5, "field 'achievement5' and method 'onAchievementClick'");
    target.achievement5 = Utils.castView(view, R.id.achievement5, "field 'achievement5'", ImageView.class);
    view5 = view;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievement6, "field 'achievement6' and method 'onAchievementClick'");
    target.achievement6 = Utils.castView(view, R.id.achievement6, "field 'achievement6'", ImageView.class);
    view6 = view;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAchievementClick();
      }
    });
    // The progress bar is bound as a field only; no listener is attached to it.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.achievementProgressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.unlockAchievement, "field 'unlockAchievement' and method 'onUnlockAchievementsClick'");
    target.unlockAchievement = Utils.castView(view, R.id.unlockAchievement, "field 'unlockAchievement'", TextView.class);
    view7 = view;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockAchievementsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.unlockGameBtn, "field 'unlockForGemsBtn' and method 'onUnlockClick'");
    // The field is named unlockForGemsBtn but the layout id is unlockGameBtn, and both this lookup
    // and the cast must keep using that id.
    target.unlockForGemsBtn = Utils.castView(view, R.id.unlockGameBtn, "field 'unlockForGemsBtn'", ViewGroup.class);
    view8 = view;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick();
      }
    });
    // close and premiumBtn get listeners only, with no dialog field, so the dialog reacts to their
    // taps but holds no reference to these views.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view9 = view;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.premiumBtn, "method 'onPremiumClick'");
    view10 = view;
    view10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPremiumClick();
      }
    });
  }

  public void unbind() {
  }
}
