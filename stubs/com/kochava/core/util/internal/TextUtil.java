/*
 * Stand-in for the Kochava core's text helpers (com.kochava.core.util.internal.TextUtil; no registry
 * serves the Kochava SDK). Written from the project's caller EventBuilderImpl.
 */
package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

@AnyThread
public final class TextUtil
{
    private TextUtil() { }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isNullOrBlank(@Nullable final String text)
    {
        return text == null || text.trim().isEmpty();
    }
}
