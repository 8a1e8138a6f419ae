/*
 * Read-only view of the GDPR section: JSON form plus the applies and enabled flags.
 */
package com.kochava.tracker.remoteconfig;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.json.internal.JsonObjectApi;

@AnyThread
public interface GdprSettings
{
    @NonNull
    JsonObjectApi toJson();

    boolean getGdprApplies();

    boolean getGdprEnabled();
}
