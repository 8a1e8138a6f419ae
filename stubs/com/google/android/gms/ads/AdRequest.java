/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.query.AdInfo;

/**
 * A plain value: it only carries the ad info a builder was given.
 */
public final class AdRequest {
    private final AdInfo adInfo;

    private AdRequest(Builder builder) {
        this.adInfo = builder.adInfo;
    }

    public static final class Builder {
        private AdInfo adInfo;

        public Builder setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
