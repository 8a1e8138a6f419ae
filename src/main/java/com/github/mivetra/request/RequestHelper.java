/*
 * Queues Volley requests on one lazily created, process-wide queue after giving each request a
 * tag, caching and a retry policy. cancelRequests uses that same queue to cancel by tag.
 */
package com.github.mivetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class RequestHelper {

    private static RequestQueue requestQueue = null;

    public static <T> void addRequest(
        Context context,
        Request<T> request,
        String tag
    ) {

        // A null or empty tag falls back to VolleyLog.TAG, so cancelling that tag hits every
        // request queued without a tag.
        request.setTag((TextUtils.isEmpty(tag)) ? (VolleyLog.TAG) : (tag));

        // Cache Settings
        request.setShouldCache(true);

        // Retry Settings
        int MY_SOCKET_TIMEOUT_MS = 5000;
        int MAX_NUMBER_OF_RETRIES = 4;
        float BACKOFF_MULTIPLIER = 1f;
        // Volley adds timeout times multiplier after each failure, so with 1 the timeouts double:
        // 5000, 10000, 20000, 40000 and 80000 ms over the first try and 4 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                MAX_NUMBER_OF_RETRIES,
                BACKOFF_MULTIPLIER
        ));

        // The queue is built from the first context that reaches here and is reused on every later
        // call.
        initQueue(context);

        // Add Requests
        requestQueue.add(request);
    }

    public static void cancelRequests(Context context, Object tag) {
        initQueue(context);
        requestQueue.cancelAll(tag);
    }

    private static void initQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }
}
