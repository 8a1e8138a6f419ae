/*
 * Stand-in for the Kochava tracker's logger (com.kochava.tracker.log.internal.Logger; no registry
 * serves the Kochava SDK). Written from the project's callers: EventBuilderImpl and DeferredDeeplinkJob
 * build class loggers and log a diagnostic line; Tracker.setLogLevel sets the level (INFO until then).
 * Lines go to android.util.Log under the tag "KVA/<sdk>/<class>".
 */
package com.kochava.tracker.log.internal;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.tracker.log.LogLevel;

@AnyThread
public final class Logger
{
    @NonNull private static final Logger INSTANCE = new Logger();

    @NonNull private volatile LogLevel logLevel = LogLevel.INFO;

    private Logger() { }

    @NonNull
    public static Logger getInstance()
    {
        return INSTANCE;
    }

    public void setLogLevel(@NonNull final LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }

    @NonNull
    public ClassLoggerApi buildClassLogger(@NonNull final String sdkName, @NonNull final String className)
    {
        return new ClassLogger("KVA/" + sdkName + "/" + className);
    }

    /**
     * Diagnostic lines are written at info level.
     */
    public static void logDiagnostic(@NonNull final ClassLoggerApi logger, @NonNull final String message)
    {
        logger.info(message);
    }

    private boolean isEnabled(@NonNull final LogLevel level)
    {
        return level.ordinal() <= logLevel.ordinal();
    }

    private final class ClassLogger
            implements ClassLoggerApi
    {
        @NonNull private final String tag;

        private ClassLogger(@NonNull final String tag)
        {
            this.tag = tag;
        }

        @Override
        public void trace(@NonNull final String message)
        {
            if (isEnabled(LogLevel.TRACE)) {
                Log.v(tag, message);
            }
        }

        @Override
        public void debug(@NonNull final String message)
        {
            if (isEnabled(LogLevel.DEBUG)) {
                Log.d(tag, message);
            }
        }

        @Override
        public void info(@NonNull final String message)
        {
            if (isEnabled(LogLevel.INFO)) {
                Log.i(tag, message);
            }
        }

        @Override
        public void warn(@NonNull final String message)
        {
            if (isEnabled(LogLevel.WARN)) {
                Log.w(tag, message);
            }
        }
    }
}
