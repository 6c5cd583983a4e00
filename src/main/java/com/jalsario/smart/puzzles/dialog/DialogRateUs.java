/*
 * A non-cancelable rating prompt titled with the app name. Picking a star value reports a low or a
 * full rating to the caller after a short pause, and then closes the dialog. The close button also
 * counts as a low rating, and remote config decides when, if ever, it scales into view.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;

import java.util.Locale;

public class DialogRateUs extends BaseDialog {
  private RatingListener ratingListener;

  @BindView(R.id.unlockGameName)
  TextView title;

  @BindView(R.id.rateBar)
  RatingBar rateBar;

  @BindView(R.id.close)
  View closeBtn;

  public interface RatingListener {
    void onLowRating();

    void onRated(int rating);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_rate_us;
  }

  public DialogRateUs(Context context, RatingListener ratingListener) {
    super(context);

    setCancelable(false);

    this.ratingListener = ratingListener;

    // The rate_us_title string must take the app name as its single format argument.
    title.setText(String.format(Locale.getDefault(), getContext().getString(R.string.rate_us_title),
        getContext().getString(R.string.app_name)));

    rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, final float v, boolean b) {
        // The 300 ms delay lets the chosen stars show before the dialog closes.
        ratingBar.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Ratings of 3.0 or less go to onLowRating. Anything higher is truncated to an int, so
            // 4.5 reports onRated(4) and 5.0 reports onRated(5).
            if (v <= 3.0f) {
              ratingListener.onLowRating();
            } else {
              ratingListener.onRated((int) v);
            }

            dismiss();
          }
        }, 300);
      }
    });

    // A negative delay from remote config skips the animation, and the close button stays as the
    // layout draws it.
    long closeBtnDelay = RemoteConfigManager.getInstance().getRateUsCloseBtnDelay();
    if (closeBtnDelay >= 0) {
      AnimationBuilder builder = ViewAnimator.animate(closeBtn);
      builder.startDelay(closeBtnDelay);
      builder.duration(300);
      builder.scale(0, 1);
      builder.start();
    }
  }

  @OnClick(R.id.close)
  void onCloseClick() {
    // Closing without rating is reported the same way as a low rating.
    ratingListener.onLowRating();
    dismiss();
  }
}
