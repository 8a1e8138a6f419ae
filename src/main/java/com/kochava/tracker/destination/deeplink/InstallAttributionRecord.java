/*
 * Immutable value holding an install app id, install URL and install time, built directly or read
 * from and written to a JSON object under the keys install_app_id, install_url and install_time.
 */
package com.kochava.tracker.destination.deeplink;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public final class InstallAttributionRecord implements InstallAttribution
{
	@NonNull private final String installAppId;
	@NonNull private final String installUrl;
	private final long installTime;

	@NonNull
	public static InstallAttribution create(@NonNull final String installAppId,
											@NonNull final String installUrl,
											final long installTime)
	{
		return new InstallAttributionRecord(installAppId, installUrl, installTime);
	}

	@NonNull
	public static InstallAttribution fromJson(@NonNull final JsonObjectApi data)
	{
		// Missing keys fall back to defaults: for example {"install_url":"u"} gives app id "", URL
		// "u" and time 0.
		final String installAppId = data.getString("install_app_id", "");
		final String installUrl = data.getString("install_url", "");
		final long installTime = data.getLong("install_time", 0L);
		return new InstallAttributionRecord(installAppId, installUrl, installTime);
	}

	private InstallAttributionRecord(@NonNull final String installAppId,
								  @NonNull final String installUrl,
								  final long installTime)
	{
		this.installAppId = installAppId;
		this.installUrl = installUrl;
		this.installTime = installTime;
	}

	/**
	 * Builds a new object on each call with only the three fields, so toJson(fromJson(d)) keeps
	 * those keys and drops any others in d.
	 */
	@Override
	@NonNull
	public JsonObjectApi toJson()
	{
		final JsonObjectApi data = JsonObject.build();
		data.setString("install_app_id", installAppId);
		data.setString("install_url", installUrl);
		data.setLong("install_time", installTime);
		return data;
	}
}
