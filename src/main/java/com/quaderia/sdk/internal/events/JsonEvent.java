/*
 * Wraps one JSONObject; getJson returns the same reference, so later mutations show through.
 */
package com.quaderia.sdk.internal.events;

import org.json.JSONObject;

public class JsonEvent {

    private final JSONObject json;

    public JsonEvent(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return this.json;
    }
}
