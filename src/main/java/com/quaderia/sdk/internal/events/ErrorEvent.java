package com.quaderia.sdk.internal.events;

/**
 * Carries an error string, set once; null is accepted unchecked.
 */
public class ErrorEvent {

    public final String error;

    public ErrorEvent(String error) {
        this.error = error;
    }
}
