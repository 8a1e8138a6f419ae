package com.kochava.tracker.storage;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.tracker.payload.internal.PayloadType;
import com.kochava.tracker.payload.internal.StorageLocation;

/**
 * Answers whether keys, identifiers and payloads may be used. DeferredDeeplinkJob asks it about
 * the Smartlink payload and aborts with an empty destination when it is refused.
 */
@AnyThread
public interface StorageValidator
{
	/**
	 * Annotated for a worker thread. It takes the storage location, whether the privacy profile
	 * applies, and two default addition objects.
	 */
	@WorkerThread
	void initialize(@NonNull final Context context,
					@NonNull final StorageLocation storageLocation,
					boolean isSdkPrivacyProfileApplied,
					@NonNull final JsonObjectApi defaultSdkStorageAdditionsJson,
					@NonNull final JsonObjectApi defaultSdkStateStorageAdditionsJson);

	/**
	 * Determines if the given key is allowed.
	 * @param key
	 * @return true if allowed
	 */
	boolean isKeyAllowed(@NonNull final String key);

	/**
	 * Determines if the given identifier is allowed.
	 * @param identifier
	 * @return true if allowed
	 */
	boolean isIdentifierAllowed(@NonNull final String identifier);

	/**
	 * Determines if the requested payload is currently allowed.
	 * @param payload
	 * @return true if allowed
	 */
	boolean isPayloadAllowed(@NonNull final PayloadType payload);

	/**
	 * Determines if the given key for the requested
	 * payload is currently allowed.
	 * @param payload
	 * @param key
	 * @return true if allowed
	 */
	boolean isPayloadKeyAllowed(@NonNull final PayloadType payload,
								@NonNull final String key);
}
