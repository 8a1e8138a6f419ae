/*
 * Runs the log pipeline on static state guarded by the class lock. Logs written before open wait
 * in pending, and open creates one LogController per application context and drains pending into
 * it. write stores a log and calls flush once the count or time threshold is met. flush takes one
 * batch, posts it outside the lock, and on failure puts the batch back. The uploading flag allows
 * only one request at a time, and finish clears it only if the store has not been replaced in the
 * meantime.
 */
package com.github.mivetra;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.github.mivetra.error.ErrorResult;
import com.github.mivetra.request.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Queues log elements in a LogStorage and uploads them to the URL given at init, as one JSON array
 * per POST. Entries of a failed upload go back into the queue for the next try.
 */
public class LogReporter {

    // An upload starts once this many entries wait, or this long after the last upload.
    private static final int FLUSH_COUNT = 10;
    private static final long FLUSH_INTERVAL = 60 * 1000L;
    // Most entries sent in one request.
    private static final int BATCH_SIZE = 50;

    private static Context appContext;
    private static String url;
    private static LogController controller;
    /**
     * Set when a batch leaves the store and cleared by finish. While it is set, flush returns
     * without taking more entries.
     */
    private static boolean uploading = false;
    // Logs made before any storage was opened.
    private static final List<String> pending = new ArrayList<>();

    /**
     * A later call replaces the URL and the user fields.
     */
    public static void init(Context context, String url, String userUuid, String appType, boolean isDebug) {
        // LogUtil.init runs outside the class lock, before the URL is stored.
        LogUtil.init(context, userUuid, appType, isDebug);
        synchronized (LogReporter.class) {
            LogReporter.url = url;
        }
        // open also drains logs queued before init, but nothing is sent until a later write or
        // flush.
        open(context);
    }

    /**
     * Opens the storage once per application and moves the earlier logs into it.
     */
    static synchronized void open(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the controller. Resetting uploading lets the
        // new store upload even while a request for the old one is still in flight.
        if (controller == null || appContext != app) {
            appContext = app;
            controller = new LogController(new LogDatabase(app));
            uploading = false;
        }
        // Runs on every open, so logs parked before the first open reach the store in the order
        // they were written.
        for (String log : pending) {
            controller.writeLog(log);
        }
        pending.clear();
    }

    static void write(String log) {
        synchronized (LogReporter.class) {
            if (controller == null) {
                // With no store yet, the log waits only in memory and is gone if the process ends
                // before open.
                pending.add(log);
                return;
            }
            controller.writeLog(log);
            // Both conditions must hold to skip the upload. For example, 3 queued logs and 20 s
            // since the last take start nothing, while a tenth log or a gap over 60 s starts an
            // upload.
            if (controller.getCount() < FLUSH_COUNT
                    && System.currentTimeMillis() - controller.getLastTime() < FLUSH_INTERVAL) {
                return;
            }
        }
        // flush is called after the lock is released, and it takes the lock again itself.
        flush();
    }

    /**
     * Sends the oldest entries unless an upload is still running or no URL is set.
     */
    static void flush() {
        final LogController store;
        final List<LogEntry> entries;
        Context context;
        String target;
        synchronized (LogReporter.class) {
            // A missing store, an empty URL or a running upload all return without touching the
            // queue, so the entries stay for a later call.
            if (controller == null || TextUtils.isEmpty(url) || uploading) {
                return;
            }
            // readEntries deletes the entries and restarts the interval. From here the batch
            // exists only in this list until it is sent or put back.
            entries = controller.readEntries(BATCH_SIZE);
            if (entries == null || entries.isEmpty()) {
                return;
            }
            // store keeps the controller this batch came from, so the callbacks act on it even if
            // open swaps in a new one.
            uploading = true;
            store = controller;
            context = appContext;
            target = url;
        }

        List<String> contents = new ArrayList<>();
        for (LogEntry entry : entries) {
            contents.add(entry.content);
        }
        // The body is the entries' contents joined into an array text, so three entries a, b and c
        // give [a,b,c].
        post(context, target, "[" + TextUtils.join(",", contents) + "]", new LogCallback() {
            @Override
            public void onResult(Object result) {
                // On success the entries are already deleted, so only the flag is cleared. No
                // follow-up flush runs, even if more entries are waiting.
                finish(store);
            }

            @Override
            public void onEvent(ErrorResult event) {
                // The entries go back under their old ids before the flag is cleared, so the next
                // flush finds them at the head of the queue.
                store.writeEntries(entries);
                VolleyLog.e("log upload failed: %s", event.getErrorMessage());
                finish(store);
            }
        });
    }

    private static synchronized void finish(LogController store) {
        // A finish from a replaced store leaves the flag alone, because uploading now belongs to
        // the new store.
        if (store == controller) {
            uploading = false;
        }
    }

    private static void post(Context context, String target, String body, final LogCallback callback) {
        BodyRequest request = new BodyRequest(Request.Method.POST, target, body,
                response -> callback.onResult(response),
                error -> callback.onEvent(new ErrorResult(error)));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        request.setHeaders(headers);
        // The request is queued under the tag "log", and its outcome comes back through the two
        // listeners above.
        RequestHelper.addRequest(context, request, "log");
    }
}
