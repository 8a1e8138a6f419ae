/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.NetworkingSettingsImpl; no registry serves the Kochava SDK). Written from
 * the project's RemoteConfigImpl (key "networking"): no caller reads a value from this section, so it keeps
 * the section object as given, and toJson writes it back unchanged. The default is empty.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class NetworkingSettingsImpl
        implements NetworkingSettings
{
    @NonNull private final JsonObjectApi json;

    private NetworkingSettingsImpl(@NonNull final JsonObjectApi json)
    {
        this.json = json;
    }

    @NonNull
    public static NetworkingSettings createDefault()
    {
        return new NetworkingSettingsImpl(JsonObject.build());
    }

    /**
     * Keeps a copy, so later changes to the given object don't reach it.
     */
    @NonNull
    public static NetworkingSettings fromJson(@NonNull final JsonObjectApi json)
    {
        return new NetworkingSettingsImpl(json.copy());
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        return json.copy();
    }
}
