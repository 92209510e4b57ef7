package com.quaderia.sdk.internal.event;

import com.quaderia.sdk.internal.analytics.QueueConsumer;
import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;

/**
 * A QueueConsumer of EventDispatch over either backing type the loader creates.
 */
public class EventQueueWrapper extends QueueConsumer<EventDispatch> {

    public EventQueueWrapper(InMemoryObjectQueue<EventDispatch> queue) {
        super(queue);
    }

    public EventQueueWrapper(FileObjectQueue<EventDispatch> queue) {
        super(queue);
    }

}
