/*
 * Immutable holder for the attribution section, built either from fixed defaults or from a JSON
 * object, and written back to JSON under the same keys it reads. createDefault sets enabled to
 * true and wait to 3.0, and fromJson passes those same values as fallbacks.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@AnyThread
public final class AttributionSettingsImpl
        implements AttributionSettings
{
    private final boolean enabled;
    /**
     * Wait is stored as the decimal seconds found in JSON, for example 3.0. getWaitMillis converts
     * it only when called, so toJson writes the raw value back unchanged.
     */
    private final double wait;

    private AttributionSettingsImpl()
    {
        enabled = true;
        wait = 3.0;
    }

    @NonNull
    public static AttributionSettings createDefault()
    {
        return new AttributionSettingsImpl();
    }

    @NonNull
    public static AttributionSettings fromJson(@NonNull JsonObjectApi json)
    {
        final boolean enabled = json.getBoolean("enabled", Boolean.TRUE);
        final double wait = json.getDouble("wait", 3.0);

        return new AttributionSettingsImpl(
                enabled,
                wait
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("enabled", enabled);
        json.setDouble("wait", wait);

        return json;
    }

    @Override
    public long getWaitMillis()
    {
        return TimeUtil.secondsDecimalToMillis(wait);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    private AttributionSettingsImpl(final boolean enabled,
                                   final double wait)
    {
        this.enabled = enabled;
        this.wait = wait;
    }
}
