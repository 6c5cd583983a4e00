/*
 * Builds the win dialog shown after a workout level. It fills in the level number and a random
 * message, animates the workout progress bar, reveals the play button after a second and plays the
 * win sound. For the first three levels it may show a casino roulette or a premium offer, chosen
 * from a win counter and a timed offer window kept in shared preferences; later levels show a gems
 * animation and a done button. Looping animators are kept in fields and cancelled by the dismiss
 * listener.
 */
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

import com.github.florent37.viewanimator.ViewAnimator;

import com.google.android.gms.ads.AdView;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DialogWinWorkout extends RewardedAdDialog {

  @BindView(R.id.adContainer)
  ViewGroup adContainer;
  @BindView(R.id.winRoot)
  ViewGroup winRoot;
  @BindView(R.id.messageText)
  TextView message;
  @BindView(R.id.levelNumberText)
  TextView levelNumber;
  @BindView(R.id.gemsCount)
  ImageView gemsCount;
  @BindView(R.id.levelProgress)
  ProgressBar progress;
  @BindView(R.id.play)
  TextView play;
  @BindView(R.id.loadingRoot)
  ViewGroup loadingRoot;
  @BindView(R.id.buyPremiumBtn)
  ViewGroup buyPremiumBtn;
  @BindView(R.id.premiumPrice)
  TextView premiumPrice;
  @BindView(R.id.premiumElements)
  Group premiumElements;
  @BindView(R.id.casinoElements)
  Group casinoElements;
  @BindView(R.id.casinoSpinImage)
  ImageView casinoRoulette;
  @BindView(R.id.casinoBtn)
  View casinoBtn;
  @BindView(R.id.rays)
  ImageView rays;
  @BindView(R.id.lightL)
  ImageView lightL;
  @BindView(R.id.lightR)
  ImageView lightR;
  @BindView(R.id.levelFrame)
  ImageView frame;

  /**
   * Each listener runs at most once, because onPlayClick and onBackPressed set their field to null
   * after calling it.
   */
  private View.OnClickListener playClickListener;
  private View.OnClickListener backClickListener;

  private int levelIndex;
  private AdView adView;

  private DialogCasino casinoDialog;
  /**
   * Fixed per dialog in the range 0 to 99; onCasinoClick opens the casino directly when it is
   * below 30 and otherwise shows a rewarded ad first.
   */
  private final int randomValue;
  private ViewAnimator casinoRouletteAnimator;
  private ViewAnimator raysAnimator;
  private ViewAnimator lightLeftAnimator;
  private ViewAnimator lightRightAnimator;

  /**
   * The bound views are used as soon as super returns, so they must already be bound by then.
   * levelNumber is zero-based, so index 0 displays as 1.
   */
  public DialogWinWorkout(BillingActivity activity,
                          int levelNumber,
                          View.OnClickListener playListener,
                          View.OnClickListener backListener) {
    super(activity);
    setCancelable(false);
    playClickListener = playListener;
    backClickListener = backListener;

    levelIndex = levelNumber;
    randomValue = new Random().nextInt(100);

    final String[] winMessages = activity.getResources().getStringArray(R.array.string_array_win_messages);
    this.levelNumber.setText(String.valueOf(levelNumber + 1));
    this.message.setText(winMessages[new Random().nextInt(winMessages.length)]);
    premiumPrice.setText(activity.getSkuPrice(BillingActivity.getDiscountPremiumSku()));
    setupProgressAnimation();

    play.postDelayed(this::animatePlayButton, 1000);

    SoundManager.playSound(SoundManager.SoundType.WIN);

    // Counter example: a stored 21 becomes 22, a multiple of 22, so the roulette shows and the
    // premium check is skipped. A stored 29 becomes 30, but shouldShowPremiumOffer reads the
    // stored 29, because the new value is saved only afterwards.
    if (levelNumber < 3) {
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
      int counter = prefs
          .getInt("win_dialog_gift_counter", 0) + 1;
      if (counter % 22 == 0) {
        showCasinoRoulette();
      } else if (shouldShowPremiumOffer()) {
        showElementWithAnimation(premiumElements, buyPremiumBtn);
      }
      prefs.edit().putInt("win_dialog_gift_counter", counter).apply();
    } else {
      // From the fourth level on, gems appear after 500 ms and the play button is restyled to read
      // done.
      gemsCount.postDelayed(this::startGemsAnimation, 500);
      play.setBackgroundResource(R.drawable.workout_play_btn_selector);
      play.setText(R.string.done);
    }

    // Runs however the dialog closes, so looping animators and the casino dialog do not outlive
    // it.
    setOnDismissListener(this::releaseAnimations);
  }

  private void updateProgress(ValueAnimator valueAnimator) {
    int value = (int) valueAnimator.getAnimatedValue();
    progress.setProgress(value);
  }

  private void showCasinoRoulette() {
    casinoRouletteAnimator = ViewAnimator.animate(casinoRoulette)
        .interpolator(new LinearInterpolator())
        .duration(1500)
        .rotation(360f * 2)
        .repeatCount(ValueAnimator.INFINITE)
        .repeatMode(ValueAnimator.RESTART)
        .start();

    showElementWithAnimation(casinoElements, casinoBtn);
  }

  private void setupProgressAnimation() {
    // Each game gets an equal, rounded share of a 0 to 1000 bar. With 3 games, delta is
    // (int)(333.3 + 0.5) = 333, so level index 2 animates from 666 to 999.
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

    // Scale is zeroed before the 800 ms delay so the view stays invisible while its group is
    // already shown; it then grows for 500 ms and pulses for 100 ms.
    view.setScaleX(0f);
    view.setScaleY(0f);

    ViewAnimator.animate(view)
        .startDelay(800)
        .interpolator(new LinearInterpolator())
        .duration(500)
        .scale(0f, 1f)
        .thenAnimate(view)
        .duration(100)
        .pulse()
        .start();
  }

  /**
   * The first call stores a start two days ahead and returns false; the offer is due once that
   * time has passed. The first call more than a day past the start moves it to two days past now,
   * but isTimeToShow was already taken, so that call still returns true. The offer also needs a
   * non-VIP user and a stored counter of at least 30.
   */
  private boolean shouldShowPremiumOffer() {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    final String premiumOfferKey = "premium_offer_start_date";
    long premiumOfferStartDate = prefs
        .getLong(premiumOfferKey, 0);

    if (premiumOfferStartDate == 0) {
      long twoDays = TimeUnit.DAYS.toMillis(2);
      premiumOfferStartDate = System.currentTimeMillis() + twoDays;
      prefs.edit().putLong(premiumOfferKey, premiumOfferStartDate).apply();
    }

    boolean isTimeToShow = System.currentTimeMillis() > premiumOfferStartDate;

    if (System.currentTimeMillis() > premiumOfferStartDate + TimeUnit.DAYS.toMillis(1)) {
      long twoDays = TimeUnit.DAYS.toMillis(2);
      long nextShowTime = System.currentTimeMillis() + twoDays;
      prefs.edit().putLong(premiumOfferKey, nextShowTime).apply();
    }

    int counter = prefs
        .getInt("win_dialog_gift_counter", 0);

    return !GameManager.getInstance().getUser().isVip() && isTimeToShow && counter >= 30;
  }

  private void showPlayButton() {
    play.setVisibility(View.VISIBLE);
  }

  private void animatePlayButton() {
    // The play button stays hidden until the animation starts, then overshoots to 1.2 before
    // settling at full size.
    ViewAnimator.animate(play)
        .duration(RemoteConfigManager.getInstance().getPlayButtonRevealDuration())
        .onStart(this::showPlayButton)
        .scale(0f, 1.2f, 1f)
        .start();
  }

  private void startGemsAnimation() {
    gemsCount.setVisibility(View.VISIBLE);
    rays.setVisibility(View.VISIBLE);
    lightL.setVisibility(View.VISIBLE);
    lightR.setVisibility(View.VISIBLE);

    // The looping animators are stored so releaseAnimations can cancel them; the finite gems scale
    // below is not stored.
    raysAnimator = ViewAnimator.animate(rays)
        .duration(2000)
        .alpha(0.5f, 1f, 1f, 0.5f)
        .repeatMode(ValueAnimator.REVERSE)
        .repeatCount(ValueAnimator.INFINITE)
        .start();

    lightLeftAnimator = ViewAnimator.animate(lightL)
        .duration(2200)
        .alpha(0f, 1f, 1f, 0f)
        .repeatMode(ValueAnimator.REVERSE)
        .repeatCount(ValueAnimator.INFINITE)
        .start();

    lightRightAnimator = ViewAnimator.animate(lightR)
        .startDelay(1500)
        .duration(3100)
        .alpha(0f, 1f, 1f, 0f)
        .repeatMode(ValueAnimator.REVERSE)
        .repeatCount(ValueAnimator.INFINITE)
        .start();

    ViewAnimator.animate(gemsCount)
        .duration(800)
        .scale(0f, 1f)
        .thenAnimate(gemsCount)
        .duration(100)
        .pulse()
        .start();
  }

  private void releaseAnimations(DialogInterface dialog) {
    // Each field is null-checked because each animator is created on one branch only: the roulette
    // when the counter hits a multiple of 22, and the rays and lights from the fourth level on.
    if (adView != null) {
      adView.destroy();
      adView = null;
    }

    if (casinoDialog != null && casinoDialog.isShowing()) {
      casinoDialog.dismiss();
    }

    if (casinoRouletteAnimator != null) {
      casinoRouletteAnimator.cancel();
    }

    if (raysAnimator != null) {
      raysAnimator.cancel();
    }

    if (lightLeftAnimator != null) {
      lightLeftAnimator.cancel();
    }

    if (lightRightAnimator != null) {
      lightRightAnimator.cancel();
    }
  }

  @Override
  protected View getAdView() {
    return loadingRoot;
  }

  @Override
  protected void onRewardEarned() {
    casinoElements.setVisibility(View.GONE);
    casinoRouletteAnimator.cancel();
    casinoDialog = new DialogCasino(activity);
    casinoDialog.show();
  }

  /**
   * Does not call super, so back never dismisses this dialog by itself; it only notifies the
   * listener, and only once.
   */
  @Override
  public void onBackPressed() {
    if (backClickListener != null) {
      backClickListener.onClick(null);
      backClickListener = null;
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_workout_win;
  }

  @OnClick(R.id.loadingRoot)
  void onLoadingRootClick() {

  }

  @OnClick({R.id.buyPremiumBtn, R.id.premium_sale_background})
  void onBuyPremiumClick() {
    activity.startPurchase(BillingActivity.getDiscountPremiumSku());
  }

  @OnClick(R.id.casinoImage)
  void onCasinoClick() {
    // Below 30 it runs the same steps as onRewardEarned without an ad; otherwise it requests a
    // rewarded ad.
    if (randomValue < 30) {
      casinoElements.setVisibility(View.GONE);
      casinoRouletteAnimator.cancel();
      casinoDialog = new DialogCasino(activity);
      casinoDialog.show();
    } else {
      showRewardedAd();
    }
  }

  @OnClick(R.id.play)
  void onPlayClick() {
    if (playClickListener != null) {
      playClickListener.onClick(null);
      playClickListener = null;
    }
  }
}
