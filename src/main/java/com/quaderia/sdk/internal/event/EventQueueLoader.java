/*
 * Creates the event queue's backing store on whatever thread runs it and hands it to EventQueue
 * via the event bus. createQueue opens a Tape file queue named "event_queue" in the given
 * directory with the supplied converter. If that throws IOException, events are kept only in
 * memory and are lost when the process ends. Whenever createQueue returns, it returns a wrapper,
 * never null.
 */
package com.quaderia.sdk.internal.event;

import logging.core.Logger;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.EventQueueLoadedEvent;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;

import java.io.File;
import java.io.IOException;

public class EventQueueLoader implements Runnable {

    /**
     * Directory of the queue file; createQueue adds the file name.
     */
    private File directory;
    private FileObjectQueue.Converter<EventDispatch> converter;

    public EventQueueLoader(File directory, FileObjectQueue.Converter<EventDispatch> converter) {
        this.directory = directory;
        this.converter = converter;
    }

    @Override
    public void run() {
        // Runs on the background executor and posts the finished queue as an EventQueueLoadedEvent for
        // EventQueue.
        EventQueueWrapper queue = createQueue();
        EventBusHolder.getBus().post(new EventQueueLoadedEvent(queue));
    }

    public EventQueueWrapper createQueue() {

        File file = new File(directory, "event_queue");
        FileObjectQueue<EventDispatch> fileQueue;
        InMemoryObjectQueue<EventDispatch> memoryQueue;
        boolean error = false;
        EventQueueWrapper queue = null;

        try {
            fileQueue = new FileObjectQueue<EventDispatch>(file, converter);
        } catch (IOException e) {
            Logger.log("Failed to create persistent queue. Using only in memory queue");
            error = true;

            // Java's definite-assignment rule needs fileQueue set on every path; the error flag,
            // not this null, chooses the branch below.
            fileQueue = null;
        }

        // Fall back to an in-memory queue when the file queue cannot be opened
        if (error) {
            memoryQueue = new InMemoryObjectQueue<EventDispatch>();
            queue = new EventQueueWrapper(memoryQueue);
        } else {
            queue = new EventQueueWrapper(fileQueue);
        }

        return queue;
    }
}
