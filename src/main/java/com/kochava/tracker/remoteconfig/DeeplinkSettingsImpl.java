/*
 * Immutable holder for the deeplinks section, built from defaults or from JSON and serialized back
 * under the same keys. The two timeouts are kept as decimal seconds and converted to milliseconds
 * only in their getters. The nested deferred_prefetch object is the only optional part. It is
 * parsed through DeferredDeeplinkImpl when present and stays null when absent, and in that case
 * toJson leaves the key out, so a value read back from its own output keeps the same null-ness.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.TimeUtil;

@AnyThread
public final class DeeplinkSettingsImpl
        implements DeeplinkSettings
{
    private final boolean allowDeferred;
    /**
     * Lower timeout in decimal seconds. It is 0.25 by default, both in the no-argument constructor
     * and as the fallback in fromJson.
     */
    private final double timeoutMinimum;
    private final double timeoutMaximum;
    /**
     * Null means no prefetched result is held; createDefault always leaves it null.
     */
    @Nullable private final DeferredDeeplink deferredPrefetch;

    private DeeplinkSettingsImpl()
    {
        allowDeferred = true;
        timeoutMinimum = 0.25;
        timeoutMaximum = 30.0;
        deferredPrefetch = null;
    }

    @NonNull
    public static DeeplinkSettings createDefault()
    {
        return new DeeplinkSettingsImpl();
    }

    @NonNull
    public static DeeplinkSettings fromJson(@NonNull JsonObjectApi json)
    {
        final boolean allowDeferred = json.getBoolean("allow_deferred", Boolean.TRUE);
        final double timeoutMinimum = json.getDouble("timeout_minimum", 0.25);
        final double timeoutMaximum = json.getDouble("timeout_maximum", 30.0);

        // The prefetch object is optional and not created when missing.
        final JsonObjectApi deferredPrefetchJson = json.getJsonObject("deferred_prefetch", false);
        final DeferredDeeplink deferredPrefetch;
        // Null here means the key was missing, per the false flag above. Only a present object
        // reaches DeferredDeeplinkImpl.fromJson, whose parameter is non-null.
        if (deferredPrefetchJson != null) {
            deferredPrefetch = DeferredDeeplinkImpl.fromJson(deferredPrefetchJson);
        } else {
            deferredPrefetch = null;
        }

        return new DeeplinkSettingsImpl(
                allowDeferred,
                timeoutMinimum,
                timeoutMaximum,
                deferredPrefetch
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("allow_deferred", allowDeferred);
        json.setDouble("timeout_minimum", timeoutMinimum);
        json.setDouble("timeout_maximum", timeoutMaximum);
        // Skipping the key instead of writing null keeps toJson symmetric with fromJson, which
        // reads a missing key as no prefetch.
        if (deferredPrefetch != null) {
            json.setJsonObject("deferred_prefetch", deferredPrefetch.toJson());
        }

        return json;
    }

    @Nullable
    @Override
    public DeferredDeeplink getDeferredPrefetch()
    {
        return deferredPrefetch;
    }

    @Override
    public boolean isAllowDeferred()
    {
        return allowDeferred;
    }

    @Override
    public long getTimeoutMaximumMillis()
    {
        return TimeUtil.secondsDecimalToMillis(timeoutMaximum);
    }

    @Override
    public long getTimeoutMinimumMillis()
    {
        return TimeUtil.secondsDecimalToMillis(timeoutMinimum);
    }

    private DeeplinkSettingsImpl(final boolean allowDeferred,
                                 final double timeoutMinimum,
                                 final double timeoutMaximum,
                                 @Nullable final DeferredDeeplink deferredPrefetch)
    {
        this.allowDeferred = allowDeferred;
        this.timeoutMinimum = timeoutMinimum;
        this.timeoutMaximum = timeoutMaximum;
        this.deferredPrefetch = deferredPrefetch;
    }
}
