/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.InstallReferrerSettingsImpl; no registry serves the Kochava SDK). Written from
 * the project's RemoteConfigImpl (key "install_referrer"): no caller reads a value from this section, so it keeps
 * the section object as given, and toJson writes it back unchanged. The default is empty.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class InstallReferrerSettingsImpl
        implements InstallReferrerSettings
{
    @NonNull private final JsonObjectApi json;

    private InstallReferrerSettingsImpl(@NonNull final JsonObjectApi json)
    {
        this.json = json;
    }

    @NonNull
    public static InstallReferrerSettings createDefault()
    {
        return new InstallReferrerSettingsImpl(JsonObject.build());
    }

    /**
     * Keeps a copy, so later changes to the given object don't reach it.
     */
    @NonNull
    public static InstallReferrerSettings fromJson(@NonNull final JsonObjectApi json)
    {
        return new InstallReferrerSettingsImpl(json.copy());
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        return json.copy();
    }
}
