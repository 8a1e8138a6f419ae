/*
 * Stand-in for com.safedk.android.internal.special.SpecialsBridge (SafeDK runtime; no registry
 * serves it here), written from the project's callers.
 */
package com.safedk.android.internal.special;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Passes the call straight through to the ad.
 */
public class SpecialsBridge {
    public static void interstitialAdShow(InterstitialAd ad) {
        ad.show();
    }
}
