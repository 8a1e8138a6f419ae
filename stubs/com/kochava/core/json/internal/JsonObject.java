/*
 * Stand-in for the Kochava core's JSON object (com.kochava.core.json.internal.JsonObject; no registry
 * serves the Kochava SDK). Written from the project's callers: JsonObject.build() gives a new empty
 * object; build(JSONObject) wraps a parsed one. Backed by org.json.
 */
package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

@AnyThread
public final class JsonObject
        implements JsonObjectApi
{
    @NonNull private final JSONObject json;

    private JsonObject(@NonNull final JSONObject json)
    {
        this.json = json;
    }

    @NonNull
    public static JsonObjectApi build()
    {
        return new JsonObject(new JSONObject());
    }

    /**
     * Wraps the given object itself, so both views share their entries.
     */
    @NonNull
    public static JsonObjectApi build(@NonNull final JSONObject json)
    {
        return new JsonObject(json);
    }

    @Override
    public synchronized void setString(@NonNull final String key, @Nullable final String value)
    {
        put(key, value);
    }

    @Override
    public synchronized void setDouble(@NonNull final String key, final double value)
    {
        // org.json refuses NaN and infinities; such a value is not stored.
        put(key, value);
    }

    @Override
    public synchronized void setBoolean(@NonNull final String key, final boolean value)
    {
        put(key, value);
    }

    @Override
    public synchronized void setLong(@NonNull final String key, final long value)
    {
        put(key, value);
    }

    @Override
    public synchronized void setJsonObject(@NonNull final String key, @NonNull final JsonObjectApi value)
    {
        put(key, value.toJSONObject());
    }

    @Nullable
    @Override
    public synchronized String getString(@NonNull final String key, @Nullable final String defaultValue)
    {
        final Object value = json.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Override
    public synchronized double getDouble(@NonNull final String key, final double defaultValue)
    {
        final Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    @Nullable
    @Override
    public synchronized Boolean getBoolean(@NonNull final String key, @Nullable final Boolean defaultValue)
    {
        final Object value = json.opt(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public synchronized long getLong(@NonNull final String key, final long defaultValue)
    {
        final Object value = json.opt(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    @Nullable
    @Override
    public synchronized JsonObjectApi getJsonObject(@NonNull final String key, final boolean createIfMissing)
    {
        final Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        return createIfMissing ? build() : null;
    }

    @Override
    public synchronized int length()
    {
        return json.length();
    }

    @NonNull
    @Override
    public synchronized JsonObjectApi copy()
    {
        try {
            return new JsonObject(new JSONObject(json.toString()));
        } catch (JSONException e) {
            return build();
        }
    }

    @NonNull
    @Override
    public JSONObject toJSONObject()
    {
        return json;
    }

    private void put(@NonNull final String key, @Nullable final Object value)
    {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Only a non-finite number gets here; it is dropped.
        }
    }
}
