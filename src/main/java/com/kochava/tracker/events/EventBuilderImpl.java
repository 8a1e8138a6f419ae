package com.kochava.tracker.events;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.core.util.internal.TextUtil;
import com.kochava.tracker.log.internal.Logger;

import org.json.JSONObject;

/**
 * Builds an event.
 */
@AnyThread
public final class EventBuilderImpl implements EventBuilder
{
	@NonNull private final static ClassLoggerApi LOGGER =
		Logger.getInstance().buildClassLogger("Events", "Event");
	/**
	 * Fixed at construction. It may be empty when from() was given a null event.
	 */
	@NonNull private final String eventName;
	@NonNull private final JsonObjectApi eventData = JsonObject.build();
	@NonNull private final JsonObjectApi receiptData = JsonObject.build();

	@NonNull
	public static EventBuilder from(@NonNull final NamedEvent event)
	{
		// A null event still yields a usable builder with an empty event name, rather than
		// failing.
		if (event == null) {
			return new EventBuilderImpl("");
		}
		return new EventBuilderImpl(event.getEventName());
	}

	private EventBuilderImpl(@NonNull final String eventName)
	{
		this.eventName = eventName;
	}

	/**
	 * Sets the user id.
	 *
	 * @param user_id
	 * @return The event, allowing for chaining.
	 */
	@Override
	@NonNull
	public synchronized EventBuilder setUserId(@NonNull final String user_id)
	{
		// Goes through setCustomStringValue, so a blank user id is dropped with a warning instead
		// of stored. The same holds for currency, order id and name.
		return setCustomStringValue("user_id", user_id);
	}

	/**
	 * Sets the currency.
	 *
	 * @param currency
	 * @return The event, allowing for chaining.
	 */
	@Override
	@NonNull
	public synchronized EventBuilder setCurrency(@NonNull final String currency)
	{
		return setCustomStringValue("currency", currency);
	}

	/**
	 * Sets the price.
	 *
	 * @param price
	 * @return The event, allowing for chaining.
	 */
	@Override
	@NonNull
	public synchronized EventBuilder setPrice(final double price)
	{
		// Unlike the string setters, there is no value check here. Zero and negative prices are
		// stored as given.
		return setCustomNumberValue("price", price);
	}

	/**
	 * Sets the order id.
	 *
	 * @param order_id
	 * @return The event, allowing for chaining.
	 */
	@Override
	@NonNull
	public synchronized EventBuilder setOrderId(@NonNull final String order_id)
	{
		return setCustomStringValue("order_id", order_id);
	}

	/**
	 * Sets the name.
	 *
	 * @param name
	 * @return The event, allowing for chaining.
	 */
	@Override
	@NonNull
	public synchronized EventBuilder setName(@NonNull final String name)
	{
		return setCustomStringValue("name", name);
	}

	/**
	 * Sets a custom string value. Blank keys or values are ignored.
	 *
	 * @param key
	 * @param value
	 * @return The event, allowing for chaining.
	 */
	@NonNull
	public synchronized EventBuilder setCustomStringValue(@NonNull final String key,
														  @NonNull final String value)
	{
		// Both the key and the value must be non-blank. A rejected call still returns this, so a
		// chain of setters continues without interruption.
		if (TextUtil.isNullOrBlank(key) || TextUtil.isNullOrBlank(value)) {
			LOGGER.warn("setCustomStringValue for key " + key + " failed, invalid input");
			return this;
		}
		eventData.setString(key, value);
		return this;
	}

	/**
	 * Sets a custom number value. Blank keys are ignored.
	 *
	 * @param key
	 * @param value
	 * @return The event, allowing for chaining.
	 */
	@NonNull
	public synchronized EventBuilder setCustomNumberValue(@NonNull final String key,
														  final double value)
	{
		if (TextUtil.isNullOrBlank(key)) {
			LOGGER.warn("setCustomNumberValue for key " + key + " failed, invalid input");
			return this;
		}
		eventData.setDouble(key, value);

		return this;
	}

	@Override
	public void send()
	{
		// Not synchronized; the handler reads the data through the synchronized getData.
		Events.getInstance().handleEvent(this);
	}

	@Override
	@NonNull
	public synchronized JSONObject getData()
	{
		// Builds a new object on each call. event_name is always present, even when empty. For
		// example, after only setPrice(9.99) the result is {"event_name": name, "event_data":
		// {"price": 9.99}}.
		JsonObjectApi result = JsonObject.build();
		result.setString("event_name", eventName);

		// Empty sections are omitted rather than sent as empty objects.
		if (eventData.length() > 0) {
			result.setJsonObject("event_data", eventData.copy());
		}

		if (receiptData.length() > 0) {
			result.setJsonObject("receipt", receiptData.copy());
		}

		return result.toJSONObject();
	}

	@Override
	@NonNull
	public String getEventName()
	{
		return eventName;
	}

}
