package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.batch.BatchPayload;

/**
 * Keeps the BatchPayload reference given to the constructor.
 */
public class ResultHolder {

    private BatchPayload request = null;

    public ResultHolder(BatchPayload request) {
        this.request = request;
    }

    public BatchPayload getRequest() {
        return request;
    }

}
