/*
 * Stand-in for the Kochava tracker entry (com.kochava.tracker.Tracker; no registry serves the Kochava
 * SDK). Written from the project's caller AnalyticsUtils.init: start with an app GUID and set the log
 * level. It keeps the GUID (the context is not needed here) and sends nothing anywhere.
 */
package com.kochava.tracker;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.core.util.internal.TextUtil;
import com.kochava.tracker.log.LogLevel;
import com.kochava.tracker.log.internal.Logger;

@AnyThread
public final class Tracker
{
    @NonNull private static final ClassLoggerApi LOGGER =
            Logger.getInstance().buildClassLogger("Tracker", "Tracker");
    @NonNull private static final Tracker INSTANCE = new Tracker();

    @Nullable private String appGuid = null;

    private Tracker() { }

    @NonNull
    public static Tracker getInstance()
    {
        return INSTANCE;
    }

    /**
     * A blank GUID or a second start is refused with a warning.
     */
    public synchronized void startWithAppGuid(@NonNull final Context context, @NonNull final String appGuid)
    {
        if (TextUtil.isNullOrBlank(appGuid)) {
            LOGGER.warn("startWithAppGuid failed, invalid app guid");
            return;
        }
        if (this.appGuid != null) {
            LOGGER.warn("startWithAppGuid failed, already started");
            return;
        }
        this.appGuid = appGuid;
        Logger.logDiagnostic(LOGGER, "Started with app guid " + appGuid);
    }

    public void setLogLevel(@NonNull final LogLevel logLevel)
    {
        Logger.getInstance().setLogLevel(logLevel);
    }
}
