/*
 * Stand-in for the ironSource SDK utilities (com.ironsource.sdk.utils.SDKUtils; no registry serves
 * ironSource). Written from the project's caller com.ironsource.c.b.a(): the SDK version string.
 * The version is this stand-in's own.
 */
package com.ironsource.sdk.utils;

public final class SDKUtils {

    private static final String SDK_VERSION = "7.0.0";

    private SDKUtils() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
