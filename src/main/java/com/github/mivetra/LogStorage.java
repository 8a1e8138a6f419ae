/*
 * Storage contract that LogController delegates every write, read, count and clear call to.
 */
package com.github.mivetra;

import java.util.List;

public interface LogStorage {

    void writeLog(String log);

    void writeEntries(List<LogEntry> logs);

    void clear();

    long getLastTime();

    int getCount();

    List<LogEntry> readEntries(int count);
}
