package com.quaderia.sdk.internal.network;

import java.io.IOException;

public class HttpException extends IOException {

    private final int statusCode;

    public HttpException(int statusCode) {
        super("Failed to execute network request, code " + statusCode);

        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
