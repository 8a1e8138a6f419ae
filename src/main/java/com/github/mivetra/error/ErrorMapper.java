/*
 * Turns Volley errors into a numeric code and a user-facing message. mapErrorCode returns 154 for
 * parse errors, 155 for auth failures, the response status when a response exists, and 151 for a
 * null error or one without a response. mapErrorMessage prefers the error's own message. Otherwise
 * it picks a text for the status and appends the decoded response body, or falls back to a generic
 * sentence.
 */
package com.github.mivetra.error;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class ErrorMapper {

    public static int mapErrorCode(VolleyError error) {

        if (error == null) {
            return 151;
        }

        // The type checks run before the response check, so a parse or auth error that carries a
        // response still maps to 154 or 155, not to its status.
        if (error instanceof ParseError) {
            // Responses that could not be parsed
            return 154;
        } else if (error instanceof AuthFailureError) {
            // Authentication errors
            return 155;
        }

        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse == null) {
            return 151;
        } else {
            return networkResponse.statusCode;
        }
    }

    public static String mapErrorMessage(VolleyError error) {

        String errorMessage = "Something went wrong. Try again later";

        if (error == null) {
            return errorMessage;
        }

        // A non-empty exception message beats every status-based text, so the switch below only
        // runs for errors without one.
        if (!TextUtils.isEmpty(error.getMessage())) {
            return error.getMessage();
        }

        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse == null) {
            return errorMessage;
        }

        // misc stays empty when the body or headers are missing or the charset is unsupported. The
        // built text then ends with a trailing space.
        String misc = "";

        if ((error.networkResponse.data != null) && (error.networkResponse.headers != null)) {
            try {
                // The body is decoded with the charset named in the Content-Type header. Volley's
                // parseCharset falls back to ISO-8859-1 when none is given.
                misc = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Example: status 404 with body {} gives "404: Not Found: The resource does not exist.
        // {}". Any status not listed keeps the generic message and drops the body.
        switch (error.networkResponse.statusCode) {
            case 400:
                // Bad request
                errorMessage = error.networkResponse.statusCode + ": The request could not be understood by the server due to malformed syntax. " + misc;
                break;

            case 403:
                // Forbidden
                errorMessage = error.networkResponse.statusCode + ": You do not have permission to access the resource. " + misc;
                break;

            case 404:
                // Not found
                errorMessage = error.networkResponse.statusCode + ": Not Found: The resource does not exist. " + misc;
                break;

            case 408:
                // Request timed out
                errorMessage = error.networkResponse.statusCode + ": The request timed out. Please try again. " + misc;
                break;

            case 406:
                // Not acceptable
                errorMessage = error.networkResponse.statusCode + ": You requested a format that is not json. " + misc;
                break;

            case 410:
                // Resource removed
                errorMessage = error.networkResponse.statusCode + ": The requested resource has been removed from our servers. " + misc;
                break;

            case 429:
                // Too many requests
                errorMessage = error.networkResponse.statusCode + ": You have hit the rate limit for your account. " + misc;
                break;

            // Unlike the other cases, the 107 and 108 messages leave out both the status code and
            // the body.
            case 107:
                // Network Connection disabled
                errorMessage = "Network Connection disabled. Please check your network connectivity and try again.";
                break;

            case 108:
                // Network Connection problem
                errorMessage = "Network Connection unstable or unavailable. Please check your network connectivity and try again.";
                break;

            case 500:
                // Internal server Error
                errorMessage = error.networkResponse.statusCode + ": There was an error on the server and we have been notified. Try again later. " + misc;
                break;

            // 502, 503 and 504 produce the same text as 500.
            case 502:
            case 503:
            case 504:
                // Bad gateway. Gateway timeout
                // Problem connecting to server
                errorMessage = error.networkResponse.statusCode + ": There was an error on the server and we have been notified. Try again later. " + misc;
                break;
            case 501:
                // Not Implemented
                // Temporarily offline for maintenance
                errorMessage = error.networkResponse.statusCode + ": We are temporarily offline for maintenance. Please try again later. " + misc;
                break;

            default:
                break;
        }
        return errorMessage;
    }
}
