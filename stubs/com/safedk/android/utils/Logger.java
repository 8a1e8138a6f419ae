/*
 * Stand-in for com.safedk.android.utils.Logger (SafeDK runtime; no registry serves it here),
 * written from the project's callers.
 */
package com.safedk.android.utils;

import android.util.Log;

/**
 * Writes the message to the debug log.
 */
public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
