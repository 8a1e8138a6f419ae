/*
 * Volley string request that sends a caller-supplied string as a UTF-8 body and attaches optional
 * caller-set headers. Volley reads getBody and getHeaders when it builds the HTTP call, so
 * setHeaders has to run before that to take effect.
 */
package com.github.mivetra;

import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnnecessaryLocalVariable")
public class BodyRequest extends StringRequest {

    private String body;
    private HashMap<String, String> headers;

    public BodyRequest(
            int method,
            String url,
            String body,
            Response.Listener<String> listener,
            @Nullable Response.ErrorListener errorListener
    ) {
        super(method, url, listener, errorListener);

        this.body = body;
    }

    public void setHeaders(HashMap<String, String> headers) { this.headers = headers; }

    @Nullable
    @Override
    public byte[] getBody() {

        byte[] byteBody = null;

        try {
            // A null body stays null instead of becoming an empty byte array.
            byteBody = (body == null) ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            byteBody = null;
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
        }

        return byteBody;
    }

    @Override
    public Map<String, String> getHeaders() {

        // Entries are copied into a fresh map on each call, so a null or empty headers field
        // yields an empty map, never null.
        Map<String, String> headers = new HashMap<>();

        if ((this.headers != null) && !this.headers.isEmpty()) {

            for (Map.Entry<String, String> headerEntry : this.headers.entrySet()) {
                headers.put(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        return headers;
    }
}
