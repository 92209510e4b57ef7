package com.quaderia.sdk.internal.events;

/**
 * Carries the push token (GCM ID) the server has registered.
 */
public class PushRegisteredEvent {

    public final String token;

    public PushRegisteredEvent(String token) {
        this.token = token;
    }
}
