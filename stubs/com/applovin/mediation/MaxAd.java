/*
 * Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK; no registry serves it here), written
 * from the project's callers.
 */
package com.applovin.mediation;

/**
 * Type only: no ad is ever loaded.
 */
public interface MaxAd {
}
