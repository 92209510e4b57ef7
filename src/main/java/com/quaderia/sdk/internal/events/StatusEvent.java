/*
 * Immutable event carrying one status string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class StatusEvent {

    public final String status;

    public StatusEvent(String status) {
        this.status = status;
    }
}
