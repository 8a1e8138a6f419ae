/*
 * Stand-in for the Kochava core's JSON object interface (com.kochava.core.json.internal.JsonObjectApi;
 * no registry serves the Kochava SDK). Written from the project's callers under com/kochava/tracker:
 * typed setters and getters with defaults, nested objects, length, copy and the org.json view.
 */
package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

@AnyThread
public interface JsonObjectApi
{
    void setString(@NonNull String key, @Nullable String value);

    void setDouble(@NonNull String key, double value);

    void setBoolean(@NonNull String key, boolean value);

    void setLong(@NonNull String key, long value);

    /**
     * Stores the given object itself (not a copy) under the key.
     */
    void setJsonObject(@NonNull String key, @NonNull JsonObjectApi value);

    /**
     * The getters return the default when the key is missing or holds another type.
     */
    @Nullable
    String getString(@NonNull String key, @Nullable String defaultValue);

    double getDouble(@NonNull String key, double defaultValue);

    @Nullable
    Boolean getBoolean(@NonNull String key, @Nullable Boolean defaultValue);

    long getLong(@NonNull String key, long defaultValue);

    /**
     * The nested object itself, so changes to it show in this object. When it is missing: a new
     * empty object if createIfMissing, else null.
     */
    @Nullable
    JsonObjectApi getJsonObject(@NonNull String key, boolean createIfMissing);

    int length();

    /**
     * A deep copy.
     */
    @NonNull
    JsonObjectApi copy();

    /**
     * The backing org.json object.
     */
    @NonNull
    JSONObject toJSONObject();
}
