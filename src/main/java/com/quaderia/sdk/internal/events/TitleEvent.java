/*
 * Immutable event carrying one title string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class TitleEvent {

    public final String title;

    public TitleEvent(String title) {
        this.title = title;
    }
}
