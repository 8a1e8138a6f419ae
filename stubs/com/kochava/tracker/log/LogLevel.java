/*
 * Stand-in for the Kochava tracker's log levels (com.kochava.tracker.log.LogLevel; no registry serves
 * the Kochava SDK). Written from the project's caller AnalyticsUtils.init (DEBUG) and the levels the
 * tracker Logger writes; each level also lets through the ones before it.
 */
package com.kochava.tracker.log;

public enum LogLevel
{
    WARN,
    INFO,
    DEBUG,
    TRACE
}
