/*
 * Opens LogReporter's store for the context and then flushes. The flush returns at once while no
 * URL is set.
 */
package com.github.mivetra;

import android.content.Context;

public class LogHelper {

    /**
     * Makes sure the queue is open for this app and sends what waits in it.
     */
    public static void init(Context context) {
        LogReporter.open(context);
        LogReporter.flush();
    }
}
