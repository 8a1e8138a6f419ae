/*
 * Three static string getters: a() reads SDKUtils, b() reads a constant of another class, and c()
 * returns a literal.
 */
package com.ironsource.c;

import com.ironsource.sdk.utils.SDKUtils;

/**
 * A helper class to get version info for the SDK and OMID
 */
public final class b {

    /**
     * Returns the iS SDK version
     */
    public static String a() {
        return SDKUtils.getSDKVersion();
    }

    /**
     * Returns OMID lib version
     */
    public static String b() {
        // Reads a static field, so the value is fixed once that class is loaded.
        return com.ironsource.sdk.e.a.a.a;
    }

    /**
     * Returns a fixed string rather than reading another class as a() and b() do.
     */
    public static String c() {
        return "7";
    }
}
