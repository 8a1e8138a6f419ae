/*
 * Stand-in for the Kochava tracker's install attribution result
 * (com.kochava.tracker.attribution.InstallAttributionResult; no registry serves the Kochava SDK).
 * Written from the project's caller DeferredDeeplinkJob, which is handed one and reads nothing from it
 * (it reads the profile's attribution state instead).
 */
package com.kochava.tracker.attribution;

public interface InstallAttributionResult
{
}
