/*
 * Immutable pair of GDPR flags, built from defaults or from JSON and written back under
 * gdpr_enabled and gdpr_applies. Both flags are false in createDefault, and false is also the
 * fallback fromJson passes for each key.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class GdprSettingsImpl
        implements GdprSettings
{
    private final boolean gdprEnabled;
    private final boolean gdprApplies;

    private GdprSettingsImpl()
    {
        gdprEnabled = false;
        gdprApplies = false;
    }

    @NonNull
    public static GdprSettings createDefault()
    {
        return new GdprSettingsImpl();
    }

    @NonNull
    public static GdprSettings fromJson(@NonNull JsonObjectApi json)
    {
        final boolean gdprEnabled = json.getBoolean("gdpr_enabled", Boolean.FALSE);
        final boolean gdprApplies = json.getBoolean("gdpr_applies", Boolean.FALSE);

        return new GdprSettingsImpl(
                gdprEnabled,
                gdprApplies
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("gdpr_enabled", gdprEnabled);
        json.setBoolean("gdpr_applies", gdprApplies);

        return json;
    }

    @Override
    public boolean getGdprApplies()
    {
        return gdprApplies;
    }

    @Override
    public boolean getGdprEnabled()
    {
        return gdprEnabled;
    }

    /**
     * Argument order is enabled, then applies. Both are booleans, so swapping them at a call site
     * still compiles and silently inverts what the two getters return.
     */
    private GdprSettingsImpl(final boolean gdprEnabled,
                             final boolean gdprApplies)
    {
        this.gdprEnabled = gdprEnabled;
        this.gdprApplies = gdprApplies;
    }
}
