/*
 * Stand-in for the Kochava core's task failure (com.kochava.core.task.action.internal.TaskFailedException;
 * no registry serves the Kochava SDK). Written from the project's caller DeferredDeeplinkJob, whose
 * doJobAction declares it.
 */
package com.kochava.core.task.action.internal;

public final class TaskFailedException extends Exception
{
    public TaskFailedException(final String message)
    {
        super(message);
    }
}
