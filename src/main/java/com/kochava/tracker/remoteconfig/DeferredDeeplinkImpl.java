/*
 * Immutable record of one deferred deeplink result, built only through fromJson, since the
 * constructor is private and there is no default factory. It keeps a match flag, an optional
 * detail string and an optional deeplink object. toJson writes the optional ones only when they
 * are non-null, so missing keys stay missing on the way back out.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class DeferredDeeplinkImpl
        implements DeferredDeeplink
{
    private final boolean match;
    /**
     * Kept and serialized, but not exposed through the DeferredDeeplink interface. fromJson passes
     * null as its fallback, unlike the empty-string fallbacks in the other settings classes.
     */
    @Nullable private final String detail;
    @Nullable private final JsonObjectApi deeplink;

    private DeferredDeeplinkImpl(final boolean match,
                                 @Nullable final String detail,
                                 @Nullable final JsonObjectApi deeplink)
    {
        this.match = match;
        this.detail = detail;
        this.deeplink = deeplink;
    }

    @NonNull
    public static DeferredDeeplink fromJson(@NonNull JsonObjectApi json)
    {
        final boolean match = json.getBoolean("match", Boolean.FALSE);
        final String detail = json.getString("detail", null);
        // The false flag matches the deferred_prefetch lookup, so an absent deeplink gives null
        // rather than an empty object.
        final JsonObjectApi deeplink = json.getJsonObject("deeplink", false);

        return new DeferredDeeplinkImpl(
                match,
                detail,
                deeplink
        );
    }

    @NonNull
    @Override
    public JsonObjectApi toJson()
    {
        final JsonObjectApi json = JsonObject.build();

        json.setBoolean("match", match);
        if (detail != null) {
            json.setString("detail", detail);
        }
        if (deeplink != null) {
            json.setJsonObject("deeplink", deeplink);
        }

        return json;
    }

    @Nullable
    @Override
    public JsonObjectApi getDeeplink()
    {
        return deeplink;
    }

    @Override
    public boolean isMatch()
    {
        return match;
    }
}
