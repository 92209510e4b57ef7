package com.quaderia.sdk;

/**
 * Thrown when the SDK is used before it has valid credentials or a working environment.
 */
public class SDKNotInitializedException extends RuntimeException {

    public SDKNotInitializedException(String message) {
        super(message);
    }
}
