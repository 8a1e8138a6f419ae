/*
 * Forwards log operations to a LogStorage, dropping empty strings and null or empty lists before
 * writing. Clear, last-time, count and read calls pass straight through to the store. Its
 * constructor and methods are package-private, so only code in com.github.mivetra can create or
 * call it.
 */
package com.github.mivetra;

import android.text.TextUtils;

import java.util.List;

public class LogController {
    private LogStorage store;

    /**
     * Package-private, so it can only be created inside com.github.mivetra.
     */
    LogController(LogStorage logStorage) {
        this.store = logStorage;
    }

    void writeLog(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.store.writeLog(str);
    }

    void writeEntries(List<LogEntry> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        this.store.writeEntries(list);
    }

    void clear() {
        this.store.clear();
    }

    long getLastTime() {
        return this.store.getLastTime();
    }

    int getCount() {
        return this.store.getCount();
    }

    /**
     * count is passed to the store unchanged; no range check is made here.
     */
    List<LogEntry> readEntries(int count) {
        return this.store.readEntries(count);
    }
}
