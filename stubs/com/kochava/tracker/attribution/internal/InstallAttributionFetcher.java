/*
 * Stand-in for the Kochava tracker's install attribution request
 * (com.kochava.tracker.attribution.internal.InstallAttributionFetcher; no registry serves the Kochava
 * SDK). Written from the project's caller DeferredDeeplinkJob; whoever creates the job supplies one.
 */
package com.kochava.tracker.attribution.internal;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.tracker.attribution.InstallAttributionListener;

public interface InstallAttributionFetcher
{
    /**
     * Called on the IO thread; the listener is called once the attribution is retrieved.
     */
    @WorkerThread
    void retrieveInstallAttribution(@NonNull InstallAttributionListener listener);
}
