/*
 * Records one session inside a batch: its id, start and end times as longs, and its events. toJson
 * writes both times as raw numbers, unlike Event, which formats its time. It nests each event's
 * JSON under "events" in list order.
 */
package com.quaderia.sdk.internal.event;

import logging.core.Logger;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session2 implements Serializable {

    private String sessionId;

    private long start;

    private long end;

    private List<Event> events;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public JSONObject toJson() {
        JSONObject json = null;

        try {
            json = new JSONObject();

            json.put("sessionId", sessionId);
            json.put("start", start);
            json.put("end", end);

            // A null list omits "events"; an empty list writes an empty array.
            if (events != null) {
            JSONArray eventsJSON = new JSONArray();

                for (Event event : events) {
                    eventsJSON.put(event.toJson());
                }

                json.put("events", eventsJSON);
            }

        } catch (JSONException ex) {
            // Any failure returns null in place of a partial session object.
            Logger.log("Failed to convert event to JSON!", ex);
            json = null;
        }

        return json;
    }

}
