/*
 * Read-only view of the push notification section: JSON form, a resend id string and an enabled
 * flag.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface PushSettings
{
    @NonNull
    JsonObjectApi toJson();

    @NonNull
    String getResendId();

    boolean isEnabled();
}
