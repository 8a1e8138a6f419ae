/*
 * Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads;

/**
 * Type of the load-failure callback, which the stand-ins never call.
 */
public class LoadAdError {
    /**
     * This stub holds only a message. The Google Mobile Ads error also carries a code and a
     * domain.
     */
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
