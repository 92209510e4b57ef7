package com.facebook;

/** Stand-in for a Facebook SDK 3.x Graph response; it never carries an error. */
public class Response {

    public FacebookRequestError getError() { return null; }
}
