/*
 * Holds one upload batch, made of identifiers, platform, optional string parameters and a list of
 * Session2 records, and renders it as a JSON object; BatchSender hands it to the upload task. The
 * setters fill the fields and toJson reads them, nesting each session's own JSON under "sessions".
 * hashCode and equals both go through toJson.
 */
package com.quaderia.sdk.internal.batch;

import logging.core.Logger;
import com.quaderia.sdk.internal.event.Session2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchPayload implements Serializable {

    private String uniqueId;

    private String appHandle;

    private String buildNumber;

    private Map<String, String> parameters;

    private String timezone;

    private List<Session2> sessions;

    private String platform;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setAppHandle(String appHandle) {
        this.appHandle = appHandle;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSessions(List<Session2> sessions) {
        this.sessions = sessions;
    }

    public JSONObject toJson() {
        JSONObject json = null;

        try {
            json = new JSONObject();

            // org.json drops a key whose value is null, so unset fields are absent from the output
            // rather than written as null.
            json.put("idid", uniqueId);
            json.put("appHandle", appHandle);
            json.put("buildNumber", buildNumber);
            json.put("timezone", timezone);
            json.put("platform", platform);

            // A null map omits "parameters"; an empty map writes an empty object.
            if (parameters != null) {
                JSONObject parametersJson = new JSONObject();

                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    parametersJson.put(entry.getKey(), entry.getValue());
                }

                json.put("parameters", parametersJson);
            }
            if (sessions != null) {
                JSONArray sessionsJSON = new JSONArray();

                for (Session2 session : sessions) {
                    sessionsJSON.put(session.toJson());
                }

                json.put("sessions", sessionsJSON);
            }

        } catch (JSONException ex) {
            // A rejected value discards the partial object, so callers get null rather than half a
            // payload.
            Logger.log("Failed to convert event to JSON!", ex);
            json = null;
        }

        return json;
    }

    @Override
    public int hashCode() {
        return toJson().toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof BatchPayload) {
            // Equality is by the hash of the JSON text, so payloads built separately with the same
            // values compare equal.
            result = (obj.hashCode() == hashCode());
        }
        return result;
    }
}
