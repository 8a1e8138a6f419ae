/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.InstantAppsSettingsImpl; no registry serves the Kochava SDK). Written from
 * the project's RemoteConfigImpl (key "instant_apps"): no caller reads a value from this section, so it keeps
 * the section object as given, and toJson writes it back unchanged. The default is empty.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class InstantAppsSettingsImpl
        implements InstantAppsSettings
{
    @NonNull private final JsonObjectApi json;

    private InstantAppsSettingsImpl(@NonNull final JsonObjectApi json)
    {
        this.json = json;
    }

    @NonNull
    public static InstantAppsSettings createDefault()
    {
        return new InstantAppsSettingsImpl(JsonObject.build());
    }

    /**
     * Keeps a copy, so later changes to the given object don't reach it.
     */
    @NonNull
    public static InstantAppsSettings fromJson(@NonNull final JsonObjectApi json)
    {
        return new InstantAppsSettingsImpl(json.copy());
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        return json.copy();
    }
}
