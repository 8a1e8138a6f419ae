/*
 * Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (AppLovin MAX SDK; no registry serves it
 * here), written from the project's callers.
 */
package com.applovin.sdk;

/**
 * Type only: no member is called.
 */
public interface AppLovinSdkConfiguration {
}
