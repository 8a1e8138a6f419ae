/*
 * Stand-in for com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX SDK; no registry serves
 * it here), written from the project's callers.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * Never fills: isReady is false, loadAd and showAd do nothing, and the listener is never called
 * (not even for a failed load).
 */
public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK's loadAd requests an ad and reports onAdLoaded or onAdLoadFailed; this body does
     * neither.
     */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
