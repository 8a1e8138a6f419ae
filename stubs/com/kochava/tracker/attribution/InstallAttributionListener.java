/*
 * Stand-in for the Kochava tracker's install attribution callback
 * (com.kochava.tracker.attribution.InstallAttributionListener; no registry serves the Kochava SDK).
 * Written from the project's caller DeferredDeeplinkJob, which implements it.
 */
package com.kochava.tracker.attribution;

import androidx.annotation.NonNull;

public interface InstallAttributionListener
{
    void onRetrievedInstallAttribution(@NonNull InstallAttributionResult result);
}
