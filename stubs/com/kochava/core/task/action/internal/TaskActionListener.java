/*
 * Stand-in for the Kochava core's task action callback
 * (com.kochava.core.task.action.internal.TaskActionListener; no registry serves the Kochava SDK).
 * Written from the project's caller DeferredDeeplinkJob (its timeout task).
 */
package com.kochava.core.task.action.internal;

import androidx.annotation.WorkerThread;

public interface TaskActionListener
{
    /**
     * Runs on the task's queue.
     */
    @WorkerThread
    void onTaskDoAction() throws TaskFailedException;
}
