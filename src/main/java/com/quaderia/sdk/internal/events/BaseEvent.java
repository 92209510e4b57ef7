package com.quaderia.sdk.internal.events;

/**
 * Only the class identity matters to anyone receiving this event.
 */
public class BaseEvent {

  /***
   * This event class holds no state or payload.
   */
}
