/*
 * Read-only view of the sessions section: JSON form, an enabled flag, and window and minimum spans
 * in milliseconds.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface SessionSettings
{
    @NonNull
    JsonObjectApi toJson();

    long getWindowMillis();

    long getMinimumMillis();

    boolean isEnabled();
}
