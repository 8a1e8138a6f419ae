/*
 * Stand-in for the Kochava tracker's instance state (com.kochava.tracker.controller.internal.InstanceState;
 * no registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob; whoever
 * creates the job supplies one (TaskManager.build() gives a task manager).
 */
package com.kochava.tracker.controller.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.taskmanager.internal.TaskManagerApi;

@AnyThread
public interface InstanceState
{
    @NonNull
    TaskManagerApi getTaskManager();

    /**
     * When this SDK instance started, in milliseconds.
     */
    long getStartTimeMillis();
}
