/*
 * Stand-in for the statistics server: listens on 127.0.0.1, accepts event reports at
 * EVENT_REPORT_PATH and prints each event's name and properties on one line.
 * Run: the README's start runs it on the `statistics` setting's port (18082).
 */
package com.common.standin;

import com.common.newstatistic.utils.StatConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatisticsServer {
    public static final int DEFAULT_PORT = 18082;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(StatConstants.EVENT_REPORT_PATH, StatisticsServer::handle);
        server.start();
        System.out.println("[statistics] listening on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = HttpURLConnection.HTTP_OK;
        String answer = "{\"code\":0}";
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            JSONObject event = new JSONObject(body.toString("UTF-8"));
            System.out.println("[statistics] " + event.optString(StatConstants.EVENT_NAME) + " "
                    + event.optJSONObject(StatConstants.PROPERTIES));
        } catch (Exception e) {
            code = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = "{\"code\":1}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }
}
