/*
 * Immutable event carrying one message string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
