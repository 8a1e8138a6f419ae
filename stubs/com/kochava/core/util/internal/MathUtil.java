/*
 * Stand-in for the Kochava core's math helpers (com.kochava.core.util.internal.MathUtil; no registry
 * serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob (timeout bounds).
 */
package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;

@AnyThread
public final class MathUtil
{
    private MathUtil() { }

    /**
     * The value bounded to [min, max].
     */
    public static long clamp(final long value, final long min, final long max)
    {
        return Math.max(min, Math.min(value, max));
    }
}
