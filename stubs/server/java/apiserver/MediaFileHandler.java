/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The files the app fetches outside the API: GET /videos/{vid}.mp4 (what the video downloader
 * fetches; the bytes are made from the vid, 96 to 160 KB, sent 4 KB every 15 ms like a slow line, so
 * a download can be paused halfway; a video of the store starts with an MP4 movie header holding
 * its duration, which the player stand-in reads) and GET /apk/{name} (the APK that the latest update entry
 * names). Both are sent with a Content-Length; anything else is a 404.
 */
final class MediaFileHandler {
    private final Store store;

    private MediaFileHandler(Store store) {
        this.store = store;
    }

    static void register(HttpServer server, Store store) {
        MediaFileHandler h = new MediaFileHandler(store);
        server.createContext("/videos/", h::video);
        server.createContext("/apk/", h::apk);
    }

    private void video(HttpExchange exchange) throws IOException {
        String name = fileName(exchange, "/videos/");
        if (name == null || !name.matches("[A-Za-z0-9_-]+\\.mp4")) {
            send(exchange, 404, null, 0);
            return;
        }
        String vid = name.substring(0, name.length() - ".mp4".length());
        byte[] body = bytes(vid, 96 * 1024 + Math.floorMod(vid.hashCode(), 64 * 1024));
        Store.Video known = store.video(vid);
        if (known != null) VideoHeader.write(body, known.duration);
        send(exchange, 200, body, 15);
    }

    private void apk(HttpExchange exchange) throws IOException {
        String name = fileName(exchange, "/apk/");
        Store.AppVersion latest = store.latestVersion();
        String url = latest == null ? null : latest.downloadUrl;
        if (name == null || url == null || !url.endsWith("/apk/" + name)) {
            send(exchange, 404, null, 0);
            return;
        }
        send(exchange, 200, bytes(name, 64 * 1024), 0);
    }

    /** The one path segment after the prefix of a GET, else null. */
    private static String fileName(HttpExchange exchange, String prefix) {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith(prefix)) return null;
        String name = path.substring(prefix.length());
        return name.isEmpty() || name.contains("/") ? null : name;
    }

    /** The seed repeated with a running counter, cut to the length. */
    private static byte[] bytes(String seed, int length) {
        byte[] out = new byte[length];
        byte[] unit = (seed + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < length; i++) out[i] = (byte) (unit[i % unit.length] + i / unit.length);
        return out;
    }

    /** With pauseMillis > 0 the body goes out 4 KB at a time with that pause in between. */
    private static void send(HttpExchange exchange, int status, byte[] body, int pauseMillis) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int from = 0; body != null && from < body.length; from += 4096) {
                out.write(body, from, Math.min(4096, body.length - from));
                out.flush();
                if (pauseMillis > 0) sleep(pauseMillis);
            }
        }
    }

    private static void sleep(int millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
