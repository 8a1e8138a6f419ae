/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.PrivacySettingsImpl; no registry serves the Kochava SDK). Written from
 * the project's RemoteConfigImpl (key "privacy"): no caller reads a value from this section, so it keeps
 * the section object as given, and toJson writes it back unchanged. The default is empty.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class PrivacySettingsImpl
        implements PrivacySettings
{
    @NonNull private final JsonObjectApi json;

    private PrivacySettingsImpl(@NonNull final JsonObjectApi json)
    {
        this.json = json;
    }

    @NonNull
    public static PrivacySettings createDefault()
    {
        return new PrivacySettingsImpl(JsonObject.build());
    }

    /**
     * Keeps a copy, so later changes to the given object don't reach it.
     */
    @NonNull
    public static PrivacySettings fromJson(@NonNull final JsonObjectApi json)
    {
        return new PrivacySettingsImpl(json.copy());
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        return json.copy();
    }
}
