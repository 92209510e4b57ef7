package com.facebook;

/** Stand-in for a Facebook SDK 3.x request error; the stand-in's responses never carry one. */
public class FacebookRequestError {

    public int getRequestStatusCode() { return 0; }
    public int getErrorCode() { return 0; }
}
