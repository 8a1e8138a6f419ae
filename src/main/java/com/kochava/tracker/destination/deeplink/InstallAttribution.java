/*
 * Contract for install attribution data that can be written out as a JSON object.
 */
package com.kochava.tracker.destination.deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface InstallAttribution
{
	@NonNull JsonObjectApi toJson();
}
