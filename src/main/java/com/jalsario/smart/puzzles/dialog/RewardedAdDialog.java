/*
 * Dialog base that keeps one rewarded ad ready. Loading starts in the constructor, and
 * showRewardedAd shows the held ad, waits for a running load behind a subclass-supplied view, or
 * reports that no ads are available. Two flags link the asynchronous load callbacks to pending
 * show requests.
 */
package com.jalsario.smart.puzzles.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalsario.smart.puzzles.App;
import com.jalsario.smart.puzzles.R;
import com.jalsario.smart.puzzles.activity.BillingActivity;
import com.jalsario.smart.puzzles.unlock.AnalyticsHelper;

public abstract class RewardedAdDialog extends BaseDialog {
  protected BillingActivity activity;

  private RewardedAd rewardedAd;
  /**
   * isAdLoading is true between a load request and its callback; showAdWhenLoaded records a show
   * request made during that wait.
   */
  private boolean isAdLoading;
  private boolean showAdWhenLoaded;

  public RewardedAdDialog(BillingActivity activity) {
    super(activity);
    this.activity = activity;

    loadRewardedAd(activity);
  }

  private void loadRewardedAd(Activity activity) {
    isAdLoading = true;
    RewardedAd.load(activity,
        "ca-app-pub-0000000000000000/0000000000",
        new AdRequest.Builder().build(),
        new RewardedAdLoadCallback() {
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            isAdLoading = false;
            rewardedAd = null;
            // A show was requested while loading, so the waiting view is hidden and the user is
            // told no video is available.
            if (showAdWhenLoaded) {
              getAdView().setVisibility(View.GONE);
              showAdWhenLoaded = false;
              Toast.makeText(App.getInstance(), R.string.no_video_ads, Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onAdLoaded(@NonNull RewardedAd ad) {
            isAdLoading = false;
            rewardedAd = ad;
            // A pending request is served now that the ad has arrived.
            if (showAdWhenLoaded) {
              getAdView().setVisibility(View.GONE);
              showAdWhenLoaded = false;
              showRewardedAd();
            }
          }
        }
    );
  }

  protected abstract void onRewardEarned();

  protected abstract View getAdView();

  @Override
  public void onDetachedFromWindow() {
    // Dropping the activity lets the reward listener's null check skip reloading after the dialog
    // closes.
    activity = null;
    rewardedAd = null;
    super.onDetachedFromWindow();
  }

  void showRewardedAd() {
    // In the second case no new load starts, so later calls keep showing the toast until something
    // else calls loadRewardedAd.
    if (rewardedAd == null && isAdLoading) {
      // need to show loading wheel
      getAdView().setVisibility(View.VISIBLE);
      showAdWhenLoaded = true;
    } else if (rewardedAd == null) {
      Toast.makeText(App.getInstance(), R.string.no_video_ads, Toast.LENGTH_SHORT).show();
    } else {
      showAdWhenLoaded = false;
      getAdView().setVisibility(View.GONE);
      rewardedAd.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
          // A new ad is requested here only when none is held and no load is running.
          AnalyticsHelper.logCategoryEvent("Ads", "RewardedFinished");
          onRewardEarned();
          if (activity != null && !activity.isFinishing() && rewardedAd == null && !isAdLoading) {
            loadRewardedAd(activity);
          }
        }
      });
      // A shown ad cannot be shown again, so it is dropped and the next one is requested.
      rewardedAd = null;
      // This load begins as soon as the ad is shown, so the listener's reload runs only if this
      // one has already failed: success leaves rewardedAd set, and a pending load leaves
      // isAdLoading true.
      loadRewardedAd(activity);
      AnalyticsHelper.logCategoryEvent("Ads", "TotalAdsShowed");
      AnalyticsHelper.logCategoryEvent("Ads", "RewardedStarted");
    }
  }
}
