/*
 * Stand-in for com.safedk.android.internal.DexBridge (SafeDK runtime; no registry serves it here),
 * written from the project's callers.
 */
package com.safedk.android.internal;

import android.content.Context;

/**
 * No SDK is monitored here: the start hook does nothing.
 */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
