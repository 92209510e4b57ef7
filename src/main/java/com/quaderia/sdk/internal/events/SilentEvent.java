package com.quaderia.sdk.internal.events;

/**
 * Carries nothing, so listeners can react only to its type.
 */
public class SilentEvent {

  /*
   * This event class holds no state or payload.
   */
}
