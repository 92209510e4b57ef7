package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.analytics.QueueConsumer;
import com.quaderia.sdk.internal.event.EventDispatch;

/**
 * Carries a QueueConsumer of EventDispatch; the package-visible field may be null.
 */
public class EventQueueLoadedEvent {

  QueueConsumer<EventDispatch> queue = null;

  public EventQueueLoadedEvent (QueueConsumer<EventDispatch> queue) {
    this.queue = queue;
  }

  public QueueConsumer<EventDispatch> getQueue() { return this.queue; }

}
