/*
 * Immutable event carrying one name string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class NameEvent {

    public final String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
