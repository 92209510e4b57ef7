/*
 * Immutable event carrying one token string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class TokenEvent {

    public final String token;

    public TokenEvent(String token) {
        this.token = token;
    }
}
