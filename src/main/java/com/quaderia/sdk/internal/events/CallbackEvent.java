package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.analytics.QueueConsumer;
import com.quaderia.sdk.internal.batch.BatchSender;

/**
 * Carries a QueueConsumer of BatchSender; the package-visible field may be null.
 */
public class CallbackEvent {

    QueueConsumer<BatchSender> callback = null;

    public CallbackEvent(QueueConsumer<BatchSender> callback) {
        this.callback = callback;
    }

    public QueueConsumer<BatchSender> getCallback() { return this.callback; }

}
