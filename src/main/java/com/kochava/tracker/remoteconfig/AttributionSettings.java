/*
 * Read-only view of the attribution section: a JSON form, an enabled flag and a wait given in
 * milliseconds.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface AttributionSettings
{
    @NonNull
    JsonObjectApi toJson();

    long getWaitMillis();

    boolean isEnabled();
}
