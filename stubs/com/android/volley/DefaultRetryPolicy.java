/*
 * Stand-in for Volley (com.android.volley): only the members the app calls.
 */
package com.android.volley;

/**
 * Timeout and retries of a request, as Volley's policy: a timed-out attempt is retried while
 * retries remain, and each retry's timeout grows by timeout * backoffMultiplier.
 */
public class DefaultRetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Package-private here; Volley's getCurrentTimeout is public.
     */
    int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Counts one more attempt; throws the error when no retry is left. */
    void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
