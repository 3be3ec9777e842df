/*
 * Stand-in for the remote config server (upgrade strategy) and the APK download it points to.
 * A small HTTP server on 127.0.0.1. Its answers come from a JSON file that a person edits
 * (stubs/upgrade-config.json): "data" is the strategy as the app's UpdateAppBean reads it, "code"
 * the answer's code, "apkFile" a file beside the JSON that this server serves; the server fills
 * in "apkFileUrl" and, unless given, "newMd5" from that file. The file is read on every request.
 *
 * Run: java -cp target/classes:<gson jar> com.common.standin.RemoteConfigServer [port] [json]
 * (LaunchApp starts it on 18081, the remotecfg setting.)
 */
package com.common.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RemoteConfigServer {
    private static final String STRATEGY_PATH = "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
    private static final String APK_PATH = "/apk/";
    /** The key the app's ConfigColleague decrypts with. */
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        File data = new File(args.length > 1 ? args[1] : "stubs/upgrade-config.json");
        HttpServer server = start(port, data);
        System.out.println("[remotecfg] listening on 127.0.0.1:" + server.getAddress().getPort() + ", data " + data.getAbsolutePath());
    }

    /** Starts the server (port 0 picks a free one); stop it with server.stop(0). */
    public static HttpServer start(int port, final File dataFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(STRATEGY_PATH, exchange -> {
            try {
                answerStrategy(exchange, dataFile, "http://127.0.0.1:" + server.getAddress().getPort());
            } catch (Exception e) {
                System.out.println("[remotecfg] error " + e);
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(APK_PATH, exchange -> {
            String name = new File(exchange.getRequestURI().getPath().substring(APK_PATH.length())).getName();
            serveFile(exchange, new File(dataFile.getAbsoluteFile().getParentFile(), name));
        });
        server.start();
        return server;
    }

    private static void answerStrategy(HttpExchange exchange, File dataFile, String base) throws Exception {
        String request = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("ENCODE_DATA=")) {
                String encoded = URLDecoder.decode(pair.substring(12), "UTF-8");
                request = new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
            }
        }
        System.out.println("[remotecfg] getStrategyInfo request " + request);

        JsonObject file = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject data = file.getAsJsonObject("data");
        if (file.has("apkFile")) {
            File apk = new File(dataFile.getAbsoluteFile().getParentFile(), file.get("apkFile").getAsString());
            data.addProperty("apkFileUrl", base + APK_PATH + apk.getName());
            if (!data.has("newMd5") && apk.isFile()) {
                data.addProperty("newMd5", md5(apk));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", file.has("code") ? file.get("code").getAsInt() : 0);
        answer.add("data", data);
        System.out.println("[remotecfg] getStrategyInfo answer " + answer);
        send(exchange, 200, "text/plain; charset=utf-8", encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a file, honouring "Range: bytes=start-[end]" with 206, and 416 past its end. */
    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        System.out.println("[remotecfg] GET " + exchange.getRequestURI() + (range == null ? "" : " Range: " + range));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            start = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1].trim()));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            raf.readFully(body);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, status, "application/vnd.android.package-archive", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The counterpart of the app's CryptoUtil.decrypt(data, key, null): AES/ECB/PKCS5, Base64. */
    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
