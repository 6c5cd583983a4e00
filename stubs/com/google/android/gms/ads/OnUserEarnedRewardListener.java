/* Stand-in for Google Mobile Ads (not served here): ads load at once, show nothing, and report their callbacks. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
