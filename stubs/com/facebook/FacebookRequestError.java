package com.facebook;

/** Stand-in for a Facebook SDK 3.x request error: its HTTP status and Graph error code. */
public class FacebookRequestError {
    private final int requestStatusCode;
    private final int errorCode;

    public FacebookRequestError(int requestStatusCode, int errorCode) {
        this.requestStatusCode = requestStatusCode;
        this.errorCode = errorCode;
    }

    public int getRequestStatusCode() { return requestStatusCode; }
    public int getErrorCode() { return errorCode; }
}
