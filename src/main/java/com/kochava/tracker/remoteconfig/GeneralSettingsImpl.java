/*
 * Immutable holder for the general section: an SDK-disabled flag, a server time value and two
 * override strings, one for the app id and one for the device id. It is built from defaults or
 * from JSON and written back under sdk_disabled, servertime, app_id_override and
 * device_id_override. The defaults are false, 0.0 and empty strings, used both by createDefault
 * and as the fromJson fallbacks.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class GeneralSettingsImpl
        implements GeneralSettings
{
    private final boolean sdkDisabled;
    /**
     * Read from the key servertime, which has no underscore, and carried through to toJson. Unlike
     * the decimal values in the other settings classes, it has no millisecond getter here.
     */
    private final double serverTime;
    /**
     * The empty string is both the default and the fromJson fallback. Because the field is
     * annotated non-null, an absent override is carried as an empty string rather than null.
     */
    @NonNull private final String appIdOverride;
    @NonNull private final String deviceIdOverride;

    private GeneralSettingsImpl()
    {
        sdkDisabled = false;
        serverTime = 0.0;
        appIdOverride = "";
        deviceIdOverride = "";
    }

    @NonNull
    public static GeneralSettings createDefault()
    {
        return new GeneralSettingsImpl();
    }

    @NonNull
    public static GeneralSettings fromJson(@NonNull JsonObjectApi json)
    {
        final boolean sdkDisabled = json.getBoolean("sdk_disabled", Boolean.FALSE);
        final double serverTime = json.getDouble("servertime", 0.0);
        final String appIdOverride = json.getString("app_id_override", "");
        final String deviceIdOverride = json.getString("device_id_override", "");

        return new GeneralSettingsImpl(
                sdkDisabled,
                serverTime,
                appIdOverride,
                deviceIdOverride
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("sdk_disabled", sdkDisabled);
        json.setDouble("servertime", serverTime);
        json.setString("app_id_override", appIdOverride);
        json.setString("device_id_override", deviceIdOverride);

        return json;
    }

    @NonNull
    @Override
    public String getAppIdOverride()
    {
        return appIdOverride;
    }

    @NonNull
    @Override
    public String getDeviceIdOverride()
    {
        return deviceIdOverride;
    }

    @Override
    public boolean isSdkDisabled()
    {
        return sdkDisabled;
    }

    private GeneralSettingsImpl(final boolean sdkDisabled,
                                final double serverTime,
                                @NonNull final String appIdOverride,
                                @NonNull final String deviceIdOverride)
    {
        this.sdkDisabled = sdkDisabled;
        this.serverTime = serverTime;
        this.appIdOverride = appIdOverride;
        this.deviceIdOverride = deviceIdOverride;
    }
}
