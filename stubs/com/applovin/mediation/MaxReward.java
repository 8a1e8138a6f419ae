/*
 * Stand-in for com.applovin.mediation.MaxReward (AppLovin MAX SDK; no registry serves it here),
 * written from the project's callers.
 */
package com.applovin.mediation;

/**
 * Type only: no reward is ever granted.
 */
public interface MaxReward {
}
