/*
 * Stand-in for the Kochava core's task manager interface (the type InstanceState.getTaskManager()
 * returns; no registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob:
 * tasks on a queue, work on the IO thread, results on the UI thread.
 */
package com.kochava.core.taskmanager.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskAction;

@AnyThread
public interface TaskManagerApi
{
    @NonNull
    TaskApi buildTask(@NonNull TaskQueue queue, @NonNull TaskAction action);

    void runOnIoThread(@NonNull Runnable runnable);

    void runOnUiThread(@NonNull Runnable runnable);
}
