/*
 * Stand-in for Volley (com.android.volley.toolbox): only the members the app calls, plus the
 * modified Volley's overridable useFrameworkEncryption().
 */
package com.android.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A GET whose answer is the body as text.
 */
public class StringRequest {
    private final String url;
    private final Response.Listener<String> listener;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** Whether the request asks for the framework's encryption; off unless a subclass says so. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    /**
     * Returns nothing here, whereas Volley's setRetryPolicy returns the request for chaining.
     */
    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFrameworkEncrypted() {
        return useFrameworkEncryption();
    }

    /**
     * Public here; protected in Volley's StringRequest.
     */
    public void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
