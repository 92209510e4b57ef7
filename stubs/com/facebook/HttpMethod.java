package com.facebook;

/** Stand-in for the Facebook SDK 3.x Graph request method. */
public enum HttpMethod { POST }
