/*
 * Read-only view of a deferred deeplink result: JSON form, a match flag and a deeplink payload
 * object that may be null.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface DeferredDeeplink
{
    @NonNull
    JsonObjectApi toJson();

    @Nullable
    JsonObjectApi getDeeplink();

    boolean isMatch();
}
