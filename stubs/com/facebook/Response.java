package com.facebook;

/** Stand-in for a Facebook SDK 3.x Graph response; it never carries an error. */
public class Response {
    private final Request request;

    Response(Request request) { this.request = request; }

    public FacebookRequestError getError() { return null; }

    @Override
    public String toString() { return "Response for " + request; }
}
