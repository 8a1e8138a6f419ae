/*
 * Stand-in for the Kochava tracker's destination callback
 * (com.kochava.tracker.destination.DestinationListener; no registry serves the Kochava SDK). Written
 * from the project's callers DeferredDeeplinkJob and InstallListener.
 */
package com.kochava.tracker.destination;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public interface DestinationListener
{
    /**
     * DeferredDeeplinkJob calls it on the UI thread.
     */
    @UiThread
    void onDestination(@NonNull DestinationSource destination);
}
