/*
 * Stand-in for com.applovin.mediation.MaxAdListener (AppLovin MAX SDK; no registry serves it here),
 * written from the project's callers.
 */
package com.applovin.mediation;

/**
 * The stand-ins never call it.
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
