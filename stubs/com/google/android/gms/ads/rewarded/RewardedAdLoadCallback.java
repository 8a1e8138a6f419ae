/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (Google Mobile Ads; no
 * registry serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Never called by the stand-ins.
 */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
