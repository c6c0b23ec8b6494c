/*
 * Owns one OkHttpClient and one Gson that every API proxy it creates shares, so all requests use
 * the same client and connection pool.
 */
package com.garletix.qsbase.common.utils;

import com.garletix.qsbase.common.http.HttpRequestHandler;
import com.google.gson.Gson;

import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttpClient and the API proxies built on it.
 */
public class HttpHelper {

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson         gson       = new Gson();

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public <T> T create(Class<T> api) {
        // Proxies made here carry a null tag, which is what getRequestTag then returns.
        return create(api, null);
    }

    /**
     * Each call on the returned object runs its request synchronously on the caller's thread;
     * the tag reaches HttpBuilder.getRequestTag() and QsException.getRequestTag().
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api, Object requestTag) {
        // A new handler per proxy binds the tag to that proxy alone; api must be an interface, as
        // Proxy requires.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                new HttpRequestHandler(httpClient, gson, requestTag));
    }
}
