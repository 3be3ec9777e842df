/*
 * Stand-in for Volley (com.android.volley): only the members the app calls.
 */
package com.android.volley;

/**
 * Why a request failed: the network error, or the HTTP status that was not a success.
 */
public class VolleyError extends Exception {
    /**
     * Carries no networkResponse, unlike Volley's, so an HTTP status is only in the message.
     */
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
