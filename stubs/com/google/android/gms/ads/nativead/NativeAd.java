/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads; no registry serves
 * it here), written from the project's callers.
 */
package com.google.android.gms.ads.nativead;

/**
 * Type only: no native ad is ever loaded.
 */
public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
