package com.kochava.tracker.destination.deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.tracker.destination.DestinationListener;

/**
 * Receives install data on a background thread, together with the listener for the resulting
 * destination.
 */
@AnyThread
public interface InstallListener
{
	/**
	 * Always called on a background thread.
	 *
	 * @param installAppId
	 * @param installTime
	 * @param listener
	 */
	@WorkerThread
	void deliverInstall(@NonNull final String installAppId,
						final long installTime,
						@NonNull final DestinationListener listener);
}
