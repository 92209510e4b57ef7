package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.SessionInfo;

/**
 * getConfig returns the same SessionInfo reference, which may be null.
 */
public class ConfigEvent {

  private SessionInfo config = null;

  public ConfigEvent(SessionInfo config) {
    this.config = config;
  }

  public SessionInfo getConfig() {
    return this.config;
  }
}
