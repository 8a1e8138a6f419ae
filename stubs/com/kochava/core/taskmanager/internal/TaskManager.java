/*
 * Stand-in for the Kochava core's task manager (no registry serves the Kochava SDK). Written from the
 * project's caller DeferredDeeplinkJob: the IO queue is a small pool of background threads, the UI
 * thread is the main looper. Whoever builds the InstanceState builds one with TaskManager.build().
 */
package com.kochava.core.taskmanager.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskAction;
import com.kochava.core.task.action.internal.TaskFailedException;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@AnyThread
public final class TaskManager
        implements TaskManagerApi
{
    private static final String TAG = "KVA/Core/TaskManager";
    /**
     * More than one thread, so a timeout task can fire while other IO work waits.
     */
    private static final int IO_THREADS = 2;

    @NonNull private final ScheduledExecutorService ioExecutor;
    @NonNull private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private TaskManager()
    {
        ioExecutor = new ScheduledThreadPoolExecutor(IO_THREADS, runnable -> {
            final Thread thread = new Thread(runnable, "KVA-IO");
            thread.setDaemon(true);
            return thread;
        });
    }

    @NonNull
    public static TaskManagerApi build()
    {
        return new TaskManager();
    }

    @NonNull
    @Override
    public TaskApi buildTask(@NonNull final TaskQueue queue, @NonNull final TaskAction action)
    {
        // IO is the only queue.
        return new Task(action);
    }

    @Override
    public void runOnIoThread(@NonNull final Runnable runnable)
    {
        ioExecutor.execute(runnable);
    }

    @Override
    public void runOnUiThread(@NonNull final Runnable runnable)
    {
        uiHandler.post(runnable);
    }

    private final class Task
            implements TaskApi
    {
        @NonNull private final TaskAction action;
        private Future<?> future = null;

        private Task(@NonNull final TaskAction action)
        {
            this.action = action;
        }

        @Override
        public synchronized void startDelayed(final long delayMillis)
        {
            future = ioExecutor.schedule(this::run, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
        }

        @Override
        public synchronized void cancel()
        {
            if (future != null) {
                future.cancel(false);
                future = null;
            }
        }

        private void run()
        {
            try {
                action.doAction();
            } catch (TaskFailedException e) {
                Log.w(TAG, "Task failed: " + e.getMessage());
            }
        }
    }
}
