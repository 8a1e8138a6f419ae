/*
 * Stand-in for com.applovin.mediation.MaxRewardedAdListener (AppLovin MAX SDK; no registry serves
 * it here), written from the project's callers.
 */
package com.applovin.mediation;

/**
 * The stand-ins never call it.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
