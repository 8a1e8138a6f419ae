/*
 * Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads; no registry serves it here),
 * written from the project's callers.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The given width in dp with a fixed banner height of 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Google Mobile Ads works out the adaptive height from the screen size. This stub ignores
        // the context.
        return new AdSize(width, 50);
    }
}
