/*
 * Immutable event carrying one label string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class LabelEvent {

    public final String label;

    public LabelEvent(String label) {
        this.label = label;
    }
}
