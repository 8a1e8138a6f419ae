/*
 * Stand-in for the Kochava core's task handle (com.kochava.core.taskmanager.internal.TaskApi; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob (its
 * timeout task).
 */
package com.kochava.core.taskmanager.internal;

import androidx.annotation.AnyThread;

@AnyThread
public interface TaskApi
{
    /**
     * Runs the task's action once on its queue after the delay.
     */
    void startDelayed(long delayMillis);

    /**
     * The action does not run if it has not started yet.
     */
    void cancel();
}
