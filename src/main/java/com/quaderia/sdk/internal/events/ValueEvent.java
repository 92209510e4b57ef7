/*
 * Immutable event carrying one value string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class ValueEvent {

    public final String value;

    public ValueEvent(String value) {
        this.value = value;
    }
}
