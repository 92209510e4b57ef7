package com.quaderia.sdk.internal.events;

/**
 * Carries a session string, set once at construction without validation.
 */
public class SessionEvent {

    public final String session;

    public SessionEvent(String session) {
        this.session = session;
    }
}
