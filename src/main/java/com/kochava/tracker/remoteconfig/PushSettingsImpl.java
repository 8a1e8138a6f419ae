/*
 * Immutable holder for the push notification section, created from defaults or from JSON and
 * written back under enabled and resend_id. Unlike attribution and sessions, push is off by
 * default: both createDefault and the fromJson fallback use false.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class PushSettingsImpl
        implements PushSettings
{
    private final boolean enabled;
    /**
     * Empty by default and as the fromJson fallback, which keeps the field non-null; toJson passes
     * it through unchanged.
     */
    @NonNull private final String resendId;

    private PushSettingsImpl()
    {
        enabled = false;
        resendId = "";
    }

    @NonNull
    public static PushSettings createDefault()
    {
        return new PushSettingsImpl();
    }

    @NonNull
    public static PushSettings fromJson(@NonNull JsonObjectApi json)
    {
        final boolean enabled = json.getBoolean("enabled", Boolean.FALSE);
        final String resendId = json.getString("resend_id", "");

        return new PushSettingsImpl(
                enabled,
                resendId
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("enabled", enabled);
        json.setString("resend_id", resendId);

        return json;
    }

    @NonNull
    @Override
    public String getResendId()
    {
        return resendId;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    private PushSettingsImpl(final boolean enabled,
                             @NonNull final String resendId)
    {
        this.enabled = enabled;
        this.resendId = resendId;
    }
}
