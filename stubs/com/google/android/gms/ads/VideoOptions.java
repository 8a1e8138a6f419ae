/*
 * Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads;

/**
 * A plain value.
 */
public final class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    public static final class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
