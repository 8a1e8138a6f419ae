/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads; no registry
 * serves it here), written from the project's callers.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Type only: no reward is ever granted.
 */
public interface RewardItem {
}
