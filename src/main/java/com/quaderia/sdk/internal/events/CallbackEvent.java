package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.analytics.EventQueue;
import com.quaderia.sdk.internal.batch.BatchSender;

/**
 * Carries an EventQueue of BatchSender; the package-visible field may be null.
 */
public class CallbackEvent {

    EventQueue<BatchSender> callback = null;

    public CallbackEvent(EventQueue<BatchSender> callback) {
        this.callback = callback;
    }

    public EventQueue<BatchSender> getCallback() { return this.callback; }

}
