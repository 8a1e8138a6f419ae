package com.github.mivetra.error;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorResult {

    private int errorCode;
    private String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorCode = 152;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * A null error skips to the mapper, giving code 151 and the default message.
     */
    public void setError(VolleyError error) {

        if (error != null) {
            // Sets default message for timeout and no connectivity errors
            if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                // Status 108 with no data or headers makes the mapper give code 108 and the fixed
                // network-unstable text.
                error = new VolleyError(new NetworkResponse(108, null, null, false));
            }
            // Check if the error is Volley generated or from server
            if (error.networkResponse == null) {
                // Status 153 with no data or headers: the mapper gives code 153 and the default text.
                error = new VolleyError(new NetworkResponse(153, null, null, false));
            }
        }

        this.errorCode = ErrorMapper.mapErrorCode(error);
        this.errorMessage = ErrorMapper.mapErrorMessage(error);
    }

    public ErrorResult(VolleyError error) {
        setError(error);
    }
}
