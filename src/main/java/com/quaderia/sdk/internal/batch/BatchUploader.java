/*
 * Sends the head batch in the background without removing it; BatchQueue removes it once
 * BatchUploadedEvent arrives. An empty queue does nothing. Any exception is treated as corruption
 * and flushes the whole queue.
 */
package com.quaderia.sdk.internal.batch;

import logging.core.Logger;
import com.quaderia.sdk.internal.analytics.QueueConsumer;

public class BatchUploader implements Runnable {

    private QueueConsumer<BatchSender> queue;

    public BatchUploader(QueueConsumer<BatchSender> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        BatchSender dispatch;

        try {
            dispatch = queue.peek();

            if (dispatch != null) {
                dispatch.execute(null);
                Logger.log("Uploading new batch...");
            }
        } catch (Exception e) {
            Logger.log("Corrupted queue file, deleting it...", e);
            queue.flush();
        }
    }
}
