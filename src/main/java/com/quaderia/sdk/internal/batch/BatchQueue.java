package com.quaderia.sdk.internal.batch;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.analytics.PersistentQueue;
import com.quaderia.sdk.internal.events.BaseEvent;
import com.quaderia.sdk.internal.events.BatchQueueLoadedEvent;
import com.quaderia.sdk.internal.events.BatchUploadedEvent;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.squareup.otto.Subscribe;
import com.squareup.tape.FileObjectQueue;
import logging.core.Logger;

import java.io.File;

public class BatchQueue extends PersistentQueue<BatchSender> {

    public BatchQueue(File file, FileObjectQueue.Converter<BatchSender> serializer) {
        super(file, serializer);
    }

    /**
     * Registers on the bus before loading so that the loader's BatchQueueLoadedEvent reaches
     * onBatchQueueInitialized.
     */
    public void start() {
        EventBusHolder.getBus().register(this);
        BackgroundExecutor.getInstance().execute(new BatchQueueLoader(file, serializer));
    }

    /**
     * Batches added before the queue is initialized are dropped without notice.
     */
    public void addBatch(BatchSender dispatch) {
        if (consumer != null) {
            Logger.log("Added batch of events.");
            consumer.add(dispatch);
        }
    }

    // Removes the head of the queue in the background
    public void clearQueue() {
        if (consumer != null) {
            BackgroundExecutor.getInstance().execute(new BatchQueueClearer(consumer));
        }
    }

    public void uploadNext() {
        if (consumer != null) {
            BackgroundExecutor.getInstance().execute(new BatchUploader(consumer));
        }
    }

    /**
     * Does nothing further unless consumer.size() is positive. The head is cleared only when it is
     * the batch that was uploaded, so a head sent twice is cleared once and the next batch stays
     * until it is sent; the next upload follows.
     */
    @Subscribe
    public synchronized void onBatchUploaded(BatchUploadedEvent result) {
        Logger.log("Batch of events uploaded");
        if (consumer.size() > 0) {
            if (consumer.peek().carries(result.getBatch())) {
                consumer.remove();
            }
            uploadNext();
        }
    }

    @Subscribe
    public void onBatchEnqueued(BaseEvent event) {
        uploadNext();
    }

    /**
     * The loader posts this once the backing queue is built; until then consumer stays null.
     */
    @Subscribe
    public void onBatchQueueInitialized(BatchQueueLoadedEvent event) {
        setConsumer(event.getQueue());
    }
}
