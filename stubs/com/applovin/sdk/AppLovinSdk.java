/*
 * Stand-in for com.applovin.sdk.AppLovinSdk (AppLovin MAX SDK; no registry serves it here), written
 * from the project's callers.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * Initialization does nothing and calls no listener; no ad ever fills.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private String mediationProvider;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * The SDK starts initialization here and later calls onSdkInitialized; this empty body never
     * does.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
