/*
 * Wraps Android Log calls so each one writes only while the private enabled flag is true; logDebug
 * and logError use a fixed tag, the other two take the tag as an argument.
 */
package com.elvador.utils;

import android.util.Log;

public class DebugLog {
    private static boolean enabled;
    public static void logDebug(String msg) {
        if (enabled) {
            Log.d("FunColor", msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e("FunColor", msg);
        }
    }

    public static void logTagged(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
