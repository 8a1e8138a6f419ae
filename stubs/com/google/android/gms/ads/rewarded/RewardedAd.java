/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads; no registry
 * serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Type only (the older rewarded API the Unity SCAR adapter names); nothing loads or shows one.
 */
public class RewardedAd {
}
