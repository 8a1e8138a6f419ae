/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.InstantAppsSettings; no registry serves the Kochava SDK). Written from the
 * project's RemoteConfig/RemoteConfigImpl, which only build, keep and write it back (key "instant_apps").
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface InstantAppsSettings
{
    @NonNull
    JsonObjectApi toJson();
}
