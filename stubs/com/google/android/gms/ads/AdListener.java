/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads;

/**
 * Every callback is empty; the stand-ins never call any of them.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
