/*
 * Builds the backing queue for upload batches and announces it on the event bus. createQueue opens
 * a Tape file queue named "batch_queue" inside the given directory with the supplied converter. If
 * opening throws IOException it uses an in-memory queue instead, whose batches are lost when the
 * process ends. In both cases the caller gets a wrapper. BatchQueue receives the posted
 * BatchQueueLoadedEvent and sets it as its consumer.
 */
package com.quaderia.sdk.internal.batch;

import logging.core.Logger;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.BatchQueueLoadedEvent;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;

import java.io.File;
import java.io.IOException;

public class BatchQueueLoader implements Runnable {

    /**
     * Directory that holds the queue file, not the file itself; createQueue adds the file name.
     */
    private File directory;
    private FileObjectQueue.Converter<BatchSender> converter;

    public BatchQueueLoader(File directory, FileObjectQueue.Converter<BatchSender> converter) {
        this.directory = directory;
        this.converter = converter;
    }

    /**
     * Runs on the background executor and posts the finished queue as a BatchQueueLoadedEvent for
     * BatchQueue.
     */
    @Override
    public void run() {
        BatchQueueWrapper queue = createQueue();
        EventBusHolder.getBus().post(new BatchQueueLoadedEvent(queue));
    }

    public BatchQueueWrapper createQueue() {

        File file = new File(directory, "batch_queue");
        FileObjectQueue<BatchSender> fileQueue;
        InMemoryObjectQueue<BatchSender> memoryQueue;
        boolean error = false;
        BatchQueueWrapper queue = null;

        try {
            fileQueue = new FileObjectQueue<BatchSender>(file, converter);
        } catch (IOException e) {
            Logger.log("Failed to create persistent queue. Using only in memory queue");
            error = true;

            // Java's definite-assignment rule needs fileQueue set on every path; the error flag,
            // not this null, picks the branch below.
            fileQueue = null;
        }

        // Fall back to an in-memory queue when the file queue cannot be opened
        if (error) {
            memoryQueue = new InMemoryObjectQueue<BatchSender>();
            queue = new BatchQueueWrapper(memoryQueue);
        } else {
            queue = new BatchQueueWrapper(fileQueue);
        }

        return queue;
    }
}
