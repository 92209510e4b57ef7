package com.quaderia.sdk.internal.batch;

import com.quaderia.sdk.dependencies.c.b.b_2;
import com.quaderia.sdk.dependencies.c.b.e;
import com.quaderia.sdk.internal.analytics.EventQueue;

/**
 * Binds the shared EventQueue to BatchSender items over either backing type the loader creates.
 */
public class BatchQueueWrapper extends EventQueue<BatchSender> {

    public BatchQueueWrapper(e<BatchSender> queue) {
        super(queue);
    }

    public BatchQueueWrapper(b_2<BatchSender> queue) {
        super(queue);
    }

    @Override
    public void a(BatchSender dispatch) {
        super.a(dispatch);
    }
}
