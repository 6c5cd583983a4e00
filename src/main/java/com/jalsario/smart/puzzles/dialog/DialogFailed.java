/*
 * A non-cancelable dialog shown after a level is failed, offering home, replay and, once the level
 * has been attempted often enough, a skip that costs a rewarded ad. The constructor reads a stored
 * try count for this game, pack and level. It shows the skip controls only when the try count, the
 * saved-game state and remote config all allow it. The caller's ResultListener receives at most
 * one of its two callbacks; a completed ad skips the level and then takes the home path.
 */
package com.jalsario.smart.puzzles.dialog;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.GameManager;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.RemoteConfigManager;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.database.model.SavedGame;
import com.jalsario.smart.puzzles.unlock.SoundManager;

import java.util.Locale;

public class DialogFailed extends RewardedAdDialog {
  @BindView(R.id.failedLevel)
  TextView failedLevel;

  @BindView(R.id.adContainer)
  ViewGroup adContainer;

  @BindView(R.id.skipElements)
  Group skipElements;

  @BindView(R.id.failedIcon)
  View failedIcon;

  @BindView(R.id.loadingRoot)
  ViewGroup loadingRoot;

  /**
   * Kept for onRewardEarned, which skips exactly the level this dialog was opened for.
   */
  private final int gameId;
  private final int packId;
  private final int levelId;

  private AdView adView;
  /**
   * Cleared after its first callback, so a home click, a replay click and an ad reward together
   * still notify the caller only once.
   */
  private ResultListener resultListener;

  @Override
  protected int getLayoutResId() {
    return R.layout.dialog_failed;
  }

  public interface ResultListener {
    void onHomeSelected();

    void onReplaySelected();
  }

  public DialogFailed(final BillingActivity activity, int gameId, int packId, int levelId,
                      boolean paymentFailed, ResultListener resultListener) {
    super(activity);

    this.gameId = gameId;
    this.packId = packId;
    this.levelId = levelId;

    this.resultListener = resultListener;

    setCancelable(false);

    // When paymentFailed is true the level text is left as the layout defines it.
    if (!paymentFailed) {
      this.failedLevel.setText(String.format(Locale.getDefault(),
          getContext().getString(R.string.failed_level), levelId));
    }

    // The try count is read from default shared preferences under a key such as
    // "game_3_pack_1_level_7", and defaults to 0 when the key is absent.
    int tries = PreferenceManager.getDefaultSharedPreferences(App.getInstance())
        .getInt(String.format(Locale.getDefault(),
            "game_%d_pack_%d_level_%d", gameId, packId, levelId), 0);

    SavedGame savedGame = GameManager.getInstance().getSavedGame(gameId, packId, levelId);
    // Skip needs at least six recorded tries (tries > 5), a level not already skipped, and a
    // remote config that allows skipping; otherwise the failure icon stays.
    if (tries > 5 && !savedGame.isSkipped() && RemoteConfigManager.getInstance().canSkipLevels()) {
      showSkipElements();
    }

    SoundManager.playSound(SoundManager.SoundType.FAIL);

    // On dismissal, onDismissed releases the banner ad if one is held.
    setOnDismissListener(dialog -> onDismissed(dialog));
  }

  private void onDismissed(DialogInterface dialog) {
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
  }

  private void showSkipElements() {
    // The icon and the skip group share space, so one is hidden when the other is shown.
    failedIcon.setVisibility(View.GONE);
    skipElements.setVisibility(View.VISIBLE);
  }

  @Override
  protected View getAdView() {
    return loadingRoot;
  }

  @Override
  protected void onRewardEarned() {
    // Marks the level skipped before reporting home, so the caller sees the skip already saved.
    GameManager.getInstance().skipLevel(gameId, packId, levelId);
    onHomeClick();
  }

  @OnClick(R.id.failedHomeBtn)
  void onHomeClick() {
    if (resultListener != null) {
      resultListener.onHomeSelected();
      resultListener = null;
    }
  }

  @OnClick(R.id.failedReplayBtn)
  void onReplayClick() {
    if (resultListener != null) {
      resultListener.onReplaySelected();
      resultListener = null;
    }
  }

  /**
   * Only starts the ad. The skip itself happens in onRewardEarned, and only if the reward is
   * earned.
   */
  @OnClick(R.id.skip_btn)
  void onSkipClick() {
    showRewardedAd();
  }
}
