/*
 * Stand-in for the Kochava tracker's event handler (com.kochava.tracker.events.Events; no registry
 * serves the Kochava SDK). Written from the project's caller EventBuilderImpl.send: it logs the event's
 * data at debug level and hands the event to the listener set with setListener, if any. Nothing is sent
 * over the network.
 */
package com.kochava.tracker.events;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.tracker.log.internal.Logger;

@AnyThread
public final class Events
        implements EventListener
{
    @NonNull private static final ClassLoggerApi LOGGER =
            Logger.getInstance().buildClassLogger("Events", "Events");
    @NonNull private static final Events INSTANCE = new Events();

    @Nullable private volatile EventListener listener = null;

    private Events() { }

    @NonNull
    public static Events getInstance()
    {
        return INSTANCE;
    }

    /**
     * The listener gets every event sent from now on; null removes it.
     */
    public void setListener(@Nullable final EventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void handleEvent(@NonNull final EventBuilder event)
    {
        LOGGER.debug("Sending event " + event.getData());
        final EventListener current = listener;
        if (current != null) {
            current.handleEvent(event);
        }
    }
}
