/*
 * Receives the Event carried by an EventDispatch when it executes.
 */
package com.quaderia.sdk.internal.event;

public interface EventHandler {

    public void handleEvent(Event event);
}
