package com.kochava.tracker.events;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * Provides the name of an event.
 */
@AnyThread
public interface NamedEvent
{
	/**
	 * EventBuilderImpl.from uses this as the builder's event name.
	 */
	@NonNull String getEventName();
}
