/*
 * Stand-in for the install part of the Kochava tracker's profile (the type ProfileApi.install()
 * returns; no registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob.
 */
package com.kochava.tracker.profile.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.tracker.attribution.internal.InstallAttributionState;

@AnyThread
public interface ProfileInstallApi
{
    @NonNull
    InstallAttributionState getAttribution();
}
