/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The older interstitial API the Unity SCAR adapter uses. It never loads: isLoaded is false,
 * show does nothing and no listener is called.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Google Mobile Ads starts a request here, and isLoaded turns true once an ad fills.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
