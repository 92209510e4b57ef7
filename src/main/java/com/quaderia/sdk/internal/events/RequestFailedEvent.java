/*
 * Reports a failed NetworkRequest; RequestQueue.requestFailed reads its ID to record the failure.
 */
package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.network.NetworkRequest;

public class RequestFailedEvent {

    private NetworkRequest<?> request = null;
    /**
     * NetworkRequest passes the HttpException code here; RequestQueue passes -3 for failed
     * dependents.
     */
    private int statusCode = 0;

    public RequestFailedEvent(NetworkRequest<?> request, int statusCode) {
        this.request = request;
        this.statusCode = statusCode;
    }

    public NetworkRequest<?> getRequest() {
        return this.request;
    }
}
