/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads; no registry serves it here),
 * written from the project's callers.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner view that never loads: loadAd calls no listener, so callers never add it anywhere.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Google Mobile Ads requests a banner here and reports the result to the listener.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
