package com.kochava.tracker.events;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * An event created by the Builder.
 */
@AnyThread
public interface EventBuilder
{
	/**
	 * Sets the user id.
	 *
	 * @param user_id
	 * @return The event, allowing for chaining.
	 */
	@NonNull EventBuilder setUserId(@NonNull final String user_id);

	/**
	 * Sets the currency.
	 *
	 * @param currency
	 * @return The event, allowing for chaining.
	 */
	@NonNull EventBuilder setCurrency(@NonNull final String currency);

	/**
	 * Sets the price.
	 *
	 * @param price
	 * @return The event, allowing for chaining.
	 */
	@NonNull EventBuilder setPrice(final double price);

	/**
	 * Sets the order id.
	 *
	 * @param order_id
	 * @return The event, allowing for chaining.
	 */
	@NonNull EventBuilder setOrderId(@NonNull final String order_id);

	/**
	 * Sets the name.
	 *
	 * @param name
	 * @return The event, allowing for chaining.
	 */
	@NonNull EventBuilder setName(@NonNull final String name);

	/**
	 * Sends the event.
	 */
	void send();

	/**
	 * Gets the JSONObject data of the event.
	 *
	 * @return The JSONObject.
	 */
	@NonNull JSONObject getData();

	/**
	 * Gets the name of the event.
	 *
	 * @return The event name.
	 */
	@NonNull String getEventName();
}
