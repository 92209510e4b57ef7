package com.quaderia.sdk.internal.event;

import com.quaderia.sdk.dependencies.c.b.b_2;
import com.quaderia.sdk.dependencies.c.b.e;

/**
 * The superclass is fully qualified because this package has its own EventQueue class.
 */
public class EventQueueWrapper extends com.quaderia.sdk.internal.analytics.EventQueue<EventDispatch> {

    public EventQueueWrapper(e<EventDispatch> queue) {
        super(queue);
    }

    public EventQueueWrapper(b_2<EventDispatch> queue) {
        super(queue);
    }

}
