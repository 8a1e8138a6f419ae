package com.kochava.tracker.destination;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

/**
 * Stores information for a specific destination.
 */
@AnyThread
public final class Destination implements DestinationSource
{
	@NonNull private final String destination;
	@NonNull private final JsonObjectApi data;

	/**
	 * Creates the default value with nothing present.
	 */
	@NonNull
	public static DestinationSource createDefault()
	{
		return new Destination();
	}

	/**
	 * Create from a given saved state.
	 * @param json
	 * @param destination
	 * @return The result.
	 */
	@NonNull
	public static DestinationSource fromData(@Nullable final JsonObjectApi json, @NonNull final String destination)
	{
		// A null json is treated as empty, so the result takes the given destination.
		if (json != null) {
			return new Destination(json, destination);
		}
		return new Destination(JsonObject.build(), destination);
	}

	/**
	 * The default carries an empty destination. DeferredDeeplinkJob logs an empty destination as
	 * the original rather than an enhanced one.
	 */
	private Destination()
	{
		destination = "";
		data = JsonObject.build();
		data.setString("destination", "");
	}

	private Destination(@NonNull final JsonObjectApi json, @NonNull final String destination)
	{
		// A destination already in the json wins over the argument. The argument only fills in
		// when the key is absent.
		this.destination = json.getString("destination", destination);
		json.setString("destination", this.destination);
		// Keeps the passed object itself, so the caller's json now also holds the destination key.
		data = json;
	}

	/**
	 * The destination which should be used for the given parameters.
	 * @return The destination.
	 */
	@Override
	@NonNull
	public String getDestination() {
		return destination;
	}
}
