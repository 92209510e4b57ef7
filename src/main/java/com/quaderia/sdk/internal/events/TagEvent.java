/*
 * Immutable event carrying one tag string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class TagEvent {

    public final String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }
}
