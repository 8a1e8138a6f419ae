/*
 * Keeps log strings in one SQLite table, where the autoincrement id sets their order. readEntries
 * removes a batch from the head and records when it did so. writeEntries restores a batch after a
 * failed send. Every method is synchronized on the instance, so a take and a put-back never
 * interleave. getLastTime reports the last take time, which LogReporter compares with its flush
 * interval.
 */
package com.github.mivetra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * LogStorage kept in its own SQLite file: a queue in id order that survives restarts.
 */
class LogDatabase extends SQLiteOpenHelper implements LogStorage {

    private static final String TABLE = "logs";

    /**
     * Time of the last readEntries, i.e. of the last upload; the creation time before the first.
     */
    private long lastTime = System.currentTimeMillis();

    LogDatabase(Context context) {
        // The file name is fixed, so every instance in the process opens the same database.
        super(context, "mivetra_logs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, even after deletes. This is what lets writeEntries
        // restore rows under their old ids without colliding with rows inserted since.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void writeLog(String log) {
        ContentValues values = new ContentValues();
        values.put("content", log);
        values.put("time", System.currentTimeMillis());
        // The time column holds the write time in milliseconds. It travels back in LogEntry, but
        // only id decides the order.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Puts taken entries back under their old ids, so they keep their place at the queue head.
     */
    @Override
    public synchronized void writeEntries(List<LogEntry> logs) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole batch goes back in one transaction. If an exception escapes,
        // setTransactionSuccessful is skipped and none of the rows stay.
        db.beginTransaction();
        try {
            for (LogEntry entry : logs) {
                ContentValues values = new ContentValues();
                values.put("id", entry.id);
                values.put("content", entry.content);
                values.put("time", entry.time);
                // CONFLICT_IGNORE skips any id that already exists, so restoring the same batch
                // twice does not duplicate rows.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void clear() {
        // Removes every row. The autoincrement sequence and lastTime are left as they are.
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public synchronized long getLastTime() {
        return lastTime;
    }

    @Override
    public synchronized int getCount() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            // COUNT(*) always returns one row, 0 for an empty table. The false branch only covers
            // a cursor with no row at all.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Takes the count oldest entries out of the queue.
     */
    @Override
    public synchronized List<LogEntry> readEntries(int count) {
        // The stamp is set before the query, even when the table turns out empty, so an empty take
        // also restarts the flush interval.
        lastTime = System.currentTimeMillis();
        List<LogEntry> entries = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Ordered by ascending id and limited to count. For example, count 50 on 120 rows
            // returns the 50 lowest ids.
            try (Cursor cursor = db.query(TABLE, new String[]{"id", "content", "time"},
                    null, null, null, null, "id", String.valueOf(count))) {
                while (cursor.moveToNext()) {
                    entries.add(new LogEntry(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
                }
            }
            if (!entries.isEmpty()) {
                // The rows read are the lowest ids, so deleting every id up to the last one
                // removes exactly those rows and nothing newer.
                db.delete(TABLE, "id <= ?", new String[]{String.valueOf(entries.get(entries.size() - 1).id)});
            }
            // The read and the delete commit together, so an exception between them leaves the
            // rows in place rather than half taken.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return entries;
    }
}
