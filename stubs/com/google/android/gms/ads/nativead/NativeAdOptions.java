/*
 * Stand-in for com.google.android.gms.ads.nativead.NativeAdOptions (Google Mobile Ads; no registry
 * serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * A plain value.
 */
public final class NativeAdOptions {
    private final boolean requestMultipleImages;
    private final VideoOptions videoOptions;

    private NativeAdOptions(Builder builder) {
        this.requestMultipleImages = builder.requestMultipleImages;
        this.videoOptions = builder.videoOptions;
    }

    public static final class Builder {
        private boolean requestMultipleImages;
        private VideoOptions videoOptions;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
