/*
 * Stand-in for the Kochava tracker's stored install attribution
 * (com.kochava.tracker.attribution.internal.InstallAttributionState; no registry serves the Kochava SDK).
 * Written from the project's caller DeferredDeeplinkJob.
 */
package com.kochava.tracker.attribution.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface InstallAttributionState
{
    boolean isRetrieved();

    boolean isFirstInstall();

    /**
     * The raw attribution response; DeferredDeeplinkJob reads its deferred_deeplink object.
     */
    @NonNull
    JsonObjectApi getRaw();
}
