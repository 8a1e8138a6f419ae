/*
 * Stand-in for the Kochava tracker's profile (com.kochava.tracker.profile.internal.ProfileApi; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob: the init,
 * main and install parts of the stored SDK state. Whoever creates the job supplies one.
 */
package com.kochava.tracker.profile.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface ProfileApi
{
    @NonNull
    ProfileInitApi init();

    @NonNull
    ProfileMainApi main();

    @NonNull
    ProfileInstallApi install();
}
