/*
 * Immutable holder for the sessions section, built from defaults or JSON and written back under
 * enabled, minimum and window. Both spans are kept as decimal seconds, 30.0 for minimum and 600.0
 * for window by default. Each getter converts its raw value through TimeUtil on every call, so
 * toJson reproduces the number it was given.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@AnyThread
public final class SessionSettingsImpl
        implements SessionSettings
{
    private final boolean enabled;
    private final double minimum;
    /**
     * Window defaults to 600.0 seconds, twenty times the 30.0 minimum default. Each value is read
     * from its own key, so a config may change one without the other.
     */
    private final double window;

    private SessionSettingsImpl()
    {
        enabled = true;
        minimum = 30.0;
        window = 600.0;
    }

    @NonNull
    public static SessionSettings createDefault()
    {
        return new SessionSettingsImpl();
    }

    @NonNull
    public static SessionSettings fromJson(@NonNull JsonObjectApi json)
    {
        final boolean enabled = json.getBoolean("enabled", Boolean.TRUE);
        final double minimum = json.getDouble("minimum", 30.0);
        final double window = json.getDouble("window", 600.0);

        return new SessionSettingsImpl(
                enabled,
                minimum,
                window
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("enabled", enabled);
        json.setDouble("minimum", minimum);
        json.setDouble("window", window);

        return json;
    }

    @Override
    public long getWindowMillis()
    {
        return TimeUtil.secondsDecimalToMillis(window);
    }

    @Override
    public long getMinimumMillis()
    {
        return TimeUtil.secondsDecimalToMillis(minimum);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Parameter order is enabled, minimum, window. Minimum and window are both doubles, so
     * swapping them still compiles and silently exchanges what the two getters return.
     */
    private SessionSettingsImpl(final boolean enabled,
                                final double minimum,
                                final double window)
    {
        this.enabled = enabled;
        this.minimum = minimum;
        this.window = window;
    }
}
