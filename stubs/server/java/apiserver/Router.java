/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes by method and path pattern under the base path; {x} segments become path parameters.
 * A handler returns the object to send as JSON with status 200, or throws {@link ApiException}.
 */
final class Router {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(ApiRequest request);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** Path parameters when the path fits, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    if (path[i].isEmpty()) return null;
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final String basePath;
    private final List<Route> routes = new ArrayList<>();
    /** The headers of the last request per "METHOD /path" (path after the base path), for tests. */
    final Map<String, Headers> lastHeaders = new ConcurrentHashMap<>();

    Router(String basePath) {
        this.basePath = basePath;
    }

    void add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = dispatch(exchange);
        } catch (ApiException e) {
            status = e.status;
            reply = Reply.error(e.status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            status = 400;
            reply = Reply.error(400, "请求格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.error(500, "服务器错误");
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith(basePath + "/")) {
            String[] segments = split(path.substring(basePath.length()));
            lastHeaders.put(exchange.getRequestMethod() + " " + path.substring(basePath.length()), exchange.getRequestHeaders());
            for (Route route : routes) {
                if (!route.method.equals(exchange.getRequestMethod())) continue;
                Map<String, String> params = route.match(segments);
                if (params != null) {
                    return route.handler.handle(ApiRequest.read(exchange, params));
                }
            }
        }
        throw new ApiException(404, "接口不存在: " + exchange.getRequestMethod() + " " + path);
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.split("/", -1);
    }
}
