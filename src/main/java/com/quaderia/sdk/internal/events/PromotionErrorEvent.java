package com.quaderia.sdk.internal.events;

/**
 * A promotion load that failed, with its request key and status.
 */
public class PromotionErrorEvent {

    private final String key;
    private final int status;
    private final String message;

    public PromotionErrorEvent(String key, int status, String message) {
        this.key = key;
        this.status = status;
        this.message = message;
    }

    public String getKey() { return key; }

    public int getStatus() { return status; }

    public String getMessage() { return message; }
}
