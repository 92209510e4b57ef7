package com.quaderia.sdk.internal.batch;

import com.quaderia.sdk.dependencies.c.a.l;
import com.quaderia.sdk.dependencies.c.b.c;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.analytics.PersistentQueue;
import com.quaderia.sdk.internal.events.BaseEvent;
import com.quaderia.sdk.internal.events.CallbackEvent;
import com.quaderia.sdk.internal.events.ResultHolder;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import logging.core.Logger;

import java.io.File;

public class BatchQueue extends PersistentQueue<BatchSender> {

    public BatchQueue(File file, c<BatchSender> serializer) {
        super(file, serializer);
    }

    /**
     * Registers on the bus before loading so that the loader's CallbackEvent reaches
     * onBatchQueueInitialized.
     */
    public void start() {
        EventBusHolder.getBus().a(this);
        BackgroundExecutor.getInstance().execute(new BatchQueueLoader(file, serializer));
    }

    /**
     * Batches added before the queue is initialized are dropped without notice.
     */
    public void addBatch(BatchSender dispatch) {
        if (consumer != null) {
            Logger.log("Added batch of events.");
            consumer.a(dispatch);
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
     * Does nothing further unless consumer.a() is positive. Clearing the uploaded head is
     * submitted before the next upload.
     */
    @l
    public void onBatchUploaded(ResultHolder result) {
        Logger.log("Batch of events uploaded");
        if (consumer.a() > 0) {
            clearQueue();
            uploadNext();
        }
    }

    @l
    public void onBatchEnqueued(BaseEvent event) {
        uploadNext();
    }

    /**
     * The loader posts this once the backing queue is built; until then consumer stays null.
     */
    @l
    public void onBatchQueueInitialized(CallbackEvent event) {
        setQueue(event.getCallback());
    }
}
