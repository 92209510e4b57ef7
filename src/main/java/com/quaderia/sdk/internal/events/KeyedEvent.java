/*
 * Pairs a key string with a DockResult held as its source; both fields are final and returned
 * unchanged by the getters.
 */
package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.DockResult;

public class KeyedEvent {

    private final String key;
    private final DockResult source;

    public KeyedEvent(String key, DockResult source) {
        this.key = key;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public DockResult getSource() {
        return source;
    }
}
