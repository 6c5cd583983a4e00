package com.jalsario.smart.puzzles.dialog;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import c.a.a.a.e_2;

import com.google.android.gms.ads.AdView;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Win dialog for a workout game. It animates workout progress, then either shows the casino
 * roulette or a premium discount on early games, or gems and a Done button on later ones.
 */
public class DialogWinWorkout extends RewardedAdDialog {

  @BindView
  ViewGroup adContainer;
  @BindView
  ViewGroup winRoot;
  @BindView
  TextView message;
  @BindView
  TextView levelNumber;
  @BindView
  ImageView gemsCount;
  @BindView
  ProgressBar progress;
  @BindView
  TextView play;
  @BindView
  ViewGroup loadingRoot;
  @BindView
  ViewGroup buyPremiumBtn;
  @BindView
  TextView premiumPrice;
  @BindView
  Group premiumElements;
  @BindView
  Group casinoElements;
  @BindView
  ImageView casinoRoulette;
  @BindView
  View casinoBtn;
  @BindView
  ImageView rays;
  @BindView
  ImageView lightL;
  @BindView
  ImageView lightR;
  @BindView
  ImageView frame;

  private View.OnClickListener playClickListener;
  private View.OnClickListener backClickListener;

  private int levelIndex;
  private AdView adView;

  private DialogCasino casinoDialog;
  private final int randomValue;
  private e_2 casinoRouletteAnimator;
  private e_2 raysAnimator;
  private e_2 lightLeftAnimator;
  private e_2 lightRightAnimator;

  public DialogWinWorkout(BillingActivity activity,
                          int levelNumber,
                          View.OnClickListener playListener,
                          View.OnClickListener backListener) {
    super(activity);
    // Not cancelable, so back presses go to onBackPressed, which never dismisses the dialog on its
    // own.
    setCancelable(false);
    playClickListener = playListener;
    backClickListener = backListener;

    levelIndex = levelNumber;
    // Range 0–99. onCasinoClick opens the casino without an ad when the value is below 30, which
    // happens in about 30% of dialogs.
    randomValue = new Random().nextInt(100);

    final String[] winMessages = activity.getResources().getStringArray(R.array.string_array_win_messages);
    // this. is needed because the int parameter shadows the TextView field. The number is shown
    // 1-based, so index 0 displays "1". The views must already be bound when super returns.
    this.levelNumber.setText(String.valueOf(levelNumber + 1));
    // An empty message array makes nextInt throw.
    this.message.setText(winMessages[new Random().nextInt(winMessages.length)]);
    activity.getSkuPrice(BillingActivity.getDiscountPremiumSku());
    setupProgressAnimation();

    // 1000 ms matches the progress animation, so the play button appears as the bar finishes.
    play.postDelayed(this::animatePlayButton, 1000);

    SoundManager.playSound(SoundManager.SoundType.WIN);

    // Indices 0–2 count toward the gift counter. Later indices show gems and turn play into a Done
    // button.
    if (levelNumber < 3) {
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
      int counter = prefs
          .getInt("win_dialog_gift_counter", 0) + 1;
      // Every 22nd counted win, for example 22 or 44, shows the roulette instead of the premium
      // offer. shouldShowPremiumOffer reads the stored value, which is still one lower.
      if (counter % 22 == 0) {
        showCasinoRoulette();
      } else if (shouldShowPremiumOffer()) {
        showElementWithAnimation(premiumElements, buyPremiumBtn);
      }
      // Saved only after the checks, so the offer's counter >= 30 test lags one win behind.
      prefs.edit().putInt("win_dialog_gift_counter", counter).apply();
    } else {
      gemsCount.postDelayed(this::startGemsAnimation, 500);
      play.setBackgroundResource(R.drawable.workout_play_btn_selector);
      play.setText(R.string.done);
    }

    // Dismissal stops whichever animators were started; each one stays null unless its branch ran.
    setOnDismissListener(this::releaseAnimations);
  }

  private void updateProgress(ValueAnimator valueAnimator) {
    int value = (int) valueAnimator.getAnimatedValue();
    progress.setProgress(value);
  }

  private void showCasinoRoulette() {
    casinoRouletteAnimator = e_2.h(casinoRoulette)
        .l(new LinearInterpolator())
        .e(1500)
        .u(360f * 2)
        .s(ValueAnimator.INFINITE)
        .t(ValueAnimator.RESTART)
        .y();

    showElementWithAnimation(casinoElements, casinoBtn);
  }

  private void setupProgressAnimation() {
    // One game's share of a 1000-step bar, rounded. With 3 games delta is 333, so index 2 animates
    // from 666 to 999. With 7 games delta is 143, and the last slice ends at 1001, which the bar
    // clamps to its max. An empty list makes delta Integer.MAX_VALUE.
    int delta = (int) (1000f / GameManager.getInstance().getWorkoutDay().getGames().size() + 0.5f );
    final int start = delta * levelIndex;
    final int end = start + delta;

    progress.setMax(1000);
    progress.setProgress(start);

    ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(1000);
    animator.addUpdateListener(this::updateProgress);
    animator.start();
  }

  private void showElementWithAnimation(Group group, View view) {
    group.setVisibility(View.VISIBLE);

    view.setScaleX(0f);
    view.setScaleY(0f);

    e_2.h(view)
        .z(800)
        .l(new LinearInterpolator())
        .e(500)
        .v(0f, 1f)
        .A(view)
        .e(100)
        .r()
        .y();
  }

  /**
   * The offer shows in a one-day window that reopens two days after the window passes. The
   * schedule is written even for VIP users or counts below 30.
   */
  private boolean shouldShowPremiumOffer() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    final String premiumOfferKey = "premium_offer_start_date";
    long premiumOfferStartDate = prefs
        .getLong(premiumOfferKey, 0);

    // The first call schedules the window two days ahead, so that call returns false.
    if (premiumOfferStartDate == 0) {
      long twoDays = TimeUnit.DAYS.toMillis(2);
      premiumOfferStartDate = System.currentTimeMillis() + twoDays;
      prefs.edit().putLong(premiumOfferKey, premiumOfferStartDate).apply();
    }

    // This is computed before any reschedule, so it stays true on the call that passes the window.
    // For example, with a start at T, a call at T+25h shows the offer and moves the next start to
    // T+73h.
    boolean isTimeToShow = System.currentTimeMillis() > premiumOfferStartDate;

    if (System.currentTimeMillis() > premiumOfferStartDate + TimeUnit.DAYS.toMillis(1)) {
      long twoDays = TimeUnit.DAYS.toMillis(2);
      long nextShowTime = System.currentTimeMillis() + twoDays;
      prefs.edit().putLong(premiumOfferKey, nextShowTime).apply();
    }

    int counter = prefs
        .getInt("win_dialog_gift_counter", 0);

    // Called only from the non-roulette branch, so the schedule advances only on those wins.
    return !GameManager.getInstance().getUser().isVip() && isTimeToShow && counter >= 30;
  }

  private void showPlayButton() {
    play.setVisibility(View.VISIBLE);
  }

  private void animatePlayButton() {
    e_2.h(play)
        .e(RemoteConfigManager.getInstance().getPlayButtonRevealDuration())
        .n(this::showPlayButton)
        .v(0f, 1.2f, 1f)
        .y();
  }

  private void startGemsAnimation() {
    gemsCount.setVisibility(View.VISIBLE);
    rays.setVisibility(View.VISIBLE);
    lightL.setVisibility(View.VISIBLE);
    lightR.setVisibility(View.VISIBLE);

    raysAnimator = e_2.h(rays)
        .e(2000)
        .b(0.5f, 1f, 1f, 0.5f)
        .t(ValueAnimator.REVERSE)
        .s(ValueAnimator.INFINITE)
        .y();

    lightLeftAnimator = e_2.h(lightL)
        .e(2200)
        .b(0f, 1f, 1f, 0f)
        .t(ValueAnimator.REVERSE)
        .s(ValueAnimator.INFINITE)
        .y();

    lightRightAnimator = e_2.h(lightR)
        .z(1500)
        .e(3100)
        .b(0f, 1f, 1f, 0f)
        .t(ValueAnimator.REVERSE)
        .s(ValueAnimator.INFINITE)
        .y();

    e_2.h(gemsCount)
        .e(800)
        .v(0f, 1f)
        .A(gemsCount)
        .e(100)
        .r()
        .y();
  }

  /**
   * Each animator or dialog is touched only if it was created. The casino dialog is dismissed
   * along with this one.
   */
  private void releaseAnimations(DialogInterface dialog) {
    if (adView != null) {
      adView.a();
      adView = null;
    }

    if (casinoDialog != null && casinoDialog.isShowing()) {
      casinoDialog.dismiss();
    }

    if (casinoRouletteAnimator != null) {
      casinoRouletteAnimator.i();
    }

    if (raysAnimator != null) {
      raysAnimator.i();
    }

    if (lightLeftAnimator != null) {
      lightLeftAnimator.i();
    }

    if (lightRightAnimator != null) {
      lightRightAnimator.i();
    }
  }

  @Override
  protected View getAdView() {
    return loadingRoot;
  }

  @Override
  protected void onRewardEarned() {
    casinoElements.setVisibility(View.GONE);
    // casinoRouletteAnimator is set only in showCasinoRoulette, so the roulette must have been
    // shown first.
    casinoRouletteAnimator.i();
    casinoDialog = new DialogCasino(activity);
    casinoDialog.show();
  }

  @Override
  public void onBackPressed() {
    // The listener fires at most once, with a null view. super is not called, so back alone never
    // closes the dialog.
    if (backClickListener != null) {
      backClickListener.onClick(null);
      backClickListener = null;
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_workout_win;
  }

  /**
   * The listener makes the overlay clickable, so it takes touches instead of the views beneath it.
   */
  @OnClick
  void onLoadingRootClick() {

  }

  @OnClick
  void onBuyPremiumClick() {
    activity.startPurchase(BillingActivity.getDiscountPremiumSku());
  }

  @OnClick
  void onCasinoClick() {
    if (randomValue < 30) {
      casinoElements.setVisibility(View.GONE);
      casinoRouletteAnimator.i();
      casinoDialog = new DialogCasino(activity);
      casinoDialog.show();
    } else {
      showRewardedAd();
    }
  }

  @OnClick
  void onPlayClick() {
    // Cleared after the first call, so repeated taps reach the listener only once.
    if (playClickListener != null) {
      playClickListener.onClick(null);
      playClickListener = null;
    }
  }
}
