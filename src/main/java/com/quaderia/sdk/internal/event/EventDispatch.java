/*
 * Wraps one Event as a Tape task for the event queue; executing it passes that event to the
 * supplied EventHandler.
 */
package com.quaderia.sdk.internal.event;

import com.squareup.tape.Task;

import java.io.Serializable;

public class EventDispatch implements Task<EventHandler>, Serializable {

    private Event event;

    public EventDispatch() {}

    public EventDispatch(Event event) {
        this.event = event;
    }

    @Override
    public void execute(EventHandler dispatcher) {
        dispatcher.handleEvent(event);
    }
}
