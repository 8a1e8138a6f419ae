/*
 * Stand-in for the Kochava core's time helpers (com.kochava.core.util.internal.TimeUtil; no registry
 * serves the Kochava SDK). Written from the project's callers: the remote-config settings keep decimal
 * seconds and hand out milliseconds; DeferredDeeplinkJob measures and logs durations.
 */
package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;

@AnyThread
public final class TimeUtil
{
    private TimeUtil() { }

    /**
     * Decimal seconds to milliseconds, e.g. 0.25 gives 250.
     */
    public static long secondsDecimalToMillis(final double seconds)
    {
        return Math.round(seconds * 1000.0);
    }

    public static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds to decimal seconds, e.g. 1500 gives 1.5.
     */
    public static double millisToSecondsDecimal(final long millis)
    {
        return millis / 1000.0;
    }

    /**
     * Decimal seconds elapsed since the given time in milliseconds.
     */
    public static double secondsDecimalSinceMillis(final long millis)
    {
        return millisToSecondsDecimal(currentTimeMillis() - millis);
    }
}
