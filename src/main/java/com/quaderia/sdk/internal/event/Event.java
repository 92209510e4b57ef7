/*
 * Represents one analytics event: a name, a timestamp, optional string parameters and a session id
 * set after creation. toJson writes the time as formatted by ActivityUtils, the name and the
 * parameters; the session id is not written. The class is Serializable so events can be stored
 * inside queued dispatches and Session2 lists.
 */
package com.quaderia.sdk.internal.event;

import logging.core.Logger;
import com.quaderia.sdk.internal.utils.ActivityUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements Serializable {

    private String sessionId;

    private long timestamp;

    private String name;

    private Map<String, String> parameters;

    public Event(long timestamp, String name, Map<String, String> parameters) {
        this.timestamp = timestamp;
        this.name = name;
        this.parameters = parameters;
    }

    public Event() {}

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public JSONObject toJson() {
        JSONObject json = null;

        try {
            json = new JSONObject();

            json.put("time", ActivityUtils.formatTime(timestamp));
            json.put("name", name);

            // A null map omits "parameters"; each entry is copied as a string pair.
            if (parameters != null) {
                JSONObject parametersJson = new JSONObject();

                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    parametersJson.put(entry.getKey(), entry.getValue());
                }

                json.put("parameters", parametersJson);
            }
        } catch (JSONException ex) {
            // On failure the partial object is dropped and null is returned.
            Logger.log("Failed to convert event to JSON!", ex);
            json = null;
        }

        return json;
    }

    @Override
    public String toString() {
        // Gives the same text that toJson produces.
        return toJson().toString();
    }
}
