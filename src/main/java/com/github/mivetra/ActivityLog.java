/*
 * Resume hook: passes the activity to LogHelper, which opens the queue and flushes it.
 */
package com.github.mivetra;

import android.app.Activity;

public class ActivityLog {

    /**
     * Each resumed screen sends the queued logs.
     */
    public static void onResume(Activity activity) {
        LogHelper.init(activity);
    }
}
