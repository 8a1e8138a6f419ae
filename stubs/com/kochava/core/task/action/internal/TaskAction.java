/*
 * Stand-in for the Kochava core's task action (com.kochava.core.task.action.internal.TaskAction; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob:
 * TaskAction.build(listener) is what a task runs.
 */
package com.kochava.core.task.action.internal;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public final class TaskAction
{
    @NonNull private final TaskActionListener listener;

    private TaskAction(@NonNull final TaskActionListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    public static TaskAction build(@NonNull final TaskActionListener listener)
    {
        return new TaskAction(listener);
    }

    @WorkerThread
    public void doAction() throws TaskFailedException
    {
        listener.onTaskDoAction();
    }
}
