/*
 * Stand-in for the Kochava tracker's payload types (com.kochava.tracker.payload.internal.PayloadType; no
 * registry serves the Kochava SDK). Written from the project's callers: DeferredDeeplinkJob asks Storage
 * whether the Smartlink payload is allowed.
 */
package com.kochava.tracker.payload.internal;

public enum PayloadType
{
    Smartlink
}
