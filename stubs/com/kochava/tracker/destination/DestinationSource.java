/*
 * Stand-in for the Kochava tracker's destination interface
 * (com.kochava.tracker.destination.DestinationSource; no registry serves the Kochava SDK). Written from
 * the project's callers: Destination implements it, DeferredDeeplinkJob reads it.
 */
package com.kochava.tracker.destination;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface DestinationSource
{
    /**
     * Empty when there is no deeplink.
     */
    @NonNull
    String getDestination();
}
