/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads; no registry serves it
 * here), written from the project's callers.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ads never fill here: initialization does nothing and calls no listener.
 */
public class MobileAds {
    /**
     * Google Mobile Ads calls the listener once its setup finishes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
