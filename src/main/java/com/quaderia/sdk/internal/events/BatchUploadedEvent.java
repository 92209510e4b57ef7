/*
 * Holds the BatchPayload of an uploaded batch; getBatch returns the reference it was given,
 * possibly null.
 */
package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.batch.BatchPayload;

public class BatchUploadedEvent {

    private BatchPayload batch = null;

    public BatchUploadedEvent(BatchPayload batch) {
        this.batch = batch;
    }

    public BatchPayload getBatch() {
        return batch;
    }

}
