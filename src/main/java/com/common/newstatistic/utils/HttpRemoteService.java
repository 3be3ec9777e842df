/*
 * Sends one JSON body by POST to the given URL and returns the response body as a UTF-8 string.
 * The request string is parsed into a JSONObject. When asked, the current app's package name, its
 * version name and a fixed OS type are added, and the body is written as UTF-8 with a JSON content
 * type. A status of 500 or above becomes ServiceUnavailableException and any other status that is
 * not 200 becomes an IOException, so callers can tell a server outage from other failures.
 */
package com.common.newstatistic.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppVersionHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Posts a JSON request to the statistics server and returns its answer. With
 * needPublicParameter the app's package, version and OS type are added to the request.
 */
public class HttpRemoteService implements RemoteService {
    private static final int TIMEOUT_MS = 10000;

    @Override
    public String request(String request, String url, boolean needPublicParameter, SSLSocketFactory socketFactory)
            throws IOException, JSONException, ServiceUnavailableException {
        // Parsing comes first, so a malformed request string fails with JSONException before any
        // connection is opened.
        JSONObject body = new JSONObject(request);
        if (needPublicParameter) {
            body.put(StatConstants.PACKAGE_NAME, UserAppHelper.curApp().getPackageName());
            body.put(StatConstants.APP_VERSION, AppVersionHelper.getInstance().getVersionName(UserAppHelper.curApp()));
            body.put(StatConstants.OS_TYPE, "android");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The caller's socket factory applies only to HTTPS URLs; plain HTTP, or a null factory,
        // keeps the platform default.
        if (socketFactory != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
        }
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // This is checked before the 200 test, so 503 becomes ServiceUnavailableException
            // while 404 or 204 becomes a plain IOException.
            if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new ServiceUnavailableException("server answered " + code);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("server answered " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the thrown status exceptions, so the connection is
            // always released.
            conn.disconnect();
        }
    }
}
