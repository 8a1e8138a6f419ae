/*
 * Stand-in for the Kochava core's task queues (com.kochava.core.taskmanager.internal.TaskQueue; no
 * registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob, which
 * runs on the IO queue.
 */
package com.kochava.core.taskmanager.internal;

public enum TaskQueue
{
    IO
}
