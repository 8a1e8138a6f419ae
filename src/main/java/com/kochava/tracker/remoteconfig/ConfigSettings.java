/*
 * Read-only view of the config section: its JSON form, an init token string and a staleness span
 * in milliseconds.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface ConfigSettings
{
    @NonNull
    JsonObjectApi toJson();

    @NonNull
    String getInitToken();

    long getStalenessMillis();
}
