/*
 * Provides a persistent queue of event dispatches whose backing store is loaded asynchronously.
 * start registers on the bus and then schedules EventQueueLoader. Until its EventQueueLoadedEvent
 * arrives the consumer is null, so peekEvent returns null, addEvent returns false and clearQueue
 * does nothing. Adding runs on the background executor through EventEnqueuer, while peeking and
 * clearing act directly on the calling thread.
 */
package com.quaderia.sdk.internal.event;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.analytics.PersistentQueue;
import com.quaderia.sdk.internal.events.EventQueueLoadedEvent;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;

import com.squareup.otto.Subscribe;
import com.squareup.tape.FileObjectQueue;

import java.io.File;

public class EventQueue extends PersistentQueue<EventDispatch> {

    public EventQueue(File file, FileObjectQueue.Converter<EventDispatch> serializer) {
        super(file, serializer);
    }

    public void start() {
        // Registering first ensures the loader's posted event has a subscriber.
        EventBusHolder.getBus().register(this);
        BackgroundExecutor.getInstance().execute(new EventQueueLoader(file, serializer));
    }

    public EventDispatch peekEvent(){
        return consumer == null ? null : consumer.peek();
    }

    public boolean addEvent(Event event) {
        boolean fired = false;

        if (consumer != null) {
            BackgroundExecutor.getInstance().execute(new EventEnqueuer(consumer, event));
            // True means the add was scheduled, not that it has finished.
            fired = true;
        }

        return fired;
    }

    // Removes the head of the queue
    public void clearQueue(){
        if (consumer != null) {
           consumer.remove();
        }
    }

    /**
     * The loader's EventQueueLoadedEvent delivers the backing queue.
     */
    @Subscribe
    public void onEventTaskQueueInitialized(EventQueueLoadedEvent event) {
        setConsumer(event.getQueue());
    }

}
