package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.analytics.QueueConsumer;
import com.quaderia.sdk.internal.event.EventDispatch;

/**
 * Carries a QueueConsumer of EventDispatch; the package-visible field may be null.
 */
public class CollectionEvent {

  QueueConsumer<EventDispatch> callback = null;

  public CollectionEvent (QueueConsumer<EventDispatch> callback) {
    this.callback = callback;
  }

  public QueueConsumer<EventDispatch> getCallback() { return this.callback; }

}
