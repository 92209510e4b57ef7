package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.analytics.EventQueue;
import com.quaderia.sdk.internal.event.EventDispatch;

/**
 * Carries an EventQueue of EventDispatch; the package-visible field may be null.
 */
public class CollectionEvent {

  EventQueue<EventDispatch> callback = null;

  public CollectionEvent (EventQueue<EventDispatch> callback) {
    this.callback = callback;
  }

  public EventQueue<EventDispatch> getCallback() { return this.callback; }

}
