package com.quaderia.sdk.internal.events;

/**
 * Listeners tell this signal apart by its class alone.
 */
public class ClearEvent {

  /*
   * This event class holds no state or payload.
   */
}
