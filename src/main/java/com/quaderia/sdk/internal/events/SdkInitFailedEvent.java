package com.quaderia.sdk.internal.events;

/**
 * Listeners distinguish this signal by its type alone.
 */
public class SdkInitFailedEvent {

  /*
   * This event class holds no state or payload.
   */
}
