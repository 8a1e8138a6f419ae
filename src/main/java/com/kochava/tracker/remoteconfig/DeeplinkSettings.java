/*
 * Read-only view of the deeplinks section: JSON form, a deferred prefetch result that may be null,
 * whether deferred deeplinks are allowed, and minimum and maximum timeouts in milliseconds.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface DeeplinkSettings
{
    @NonNull
    JsonObjectApi toJson();

    @Nullable
    DeferredDeeplink getDeferredPrefetch();

    boolean isAllowDeferred();

    long getTimeoutMaximumMillis();

    long getTimeoutMinimumMillis();
}
