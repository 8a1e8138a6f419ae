/*
 * Stand-in for the Kochava core's job controller (com.kochava.core.job.internal.JobController; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob, which only
 * passes it on to Job; no member of it is called.
 */
package com.kochava.core.job.internal;

public interface JobController
{
}
