package com.quaderia.sdk.internal.batch;

import com.quaderia.sdk.dependencies.c.b.p;

/**
 * Background task that calls queue.c() once per run.
 */
public class BatchQueueClearer implements Runnable {

    private p<BatchSender> queue;

    public BatchQueueClearer(p<BatchSender> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        queue.c();
    }
}
