/*
 * An immutable value that carries one row from readEntries to the uploader and, after a failed
 * send, back into writeEntries.
 */
package com.github.mivetra;

/**
 * One queued log: its row id, the JSON built by LogUtil.buildLogJson, and when it was written.
 */
public class LogEntry {
    final long id;
    final String content;
    final long time;

    LogEntry(long id, String content, long time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }
}
