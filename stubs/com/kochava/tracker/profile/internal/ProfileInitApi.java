/*
 * Stand-in for the init part of the Kochava tracker's profile (the type ProfileApi.init() returns; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob.
 */
package com.kochava.tracker.profile.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.tracker.remoteconfig.RemoteConfig;

@AnyThread
public interface ProfileInitApi
{
    /**
     * True once an init response is there.
     */
    boolean isReady();

    @NonNull
    RemoteConfig getResponse();
}
