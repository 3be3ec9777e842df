/*
 * Stand-in for Volley (com.android.volley): only the members the app calls. HTTP GET on a worker
 * thread, timeouts and retries as the request's DefaultRetryPolicy says, answers on the main
 * looper.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String TAG = "Volley-RequestQueue";

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "volley-worker");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike Volley, nothing is cached and no start() is needed: every add goes straight to a
     * worker thread and the network.
     */
    public StringRequest add(final StringRequest request) {
        WORKERS.execute(() -> {
            try {
                final String body = perform(request);
                mainHandler.post(() -> request.deliverResponse(body));
            } catch (final VolleyError error) {
                mainHandler.post(() -> request.deliverError(error));
            }
        });
        return request;
    }

    private String perform(StringRequest request) throws VolleyError {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                return fetch(request.getUrl(), policy.getCurrentTimeout(), request.isFrameworkEncrypted());
            } catch (SocketTimeoutException e) {
                Log.w(TAG, "timeout after " + policy.getCurrentTimeout() + " ms: " + request.getUrl());
                policy.retry(new VolleyError(e));
            } catch (IOException e) {
                throw new VolleyError(e);
            }
        }
    }

    private static String fetch(String url, int timeoutMs, boolean encrypted) throws IOException, VolleyError {
        // The stand-in has no transport encryption of its own: an encrypted request's payload is
        // encoded by the caller and its answer decrypted by the caller.
        Log.d(TAG, "GET " + url + (encrypted ? " (framework encryption requested)" : ""));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        try {
            int status = conn.getResponseCode();
            // A non-2xx status fails at once with a plain VolleyError, with no retry; Volley gives
            // a ClientError or ServerError that carries the response.
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return new String(out.toByteArray(), charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8));
                    } catch (Exception ignored) {
                        break;
                    }
                }
            }
        }
        // A body with no charset, or with an unknown one, is read as UTF-8 here, unlike Volley's
        // StringRequest, which falls back to ISO-8859-1.
        return StandardCharsets.UTF_8;
    }
}
