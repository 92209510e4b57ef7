/*
 * Immutable event carrying one user string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class UserEvent {

    public final String user;

    public UserEvent(String user) {
        this.user = user;
    }
}
