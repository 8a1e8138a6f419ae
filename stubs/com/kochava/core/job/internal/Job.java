/*
 * Stand-in for the Kochava core's job base class (com.kochava.core.job.internal.Job; no registry serves
 * the Kochava SDK). Written from the project's caller DeferredDeeplinkJob: after start() and the start
 * delay, doJobAction runs on the job's queue once isJobReady is true (readiness is checked again every
 * READY_RETRY_MILLIS until then); pauseJob/resumeJob let the action wait for a callback and run again
 * (a resume that comes before the pause still runs it again). Runs of one job never overlap.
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

    @NonNull protected final TaskManagerApi taskManager;
    @NonNull private final TaskQueue taskQueue;
    @NonNull private final Object runLock = new Object();

    private boolean started = false;
    private boolean completed = false;

    protected Job(@NonNull final String id,
                  @NonNull final TaskManagerApi taskManager,
                  @NonNull final TaskQueue taskQueue,
                  @NonNull final JobController controller)
    {
        // The id and the controller name the job for the SDK's controller; this stand-in runs each
        // job on its own and keeps neither.
        this.taskManager = taskManager;
        this.taskQueue = taskQueue;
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
     * Marks that the current run waits for a callback: it ends when doJobAction returns and nothing
     * runs again until resumeJob, so there is nothing to record here.
     */
    protected final void pauseJob()
    {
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
