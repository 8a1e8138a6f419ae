/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener (Google
 * Mobile Ads; no registry serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
