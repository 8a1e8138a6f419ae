/*
 * Stand-in for the main part of the Kochava tracker's profile (the type ProfileApi.main() returns; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob.
 */
package com.kochava.tracker.profile.internal;

import androidx.annotation.AnyThread;

@AnyThread
public interface ProfileMainApi
{
    boolean isFirstLaunch();
}
