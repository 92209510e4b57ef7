package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.SessionInfo;

/**
 * Stores the SessionInfo reference passed in; null is accepted.
 */
public class ConfigSetEvent {

   private SessionInfo config = null;

    public ConfigSetEvent(SessionInfo config) {
        this.config = config;
    }
}
