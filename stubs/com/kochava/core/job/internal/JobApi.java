/*
 * Stand-in for the Kochava core's job handle (com.kochava.core.job.internal.JobApi; no registry serves
 * the Kochava SDK). Written from the project's caller DeferredDeeplinkJob.create, which returns it:
 * the one who gets it starts the job.
 */
package com.kochava.core.job.internal;

import androidx.annotation.AnyThread;

@AnyThread
public interface JobApi
{
    /**
     * Starts the job once; later calls do nothing.
     */
    void start();

    boolean isCompleted();
}
