/*
 * Stand-in for the Kochava core's job base class (com.kochava.core.job.internal.Job; no registry serves
 * the Kochava SDK). Written from the project's caller DeferredDeeplinkJob: after start() and the start
 * delay, doJobAction runs on the job's queue once isJobReady is true (readiness is checked again every
 * READY_RETRY_MILLIS until then); pauseJob/resumeJob let the action wait for a callback and run again.
 * Runs of one job never overlap.
 */
package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.kochava.core.task.action.internal.TaskAction;
import com.kochava.core.task.action.internal.TaskActionListener;
import com.kochava.core.task.action.internal.TaskFailedException;
import com.kochava.core.taskmanager.internal.TaskManagerApi;
import com.kochava.core.taskmanager.internal.TaskQueue;

@AnyThread
public abstract class Job
        implements JobApi
{
    private static final long READY_RETRY_MILLIS = 100L;

    @NonNull private final String id;
    @NonNull protected final TaskManagerApi taskManager;
    @NonNull private final TaskQueue taskQueue;
    @NonNull private final JobController controller;
    @NonNull private final Object runLock = new Object();

    private boolean started = false;
    private boolean completed = false;
    private boolean paused = false;

    protected Job(@NonNull final String id,
                  @NonNull final TaskManagerApi taskManager,
                  @NonNull final TaskQueue taskQueue,
                  @NonNull final JobController controller)
    {
        this.id = id;
        this.taskManager = taskManager;
        this.taskQueue = taskQueue;
        this.controller = controller;
    }

    protected abstract long getJobStartDelayMillis();

    protected abstract boolean isJobReady();

    @WorkerThread
    protected abstract void doJobAction() throws TaskFailedException;

    @Override
    public final void start()
    {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        runJob(getJobStartDelayMillis());
    }

    /**
     * The current run ends when doJobAction returns; nothing runs again until resumeJob.
     */
    protected final synchronized void pauseJob()
    {
        paused = true;
    }

    /**
     * Runs doJobAction again, unless the job has not started or has completed.
     */
    protected final void resumeJob()
    {
        synchronized (this) {
            if (!started || completed) {
                return;
            }
            paused = false;
        }
        runJob(0L);
    }

    public final synchronized boolean isStarted()
    {
        return started;
    }

    @Override
    public final synchronized boolean isCompleted()
    {
        return completed;
    }

    protected final synchronized void setCompleted(final boolean completed)
    {
        this.completed = completed;
    }

    private void runJob(final long delayMillis)
    {
        taskManager.buildTask(taskQueue, TaskAction.build(new TaskActionListener()
        {
            @Override
            public void onTaskDoAction() throws TaskFailedException
            {
                synchronized (runLock) {
                    if (isCompleted()) {
                        return;
                    }
                    if (!isJobReady()) {
                        runJob(READY_RETRY_MILLIS);
                        return;
                    }
                    doJobAction();
                }
            }
        })).startDelayed(delayMillis);
    }
}
