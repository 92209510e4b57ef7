package com.quaderia.sdk.internal.batch;

import logging.core.Logger;
import com.squareup.tape.Task;
import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.BatchUploadTask;

import java.io.Serializable;

/**
 * Holds one payload and, when run, hands it to the network RequestQueue.
 */
public class BatchSender implements Task, Serializable {

    private BatchPayload payload;

    public BatchSender() {
    }

    public BatchSender(BatchPayload payload) {
        this.payload = payload;
    }

    /**
     * Whether this holds the same batch as the payload, which may be a copy read back from the queue
     * file.
     */
    public boolean carries(BatchPayload other) {
        return payload.toJson().toString().equals(other.toJson().toString());
    }

    /**
     * The argument is ignored. Each call enqueues a new BatchUploadTask, so calling it twice
     * uploads twice.
     */
    @Override
    public void execute(Object dispatcher) {
        BatchUploadTask task = new BatchUploadTask(payload);
        RequestQueue.getInstance().enqueue(task);
        Logger.log("Batch enqueued to network queue");
    }
}
