package com.kochava.tracker.events;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Handles built events.
 */
@AnyThread
public interface EventListener
{
	/**
	 * Handles the given event.
	 *
	 * @param event
	 */
	void handleEvent(@NonNull final EventBuilder event);
}
