/*
 * Stand-in for the Kochava core's per-class logger (com.kochava.core.log.internal.ClassLoggerApi; no
 * registry serves the Kochava SDK). Written from the project's callers: EventBuilderImpl warns,
 * DeferredDeeplinkJob traces and debugs, the tracker Logger's logDiagnostic writes info lines.
 */
package com.kochava.core.log.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

@AnyThread
public interface ClassLoggerApi
{
    void trace(@NonNull String message);

    void debug(@NonNull String message);

    void info(@NonNull String message);

    void warn(@NonNull String message);
}
