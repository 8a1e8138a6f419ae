/*
 * Stand-in for the Kochava tracker's standard event types (com.kochava.tracker.events.EventType; no
 * registry serves the Kochava SDK). Written from the project's caller AnalyticsUtils: the four types it
 * sends, each naming its event for EventBuilderImpl.from.
 */
package com.kochava.tracker.events;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public enum EventType
        implements NamedEvent
{
    ADD_TO_CART("Add to Cart"),
    LEVEL_COMPLETE("Level Complete"),
    PURCHASE("Purchase"),
    SUBSCRIBE("Subscribe");

    @NonNull private final String eventName;

    EventType(@NonNull final String eventName)
    {
        this.eventName = eventName;
    }

    @NonNull
    @Override
    public String getEventName()
    {
        return eventName;
    }
}
