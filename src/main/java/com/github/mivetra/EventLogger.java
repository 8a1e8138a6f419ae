/*
 * Entry point for app code. log writes at INFO level, and logTo wraps the JSON through LogUtil and
 * hands the resulting string to LogReporter.
 */
package com.github.mivetra;

import org.json.JSONObject;

public class EventLogger {

    public static void log(JSONObject data) {
        logTo(LogLevel.INFO, data);
    }

    /**
     * Queues one element built by LogUtil; LogReporter uploads the queue when it is due.
     */
    public static void logTo(LogLevel level, JSONObject data) {
        LogReporter.write(LogUtil.buildLogJson(level, data));
    }
}
