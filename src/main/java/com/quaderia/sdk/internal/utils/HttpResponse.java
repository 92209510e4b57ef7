package com.quaderia.sdk.internal.utils;

import java.util.List;
import java.util.Map;

/**
 * A server reply: its status code, headers and decoded body.
 */
public class HttpResponse {

    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
