package com.quaderia.sdk.internal.batch;

import com.quaderia.sdk.internal.analytics.QueueConsumer;
import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;

/**
 * Binds the shared QueueConsumer to BatchSender items over either backing type the loader creates.
 */
public class BatchQueueWrapper extends QueueConsumer<BatchSender> {

    public BatchQueueWrapper(InMemoryObjectQueue<BatchSender> queue) {
        super(queue);
    }

    public BatchQueueWrapper(FileObjectQueue<BatchSender> queue) {
        super(queue);
    }

    @Override
    public void add(BatchSender dispatch) {
        super.add(dispatch);
    }
}
