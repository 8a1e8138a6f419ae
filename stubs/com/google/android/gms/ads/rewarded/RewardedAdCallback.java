/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (Google Mobile Ads; no
 * registry serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Never called by the stand-ins.
 */
public abstract class RewardedAdCallback {
    public void onUserEarnedReward(RewardItem rewardItem) {
    }

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public void onRewardedAdClosed() {
    }
}
