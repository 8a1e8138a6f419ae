/*
 * Immutable holder for the config section, made from defaults or from JSON and turned back into
 * JSON under the keys staleness and init_token. fromJson passes as fallbacks the same values that
 * createDefault sets: 14400.0 for staleness and an empty init token.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@AnyThread
public final class ConfigSettingsImpl
        implements ConfigSettings
{
    /**
     * Staleness is kept as the raw decimal seconds from JSON. getStalenessMillis converts it
     * through TimeUtil on each call.
     */
    private final double staleness;
    /**
     * Annotated non-null, so fromJson passes the empty string rather than null as its fallback.
     */
    @NonNull private final String initToken;

    private ConfigSettingsImpl()
    {
        staleness = 14400.0;
        initToken = "";
    }

    @NonNull
    public static ConfigSettings createDefault()
    {
        return new ConfigSettingsImpl();
    }

    @NonNull
    public static ConfigSettings fromJson(@NonNull JsonObjectApi json)
    {
        final double staleness = json.getDouble("staleness", 14400.0);
        final String initToken = json.getString("init_token", "");

        return new ConfigSettingsImpl(
                staleness,
                initToken
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setDouble("staleness", staleness);
        json.setString("init_token", initToken);

        return json;
    }

    @NonNull
    @Override
    public String getInitToken()
    {
        return initToken;
    }

    @Override
    public long getStalenessMillis()
    {
        return TimeUtil.secondsDecimalToMillis(staleness);
    }

    private ConfigSettingsImpl(final double staleness,
                               @NonNull final String initToken)
    {
        this.staleness = staleness;
        this.initToken = initToken;
    }
}
