/*
 * Stand-in for the Kochava tracker's general settings interface
 * (com.kochava.tracker.remoteconfig.GeneralSettings; no registry serves the Kochava SDK). Written from
 * the project's GeneralSettingsImpl, which implements it, and from DeferredDeeplinkJob (isSdkDisabled).
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface GeneralSettings
{
    @NonNull
    JsonObjectApi toJson();

    @NonNull
    String getAppIdOverride();

    @NonNull
    String getDeviceIdOverride();

    boolean isSdkDisabled();
}
