/*
 * Immutable event carrying one key string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class KeyEvent {

    public final String key;

    public KeyEvent(String key) {
        this.key = key;
    }
}
