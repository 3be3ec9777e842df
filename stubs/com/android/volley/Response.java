/*
 * Stand-in for Volley (com.android.volley): only the members the app calls. The code uses a
 * modified Volley (StringRequest.useFrameworkEncryption) that no registry serves.
 */
package com.android.volley;

/**
 * The callbacks of a request; both run on the main looper.
 */
public class Response {
    /**
     * Volley's Response is generic and also holds the parsed result or error; here it only groups
     * the two callbacks.
     */
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
