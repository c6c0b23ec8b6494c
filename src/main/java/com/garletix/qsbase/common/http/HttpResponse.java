/*
 * Exposes only the status code of an OkHttp Response; invoke closes that response once the hook
 * returns.
 */
package com.garletix.qsbase.common.http;

import okhttp3.Response;

/**
 * The response handed to QsApplication.onCommonHttpResponse before its body is parsed.
 */
public class HttpResponse {

    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public int statusCode() {
        return response.code();
    }
}
