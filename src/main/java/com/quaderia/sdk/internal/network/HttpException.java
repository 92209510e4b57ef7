/*
 * Checked exception holding a status code; NetworkRequest.execute catches it and passes that code
 * to fail().
 */
package com.quaderia.sdk.internal.network;

public class HttpException extends Exception {

    private final int statusCode;

    public HttpException(int statusCode) {
        super("Failed to execute network request, code " + statusCode);

        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
