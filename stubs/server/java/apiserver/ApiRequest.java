/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: path parameters, query parameters, the Authorization
 * token and the JSON body (an empty object when there is none).
 */
final class ApiRequest {
    private final Map<String, String> pathParams;
    private final Map<String, String> query;
    private final String authorization;
    private final JsonObject body;

    private ApiRequest(Map<String, String> pathParams, Map<String, String> query, String authorization, JsonObject body) {
        this.pathParams = pathParams;
        this.query = query;
        this.authorization = authorization;
        this.body = body;
    }

    static ApiRequest read(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
        String text = readText(exchange.getRequestBody()).trim();
        JsonObject body = new JsonObject();
        if (!text.isEmpty()) {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) throw ApiException.badRequest("请求格式错误");
            body = element.getAsJsonObject();
        }
        return new ApiRequest(pathParams, parseQuery(exchange.getRequestURI().getRawQuery()),
                exchange.getRequestHeaders().getFirst("Authorization"), body);
    }

    String pathParam(String name) {
        return pathParams.get(name);
    }

    String query(String name) {
        return query.get(name);
    }

    JsonObject body() {
        return body;
    }

    <T> T body(Class<T> type) {
        return Router.GSON.fromJson(body, type);
    }

    /** The body's filter object; an empty object when there is none. */
    JsonObject filter() {
        return body.has("filter") && body.get("filter").isJsonObject() ? body.getAsJsonObject("filter") : new JsonObject();
    }

    /**
     * The token of "Bearer &lt;token&gt;", or null when the header is missing or empty.
     */
    String bearerToken() {
        if (authorization == null) return null;
        String value = authorization.trim();
        if (value.regionMatches(true, 0, "Bearer", 0, 6)) value = value.substring(6).trim();
        return value.isEmpty() ? null : value;
    }

    /**
     * The page asked for by the body's pageInfo (or the pageNum/pageSize query parameters of a
     * GET), counted from 1; the whole list when no page is asked for.
     */
    <T> List<T> page(List<T> items) {
        int pageNum = 0;
        int pageSize = 0;
        if (body.has("pageInfo") && body.get("pageInfo").isJsonObject()) {
            JsonObject pageInfo = body.getAsJsonObject("pageInfo");
            if (pageInfo.has("pageNum")) pageNum = pageInfo.get("pageNum").getAsInt();
            if (pageInfo.has("pageSize")) pageSize = pageInfo.get("pageSize").getAsInt();
        } else if (query.containsKey("pageNum")) {
            pageNum = Integer.parseInt(query.get("pageNum"));
            pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 10;
        }
        if (pageNum <= 0 || pageSize <= 0) return items;
        int from = Math.min((pageNum - 1) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        return items.subList(from, to);
    }

    /** A string member of a JSON object; null when it is missing or JSON null. */
    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return Collections.emptyMap();
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }
}
