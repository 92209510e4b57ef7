package com.quaderia.sdk.internal.batch;

import com.squareup.tape.TaskQueue;

/**
 * Background task that calls queue.remove() once per run.
 */
public class BatchQueueClearer implements Runnable {

    private TaskQueue<BatchSender> queue;

    public BatchQueueClearer(TaskQueue<BatchSender> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.remove();
    }
}
