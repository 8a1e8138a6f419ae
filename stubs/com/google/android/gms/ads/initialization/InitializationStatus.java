/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads;
 * no registry serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.initialization;

/**
 * Type only: no member is called.
 */
public interface InitializationStatus {
}
