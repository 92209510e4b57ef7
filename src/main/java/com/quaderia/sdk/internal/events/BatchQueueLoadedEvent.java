package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.analytics.QueueConsumer;
import com.quaderia.sdk.internal.batch.BatchSender;

/**
 * Carries a QueueConsumer of BatchSender; the package-visible field may be null.
 */
public class BatchQueueLoadedEvent {

    QueueConsumer<BatchSender> queue = null;

    public BatchQueueLoadedEvent(QueueConsumer<BatchSender> queue) {
        this.queue = queue;
    }

    public QueueConsumer<BatchSender> getQueue() { return this.queue; }

}
