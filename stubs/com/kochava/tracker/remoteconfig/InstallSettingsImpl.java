/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.InstallSettingsImpl; no registry serves the Kochava SDK). Written from
 * the project's RemoteConfigImpl (key "install"): no caller reads a value from this section, so it keeps
 * the section object as given, and toJson writes it back unchanged. The default is empty.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class InstallSettingsImpl
        implements InstallSettings
{
    @NonNull private final JsonObjectApi json;

    private InstallSettingsImpl(@NonNull final JsonObjectApi json)
    {
        this.json = json;
    }

    @NonNull
    public static InstallSettings createDefault()
    {
        return new InstallSettingsImpl(JsonObject.build());
    }

    /**
     * Keeps a copy, so later changes to the given object don't reach it.
     */
    @NonNull
    public static InstallSettings fromJson(@NonNull final JsonObjectApi json)
    {
        return new InstallSettingsImpl(json.copy());
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        return json.copy();
    }
}
