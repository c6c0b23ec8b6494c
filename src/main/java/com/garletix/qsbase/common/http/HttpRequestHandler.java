/*
 * Implements API interfaces behind a java.lang.reflect.Proxy, where every call runs one blocking
 * OkHttp request on the calling thread. invoke makes an HttpBuilder, lets the application fill the
 * terminal and headers, gets the request from buildRequest, executes it, shows the response to
 * onCommonHttpResponse, then parses the body with Gson into the method's generic return type.
 * Every failure leaves as a QsException whose type separates network, HTTP status, cancel and
 * other errors, and all of them carry the proxy's request tag.
 */
package com.garletix.qsbase.common.http;

import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.aspect.Body;
import com.garletix.qsbase.common.aspect.DELETE;
import com.garletix.qsbase.common.aspect.GET;
import com.garletix.qsbase.common.aspect.POST;
import com.garletix.qsbase.common.aspect.PUT;
import com.garletix.qsbase.common.aspect.Path;
import com.garletix.qsbase.common.aspect.Query;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.exception.QsExceptionType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns a call on an API interface into a synchronous OkHttp request and parses the answer.
 * A @Body on a GET is sent as query parameters: its non-null fields, nested objects flattened to
 * their leaf names (pageInfo.pageNum goes out as pageNum), arrays as repeated parameters.
 */
public class HttpRequestHandler implements InvocationHandler {

    private static final MediaType JSON        = MediaType.parse("application/json; charset=utf-8");
    /**
     * The pattern matches a brace and everything up to the next closing brace, so both {id} and {}
     * count as placeholders; their names are never read.
     */
    private static final Pattern   PLACEHOLDER = Pattern.compile("\\{[^}]*\\}");

    private final OkHttpClient client;
    private final Gson         gson;
    private final Object       requestTag;

    public HttpRequestHandler(OkHttpClient client, Gson gson, Object requestTag) {
        this.client = client;
        this.gson = gson;
        this.requestTag = requestTag;
    }

    @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Methods declared on Object, such as toString and equals, run on the handler itself and
        // send no request.
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        Call call = null;
        try {
            QsApplication application = QsHelper.getInstance().getApplication();
            HttpBuilder hb = new HttpBuilder(requestTag);
            // A fresh builder per call keeps headers set for one call out of the next.
            application.initHttpAdapter(hb);
            call = client.newCall(buildRequest(method, args, hb));
            Response response = call.execute();
            try {
                // The hook sees every response, error statuses included, before the status check;
                // the finally closes the response even when the hook or parsing throws.
                application.onCommonHttpResponse(new HttpResponse(response));
                if (!response.isSuccessful()) {
                    throw new QsException(QsExceptionType.HTTP_ERROR, requestTag,
                            "http error, status code " + response.code() + " in " + method.getName());
                }
                String json = response.body().string();
                Type type = method.getGenericReturnType();
                // The body is read whole even for void methods; for any other return type Gson
                // parses it into the full generic type, so a List<Item> return gives a typed list.
                return type == void.class ? null : gson.fromJson(json, type);
            } finally {
                response.close();
            }
        } catch (QsException e) {
            // QsException is a RuntimeException, so without this clause the catch for Exception
            // below would wrap the HTTP_ERROR as UNEXPECTED.
            throw e;
        } catch (IOException e) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it is excluded to
            // keep timeouts as NETWORK_ERROR; a read timeout gives NETWORK_ERROR, while a call
            // cancelled from another thread gives CANCEL.
            boolean interrupted = e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException);
            if (interrupted || (call != null && call.isCanceled()) || Thread.currentThread().isInterrupted()) {
                throw new QsException(QsExceptionType.CANCEL, requestTag, "cancelled: " + e, e);
            }
            throw new QsException(QsExceptionType.NETWORK_ERROR, requestTag, "network error: " + e, e);
        } catch (Exception e) {
            // This also covers the IllegalArgumentException from buildRequest for a missing
            // annotation or a bad url, and Gson parse errors.
            throw new QsException(QsExceptionType.UNEXPECTED, requestTag, "unexpected: " + e, e);
        }
    }

    private Request buildRequest(Method method, Object[] args, HttpBuilder hb) throws UnsupportedEncodingException {
        String httpMethod;
        String path;
        if (method.isAnnotationPresent(GET.class)) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.isAnnotationPresent(POST.class)) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else if (method.isAnnotationPresent(PUT.class)) {
            httpMethod = "PUT";
            path = method.getAnnotation(PUT.class).value();
        } else if (method.isAnnotationPresent(DELETE.class)) {
            httpMethod = "DELETE";
            path = method.getAnnotation(DELETE.class).value();
        } else {
            throw new IllegalArgumentException("no http method annotation on " + method);
        }

        // When several parameters carry @Body, the last one wins; @Path values fill the path
        // before the url is parsed.
        Object body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    // The cast requires the @Path parameter to be a String[], which is what a
                    // String... parameter is.
                    path = fillPath(path, (String[]) args[i]);
                } else if (annotation instanceof Body) {
                    body = args[i];
                }
            }
        }

        // The terminal and path are joined as plain strings, so the slash between them must come
        // from one of them; HttpUrl.parse returns null for anything that is not an http or https
        // url.
        HttpUrl baseUrl = HttpUrl.parse(hb.getTerminal() + path);
        if (baseUrl == null) throw new IllegalArgumentException("bad url: " + hb.getTerminal() + path);
        HttpUrl.Builder url = baseUrl.newBuilder();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                // Null arguments are skipped, and others go through String.valueOf, so an Integer
                // 3 is sent as 3.
                if (annotation instanceof Query && args[i] != null) {
                    url.addQueryParameter(((Query) annotation).value(), String.valueOf(args[i]));
                }
            }
        }

        RequestBody requestBody = null;
        if ("GET".equals(httpMethod)) {
            if (body != null) addQueryParameters(url, null, gson.toJsonTree(body));
        } else if (body != null) {
            // A non-GET request with a body sends it as JSON; without a body, POST and PUT get an
            // empty body because OkHttp requires one for them, while DELETE goes with none.
            requestBody = RequestBody.create(JSON, gson.toJson(body));
        } else if (!"DELETE".equals(httpMethod)) {
            requestBody = RequestBody.create(null, new byte[0]);
        }

        Request.Builder builder = new Request.Builder().url(url.build()).method(httpMethod, requestBody);
        for (Map.Entry<String, String> header : hb.getHeaders().entrySet()) {
            // header replaces any earlier value with the same name in the builder, and null values
            // are left out.
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /**
     * Replaces the {name} placeholders in order with the url-encoded values.
     */
    private static String fillPath(String path, String[] values) throws UnsupportedEncodingException {
        if (values == null) return path;
        Matcher matcher = PLACEHOLDER.matcher(path);
        StringBuffer sb = new StringBuffer();
        int index = 0;
        // The loop stops when either placeholders or values run out: for /a/{x}/{y} with the
        // single value b c, the result is /a/b%20c/{y}, and surplus values are ignored.
        while (matcher.find() && index < values.length) {
            // URLEncoder uses form encoding, which turns a space into plus; a literal plus is
            // already %2B, so this replace changes only spaces, giving %20 for the path.
            String value = URLEncoder.encode(String.valueOf(values[index++]), "UTF-8").replace("+", "%20");
            // quoteReplacement keeps a $ or backslash in a value from being read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Recursion carries the nearest key down to each primitive:
     * {"pageInfo":{"pageNum":2},"tags":["a","b"]} gives pageNum=2&tags=a&tags=b. A top-level
     * primitive has no name and is dropped, and JSON nulls are ignored.
     */
    private static void addQueryParameters(HttpUrl.Builder url, String name, JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                addQueryParameters(url, entry.getKey(), entry.getValue());
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                addQueryParameters(url, name, item);
            }
        } else if (element.isJsonPrimitive() && name != null) {
            url.addQueryParameter(name, ((JsonPrimitive) element).getAsString());
        }
    }
}
