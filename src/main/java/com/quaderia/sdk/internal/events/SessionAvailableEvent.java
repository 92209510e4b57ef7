package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.SessionInfo;

/**
 * getSession returns the same SessionInfo reference, which may be null.
 */
public class SessionAvailableEvent {

  private SessionInfo session = null;

  public SessionAvailableEvent(SessionInfo session) {
    this.session = session;
  }

  public SessionInfo getSession() {
    return this.session;
  }
}
