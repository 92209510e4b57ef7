/*
 * Holds one session's ID, whether it was newly created, its advertiser data, and a start time that
 * decides when it expires. The start time is set at construction and reset by touch, which pushes
 * expiry forward.
 */
package com.quaderia.sdk.internal;

public class SessionInfo {

    private String sessionId;
    private boolean isNew;
    private String advertiserId;
    private boolean limitAdTracking;
    private long startTime;

    public SessionInfo(final String sessionId, final boolean isNew) {
        this.sessionId = sessionId;
        this.isNew = isNew;
        this.startTime = System.currentTimeMillis();

    }

    public String getSessionId() {
        return this.sessionId;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setAdvertiser(String advertiserId, boolean limitAdTracking) {
        this.advertiserId = advertiserId;
        this.limitAdTracking = limitAdTracking;
    }

    public String getAdvertiserId() {
        return this.advertiserId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getExpiryTime() {
        // 1000l * 60 * 2 = 120000 ms, so a start time of 5000 gives an expiry of 125000.
        return this.startTime + 1000l * 60 * 2;

    }

    public void touch() {
        this.startTime = System.currentTimeMillis();
    }
}
