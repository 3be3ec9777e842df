/*
 * Stand-in for Volley (com.android.volley.toolbox): only the members the app calls.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    /**
     * The context is ignored: unlike Volley's, no disk cache is set up.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
