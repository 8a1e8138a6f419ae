/*
 * Stand-in for a section of the Kochava tracker's remote config
 * (com.kochava.tracker.remoteconfig.HuaweiReferrerSettingsImpl; no registry serves the Kochava SDK). Written from
 * the project's RemoteConfigImpl (key "huawei_referrer"): no caller reads a value from this section, so it keeps
 * the section object as given, and toJson writes it back unchanged. The default is empty.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class HuaweiReferrerSettingsImpl
        implements HuaweiReferrerSettings
{
    @NonNull private final JsonObjectApi json;

    private HuaweiReferrerSettingsImpl(@NonNull final JsonObjectApi json)
    {
        this.json = json;
    }

    @NonNull
    public static HuaweiReferrerSettings createDefault()
    {
        return new HuaweiReferrerSettingsImpl(JsonObject.build());
    }

    /**
     * Keeps a copy, so later changes to the given object don't reach it.
     */
    @NonNull
    public static HuaweiReferrerSettings fromJson(@NonNull final JsonObjectApi json)
    {
        return new HuaweiReferrerSettingsImpl(json.copy());
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        return json.copy();
    }
}
