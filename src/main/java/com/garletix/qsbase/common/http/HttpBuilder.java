/*
 * Gathers the base url and headers for one request; HttpRequestHandler makes a fresh one per call,
 * lets QsApplication.initHttpAdapter fill it, then builds the request from it.
 */
package com.garletix.qsbase.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-request settings filled by QsApplication.initHttpAdapter: terminal (base url) and headers.
 */
public class HttpBuilder {

    private final Object              requestTag;
    /**
     * A LinkedHashMap sends headers in first-insertion order; a null value stays in the map but is
     * skipped when the request is built.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private       String              terminal;

    public HttpBuilder(Object requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * The base url; the method's path is appended to it as it is.
     */
    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Sets a header; a later value for the same name replaces the earlier one, null drops it.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * The tag given to createHttpRequest/create, or null.
     */
    public Object getRequestTag() {
        return requestTag;
    }

    public String getTerminal() {
        return terminal;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
